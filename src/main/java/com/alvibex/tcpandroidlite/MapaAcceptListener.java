package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Starts a new polyline with a vertex from the last fix and marks the question as answered.
 */
class MapaAcceptListener implements DialogInterface.OnClickListener {
	
	final MapaGoogle mapa;
	
	MapaAcceptListener(MapaGoogle mapa)
	{
		this.mapa = mapa;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which){ 
		Log.i("Dialogos","Confirmacion Aceptada.");
		mapa.polylines.add(new RouteBuilder());
		mapa.addPoint();
		mapa.pendingPolylineStart = 1;
		
		dialog.cancel();
	}

}
