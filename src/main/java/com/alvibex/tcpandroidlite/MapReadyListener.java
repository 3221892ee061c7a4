package com.alvibex.tcpandroidlite;

/**
 * Only sets and clears the map's location-changed listener.
 */
public class MapReadyListener implements com.google.android.gms.maps.h {
	MapaGoogle map;
	public MapReadyListener(MapaGoogle map){
		this.map = map;
	}

	@Override
	public void a(com.google.android.gms.maps.i arg0) {
		map.locationObserver = arg0;

	}

	@Override
	public void a() {
		map.locationObserver = null;

	}

}
