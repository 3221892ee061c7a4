/*
 * Confirms deletion of the code selected in the GestionCodigos adapter, saves the remaining codes
 * and finishes that screen, returning the index to select in the result intent.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class CodigosAcceptListener implements DialogInterface.OnClickListener{
	
	final GestionCodigos screen;
	
	CodigosAcceptListener(GestionCodigos screen)
	{
		this.screen = screen;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialog,int which){ 
		Log.i("Dialogos","Confirmacion Aceptada.");
		
		screen.indiceSeleccionado = screen.adaptador.getSelected();
		screen.codigos.remove(screen.indiceSeleccionado);
		// Keeps the list non-empty by adding a blank NamedItem when the last code is removed.
		if(screen.codigos.isEmpty())
		{
			NamedItem item = new NamedItem();
			
			screen.codigos.add(item);
		}
		// Clamps the index after removal: deleting index 4 of five items leaves four, so the index
		// becomes 3.
		if(screen.codigos.size()-1<screen.indiceSeleccionado)
			screen.indiceSeleccionado = screen.codigos.size()-1;
		screen.guardarCodigos();
		Intent i = new Intent();
		i.putExtra("codigoSelect", screen.indiceSeleccionado);
    	screen.setResult(Activity.RESULT_OK, i);
		
		dialog.cancel();
		screen.finish();
		
	}

}
