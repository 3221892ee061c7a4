/*
 * Click handler for a layer row's visibility icon that flips that layer's visible flag through the
 * adapter.
 */
package com.alvibex.tcpandroidlite;

import android.view.View;

class LayerToggleClickListener implements View.OnClickListener {
	LayerListAdapter adapter;
	int position;

	LayerToggleClickListener(LayerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.toggleVisibility(position);
	}
}
