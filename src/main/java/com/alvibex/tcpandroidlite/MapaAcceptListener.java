package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Starts a new empty route and switches routeMode to 1.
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
		mapa.routes.add(new RouteBuilder());
		mapa.updateRoutes();
		mapa.routeMode = 1;
		
		dialog.cancel();
	}

}
