/*
 * Copies a compound button's checked state straight into the map's cameraFollowing flag each time
 * it changes.
 */
package com.alvibex.tcpandroidlite;

import android.widget.CompoundButton;

class FlagToggleListener implements CompoundButton.OnCheckedChangeListener {
	MapaGoogle map;

	FlagToggleListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		map.cameraFollowing = isChecked;
	}
}
