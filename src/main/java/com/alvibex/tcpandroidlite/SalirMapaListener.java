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
		// Capture is stopped only if it was not already stopped and is still active, before
		// resources are freed and the map closes.
		if (mapa.capturaDetenida == false) {			
			//Si la captura de datos continua activa se debe parar
			if(mapa.captura != null && mapa.captura.estaActiva()){	
				//Parar captura 
				mapa.captura.parar();
			}
		}
		
		dialog.cancel();
		
		// Resources are freed before finish so nothing keeps running once the activity has closed.
		mapa.liberarRecursos();
		mapa.finish();
	}
}
