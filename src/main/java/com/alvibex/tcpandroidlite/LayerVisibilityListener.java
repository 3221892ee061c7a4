package com.alvibex.tcpandroidlite;

import android.widget.CompoundButton;

/**
 * Turns tracking on or off, but only while the active layer is visible; otherwise the switch
 * change is ignored.
 */
class LayerVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	MapaGoogle map;

	LayerVisibilityListener(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (((Capas) map.layerList.getCapas().get( map.getActiveLayerIndex() )).isVisible()) {
			if (isChecked) {
				map.trackingEnabled = true;
				// With routes present, a disabled route layer asks the user through a dialog; an
				// enabled one starts a new route at once and then disables the layer.
				if (!map.routes.isEmpty()) {
					if (!((Capas) map.layerList.getCapas().get( map.routeLayerIndex )).isEnabled()) {
						map.pointCounter = 0;
						map.createRouteDialog().show();
					} else {
						map.routes.add(new RouteBuilder());
						map.updateRoute();
						((Capas) map.layerList.getCapas().get( map.routeLayerIndex )).setEnabled(false);
					}
				}
				// En estos modos se arranca el temporizador si no está en marcha
				switch (map.mode) {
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
				map.trackingEnabled = false;
				if (map.timerRunning) {
					map.timer.cancel();
					map.timerRunning = false;
				}
			}
		}
	}
}
