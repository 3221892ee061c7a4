package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class CodigosAcceptListener implements DialogInterface.OnClickListener{
	
	final GestionCodigos codigos;
	
	CodigosAcceptListener(GestionCodigos codigos)
	{
		this.codigos = codigos;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialog,int which){ 
		Log.i("Dialogos","Confirmacion Aceptada.");
		
		// Deletes the selected code, saves the list and returns a valid selection index.
		codigos.indiceSeleccionado = codigos.adaptador.getSelected();
		codigos.codigos.remove(codigos.indiceSeleccionado);
		// The list is never left empty. A blank NamedItem takes the place of the last removed
		// code.
		if(codigos.codigos.isEmpty())
		{
			NamedItem item = new NamedItem();
			
			codigos.codigos.add(item);
		}
		// Clamps the index after removal. Removing index 2 of three codes leaves index 1.
		if(codigos.codigos.size()-1<codigos.indiceSeleccionado)
			codigos.indiceSeleccionado = codigos.codigos.size()-1;
		codigos.guardarCodigos();
		Intent i = new Intent();
		i.putExtra("codigoSelect", codigos.indiceSeleccionado);
    	codigos.setResult(Activity.RESULT_OK, i);
		
		dialog.cancel();
		codigos.finish();
		
	}

}
