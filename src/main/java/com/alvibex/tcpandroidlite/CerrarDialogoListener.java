/*
 * Dialog button handler that only dismisses its dialog, leaving the map activity it holds
 * untouched.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class CerrarDialogoListener implements
android.content.DialogInterface.OnClickListener {
	final MapaGoogle mapa;
	
	CerrarDialogoListener(MapaGoogle mapa) {
		this.mapa = mapa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
