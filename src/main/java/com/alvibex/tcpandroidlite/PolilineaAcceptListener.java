/*
 * Confirms deletion of the polyline edited in EditarPolilinea. It sets the delete flag, returns
 * all of the polyline's fields to the caller in a RESULT_OK intent and finishes the screen.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class PolilineaAcceptListener implements DialogInterface.OnClickListener {

	final  EditarPolilinea polilinea;
	
	PolilineaAcceptListener(EditarPolilinea polilinea)
	{
		this.polilinea = polilinea;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos","Confirmacion Aceptada.");
		// This is set before the extras are built because the borrar extra copies this flag.
		polilinea.borrarPolilinea = true;
		Intent i = new Intent();
	    i.putExtra("id", polilinea.id);
	    // An empty code is sent as a single space rather than an empty string.
	    if(polilinea.codigo.equals(""))
	    	i.putExtra("codigo", " ");
	    else
	    	i.putExtra("codigo", polilinea.codigo);
	    i.putExtra("latitud", polilinea.latitud);
	    i.putExtra("longitud", polilinea.longitud);
	    i.putExtra("altitud", polilinea.altitud);
	    i.putExtra("idCapa", polilinea.idCapa);
	    i.putExtra("idPolilinea", polilinea.idPolilinea);
	    i.putExtra("nombreCapa", polilinea.nombreCapa);
	    i.putExtra("color", polilinea.color);
	    i.putExtra("visible", polilinea.visible);
	    i.putExtra("fechaTime", polilinea.fecha.getTime());
	    i.putExtra("esPunto", polilinea.esPunto);
	    i.putExtra("borrar", polilinea.borrarPolilinea);
	    polilinea.setResult(Activity.RESULT_OK, i);
	    
	    dialog.cancel();
		polilinea.finish();
	}

}
