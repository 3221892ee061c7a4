/*
 * Negative button of the code rename dialog: it cancels the dialog and leaves the code's name
 * unchanged.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class CodeCancelListener implements DialogInterface.OnClickListener {
	CodeListAdapter adapter;

	CodeCancelListener(CodeListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialogo, int id) {
		dialogo.cancel();
	}
}
