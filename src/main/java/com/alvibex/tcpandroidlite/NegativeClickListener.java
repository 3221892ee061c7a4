/*
 * Dialog button that declines, clearing the map's bluetoothRequested flag without touching the
 * adapter.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	MapaGoogle map;

	NegativeClickListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		map.bluetoothRequested = false;
	}
}
