/*
 * Dialog button that closes the dialog, opens the system location settings screen, sets the map's
 * provider to gps and starts location updates without waiting for the user to return.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
	MapaGoogle map;

	LocationSettingsListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialogo, int id) {
		dialogo.cancel();
		map.startActivity(new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		map.provider = "gps";
		map.startLocationUpdates();
	}
}
