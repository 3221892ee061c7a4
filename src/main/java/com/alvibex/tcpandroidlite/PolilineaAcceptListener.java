package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * Confirms deletion of the polyline being edited and hands it back to the calling activity with
 * the delete flag set.
 */
class PolilineaAcceptListener implements DialogInterface.OnClickListener {

	final  EditarPolilinea polilinea;
	
	PolilineaAcceptListener(EditarPolilinea polilinea)
	{
		this.polilinea = polilinea;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos","Confirmacion Aceptada.");
		// Set before the extras are built so that "borrar" carries true.
		polilinea.deleteRequested = true;
		Intent i = new Intent();
	    i.putExtra("id", polilinea.id);
	    // An empty code is sent as a single space, never as an empty string.
	    if(polilinea.code.equals(""))
	    	i.putExtra("codigo", " ");
	    else
	    	i.putExtra("codigo", polilinea.code);
	    i.putExtra("latitud", polilinea.latitude);
	    i.putExtra("longitud", polilinea.longitude);
	    i.putExtra("altitud", polilinea.altitude);
	    i.putExtra("idCapa", polilinea.layerId);
	    i.putExtra("idPolilinea", polilinea.polylineId);
	    i.putExtra("nombreCapa", polilinea.layerName);
	    i.putExtra("color", polilinea.color);
	    i.putExtra("visible", polilinea.visible);
	    i.putExtra("fechaTime", polilinea.date.getTime());
	    i.putExtra("esPunto", polilinea.isPoint);
	    i.putExtra("borrar", polilinea.deleteRequested);
	    // The result must be set before finish(), or the caller gets no data.
	    polilinea.setResult(Activity.RESULT_OK, i);
	    
	    dialog.cancel();
		polilinea.finish();
	}

}
