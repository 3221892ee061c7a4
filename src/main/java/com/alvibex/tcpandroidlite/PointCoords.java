/*
 * Reads coordinates from a marker's title split on single spaces: the second token is the latitude
 * and the fourth is the longitude, so "Lat 40.1 Lng -3.7" gives 40.1 and -3.7.
 */
package com.alvibex.tcpandroidlite;

import com.google.android.gms.maps.model.Marker;

public class PointCoords {
	private String coords;
	private double lat;
	private double lng;
	
	public PointCoords(Marker googleMapsMarker){
		setCoords(googleMapsMarker.getTitle());
	}

	public double getLatitude() {
		lat = Double.parseDouble(coords.split(" ")[1]);
		return lat;
	}

	public double getLongitude() {
		lng = Double.parseDouble(coords.split(" ")[3]);
		return lng;
	}

	private void setCoords(String coords) {
		this.coords = coords;
	}
}
