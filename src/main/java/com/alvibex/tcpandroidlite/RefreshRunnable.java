package com.alvibex.tcpandroidlite;

/**
 * Stores a vertex from the last fix on the UI thread, unless the new-polyline question is pending.
 */
class RefreshRunnable implements Runnable {
	UiRefreshTask task;

	RefreshRunnable(UiRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.map.pendingPolylineStart > 0)
			task.map.addPoint();
	}
}
