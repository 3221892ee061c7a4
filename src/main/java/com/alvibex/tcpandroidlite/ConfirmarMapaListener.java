/*
 * Dialog button handler that, on confirmation, opens the map activity's code selector and then
 * dismisses the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class ConfirmarMapaListener implements
android.content.DialogInterface.OnClickListener {
	final MapaGoogle mapa;
	
	ConfirmarMapaListener(MapaGoogle mapa) {
		this.mapa = mapa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mapa.openCodeSelector();
		dialog.cancel();
	}
}
