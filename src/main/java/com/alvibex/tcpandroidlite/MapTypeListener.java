/*
 * Handles a choice in the map type list: it matches the chosen label against the localized names,
 * sets that type on the map and saves it as a string under the vistas preference.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

class MapTypeListener implements DialogInterface.OnClickListener {
	MapaGoogle map;
	String[] labels;

	MapTypeListener(MapaGoogle map, String[] labels) {
		this.labels = labels;
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stays 1 when the label matches none of the four names; setMapType takes these as
		// GoogleMap types, where 1 is normal, 2 satellite, 3 terrain and 4 hybrid.
		int map_mode = 1;
		Log.i("Dialogos", "Opci\ufffdn elegida: " + labels[which]);
		if (labels[which].equals(map.getResources().getString(R.string.normal))) {
			map_mode = 1;
		} else if (labels[which].equals(map.getResources().getString(
				R.string.satelite))) {
			map_mode = 2;
		} else if (labels[which].equals(map.getResources().getString(
				R.string.terreno))) {
			map_mode = 3;
		} else if (labels[which].equals(map.getResources().getString(
				R.string.hibrido))) {
			map_mode = 4;
		}
		map.map.setMapType(map_mode);
		map.preferences = PreferenceManager.getDefaultSharedPreferences(map);
		SharedPreferences.Editor editor = map.preferences.edit();
		editor.putString("vistas", String.valueOf(map_mode));
		// commit writes synchronously, so the stored type is saved before the handler returns.
		editor.commit();
	}
}
