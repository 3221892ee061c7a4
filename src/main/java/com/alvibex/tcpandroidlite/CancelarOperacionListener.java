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
		mapa.cancelarOperacion();
		// Status is set to 1 after cancelling; MapaGoogle reads it.
		mapa.estadoOperacion = 1;
		dialog.cancel();
	}
}
