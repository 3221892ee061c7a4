/*
 * Location source for the map: activate stores the map's location-changed listener in its
 * locationObserver field, and deactivate sets that field back to null.
 */
package com.alvibex.tcpandroidlite;

import com.google.android.gms.maps.LocationSource;

public class BluetoothLocationSource implements LocationSource {
	MapaGoogle map;
	public BluetoothLocationSource(MapaGoogle map){
		this.map = map;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		map.locationObserver = listener;

	}

	@Override
	public void deactivate() {
		map.locationObserver = null;

	}

}
