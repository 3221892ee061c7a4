package com.alvibex.tcpandroidlite;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.LocationSource;

/**
 * Passes platform location fixes to the map and keeps the map's location-changed listener set or
 * cleared through activate and deactivate.
 */
public class LocationUpdateListener implements LocationListener, LocationSource {
	MapaGoogle map;

	public LocationUpdateListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onLocationChanged(Location location) {
		map.onLocationUpdate(location);
	}

	@Override
	public void onProviderDisabled(String provider) {

		// El proveedor ha sido deshabilitado
		Log.d("alvibex", "Proveedor deshabilitado: " + map.provider);

	}

	@Override
	public void onProviderEnabled(String provider) {

		// Se ha habilitado un proveedor
		Log.d("alvibex", "Se habilita un proveedor.");

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		// Se ha cambiado el estado de un proveedor
		Log.d("alvibex", "Se cambia el estado del proveedor.");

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
