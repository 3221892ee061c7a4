package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class SalirMapaListener implements
android.content.DialogInterface.OnClickListener {
	final MapaGoogle mapa;
	
	SalirMapaListener(MapaGoogle mapa) {
		this.mapa = mapa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Continuous recording and its timer are stopped before the map closes.
		if (mapa.recording) {			
			//Si la captura de datos continua activa se debe parar
			mapa.recording = false;
			if(mapa.timerRunning){	
				//Parar captura 
				mapa.timer.cancel();
				mapa.timerRunning = false;
			}
		}
		
		dialog.cancel();
		
		// A connected Bluetooth reader is closed before finish, whose onPause releases the
		// location updates, so nothing keeps running once the activity has closed.
		mapa.disconnectBluetooth();
		mapa.finish();
	}
}
