package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.util.Log;

class CancelarOperacionListener implements
android.content.DialogInterface.OnClickListener {
	final MapaGoogle mapa;
	
	CancelarOperacionListener(MapaGoogle mapa) {
		this.mapa = mapa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos", "Confirmacion Cancelada.");
		// The polyline that inicioPunto opened before asking is not started.
		mapa.polylineOpen = false;
		// Status is set to 1 after cancelling; RefreshRunnable reads it.
		mapa.pendingPolylineStart = 1;
		dialog.cancel();
	}
}
