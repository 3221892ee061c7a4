/*
 * Click handler for a layer row's radio button that makes its stored position the adapter's single
 * selected layer.
 */
package com.alvibex.tcpandroidlite;

import android.view.View;

class LayerSelectClickListener implements View.OnClickListener {
	LayerListAdapter adapter;
	int position;

	LayerSelectClickListener(LayerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.selectLayer(position);
	}
}
