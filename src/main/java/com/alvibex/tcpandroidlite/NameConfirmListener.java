/*
 * Confirm button of the layer rename dialog: it hands the edit box text and the stored row
 * position to renameLayer, which refuses an empty name, then closes the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.widget.EditText;

class NameConfirmListener implements DialogInterface.OnClickListener {
	LayerListAdapter adapter;
	EditText input;
	int position;

	NameConfirmListener(LayerListAdapter adapter, EditText input, int position) {
		this.adapter = adapter;
		this.input = input;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogo, int id) {
		adapter.renameLayer(input.getText().toString(), position);
		dialogo.cancel();
	}
}
