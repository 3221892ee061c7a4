/*
 * Confirms deletion of the point edited in EditarPunto. It returns the point's fields with the
 * delete flag set in a RESULT_OK intent, removes the saved image file and finishes the screen.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.io.File;

class PuntoAcceptListener implements DialogInterface.OnClickListener {
	
	final EditarPunto punto;
	
	PuntoAcceptListener(EditarPunto punto)
	{
		this.punto = punto;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos","Confirmacion Aceptada.");
		Intent i = new Intent();
		// This is set before the extras are built so that the borrar extra carries true.
		punto.deleteFlag = true;
	    if(punto.code.equals(""))
	    	i.putExtra("codigo", " ");
	    else
	    	i.putExtra("codigo", punto.code);
	    i.putExtra("id", punto.pointId);
	    i.putExtra("latitud", punto.latitude);
	    i.putExtra("longitud", punto.longitude);
	    i.putExtra("altitud", punto.altitude);
	    i.putExtra("idCapa", punto.layerId);
	    i.putExtra("idPolilinea", punto.polylineId);
	    i.putExtra("nombreCapa", punto.layerName);
	    i.putExtra("color", punto.color);
	    i.putExtra("visible", punto.visible);
	    i.putExtra("fechaTime", punto.date.getTime());
	    i.putExtra("esPunto", punto.isPoint);
	    i.putExtra("borrar", punto.deleteFlag);
	    punto.setResult(Activity.RESULT_OK, i);
	    
	    // File.delete returns false rather than throwing when no file exists at savedImagePath.
	    new File(punto.savedImagePath).delete();
	    dialog.cancel();
		punto.finish();
	}

}
