/*
 * Dialog button handler that asks the map's Bluetooth adapter to turn on and records on the map
 * whether that request was accepted.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.widget.Toast;

class BluetoothEnableListener implements DialogInterface.OnClickListener {
	MapaGoogle map;

	BluetoothEnableListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// A false result means the adapter refused to start turning on.
		if (map.bluetoothAdapter.enable()) {
			map.bluetoothRequested = true;
		} else {
			Toast.makeText(
					map.getApplicationContext(),
					map.getString(R.string.strErrorActivarBluetooth),
					Toast.LENGTH_LONG).show();
			map.bluetoothRequested = false;
		}
	}
}
