package com.alvibex.tcpandroidlite;

import android.widget.CompoundButton;

/**
 * Turns tracking on or off, but only while the active layer is visible; otherwise the switch
 * change is ignored.
 */
class RecordToggleListener implements CompoundButton.OnCheckedChangeListener {
	MapaGoogle map;

	RecordToggleListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (map.layers.getCapas().get( map.getLayerIndex() ).isVisible()) {
			if (isChecked) {
				map.recording = true;
				// With polylines present, a layer that holds one asks the user through a dialog; an
				// enabled one starts a new polyline at once and then disables the layer.
				if (!map.polylines.isEmpty()) {
					if (!map.layers.getCapas().get( map.layerIndex ).isEnabled()) {
						map.pendingPolylineStart = 0;
						map.createNewPolylineDialog().show();
					} else {
						map.polylines.add(new RouteBuilder());
						map.addPoint();
						map.layers.getCapas().get( map.layerIndex ).setEnabled(false);
					}
				}
				// En estos modos se arranca el temporizador si no está en marcha
				switch (map.pointMode) {
				case 2:
					if (!map.timerRunning)
						map.startTimer();
					break;
				case 4:
					if (!map.timerRunning)
						map.startTimer();
					break;
				case 6:
					if (!map.timerRunning)
						map.startTimer();
					break;
				case 7:
					if (!map.timerRunning)
						map.startTimer();
					break;
				}
			} else {
				// Turning tracking off cancels the timer, and the flag is cleared so a later
				// switch-on can start it again.
				map.recording = false;
				if (map.timerRunning) {
					map.timer.cancel();
					map.timerRunning = false;
				}
			}
		}
	}
}
