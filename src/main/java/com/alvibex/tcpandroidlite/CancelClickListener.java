/*
 * Dialog button that closes the dialog and then has the map start its location updates anyway.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	MapaGoogle map;

	CancelClickListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialogo, int id) {
		dialogo.cancel();
		map.startLocationUpdates();
	}
}
