/*
 * Dialog button handler that just dismisses its dialog and makes no change to the map activity.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class IgnorarListener implements
android.content.DialogInterface.OnClickListener {
	final MapaGoogle mapa;
	
	IgnorarListener(MapaGoogle mapa) {
		this.mapa = mapa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
