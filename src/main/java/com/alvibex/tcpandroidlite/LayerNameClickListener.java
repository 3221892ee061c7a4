/*
 * Click handler for a layer row's name that opens the adapter's rename dialog for the position it
 * was built with.
 */
package com.alvibex.tcpandroidlite;

import android.view.View;

class LayerNameClickListener implements View.OnClickListener {
	LayerListAdapter adapter;
	int position;

	LayerNameClickListener(LayerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.showNameDialog(position);
	}
}
