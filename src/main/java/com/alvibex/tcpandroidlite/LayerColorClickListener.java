/*
 * Click handler for a layer row's color swatch that asks the adapter to open the color palette for
 * its stored position.
 */
package com.alvibex.tcpandroidlite;

import android.view.View;

class LayerColorClickListener implements View.OnClickListener {
	LayerListAdapter adapter;
	int position;

	LayerColorClickListener(LayerListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.openColorPicker(position);
	}
}
