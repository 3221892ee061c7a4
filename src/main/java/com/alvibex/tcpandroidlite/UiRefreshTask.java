/*
 * Timer task that hands each tick to the UI thread as a RefreshRunnable.
 */
package com.alvibex.tcpandroidlite;

import java.util.TimerTask;

class UiRefreshTask extends TimerTask {
	final MapaGoogle map;

	UiRefreshTask(MapaGoogle map) {
		this.map = map;
	}

	@Override
	public void run() {
		map.runOnUiThread(new RefreshRunnable(this));
	}

}
