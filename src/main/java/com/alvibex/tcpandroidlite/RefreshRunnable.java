package com.alvibex.tcpandroidlite;

/**
 * Redraws the route on the UI thread, only once at least one point has been counted.
 */
class RefreshRunnable implements Runnable {
	UiRefreshTask task;

	RefreshRunnable(UiRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.map.pointCounter > 0)
			task.map.updateRoute();
	}
}
