package com.alvibex.tcpandroidlite;

import android.app.ProgressDialog;

/**
 * Polls once a second on its own thread until the map has zoomed to its first fix, then closes the
 * progress dialog.
 */
class DismissDialogTask implements Runnable {
	MapaGoogle map;
	ProgressDialog dialog;

	DismissDialogTask(MapaGoogle map, ProgressDialog dialog) {
		this.map = map;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		while (!map.initialZoomDone)
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		// Runs on the polling thread, not the UI thread.
		dialog.dismiss();
	}
}
