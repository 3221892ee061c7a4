/*
 * Negative button of the layer rename dialog: it only cancels the dialog, leaving the layer name
 * unchanged.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	LayerListAdapter adapter;

	CancelDialogListener(LayerListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialogo, int id) {
		dialogo.cancel();
	}
}
