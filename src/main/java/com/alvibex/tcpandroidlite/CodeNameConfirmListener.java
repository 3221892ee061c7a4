/*
 * Confirm button of the code rename dialog: it passes the edit box text and the stored row
 * position to renameCode, which rejects an empty name, then closes the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.widget.EditText;

class CodeNameConfirmListener implements DialogInterface.OnClickListener {
	CodeListAdapter adapter;
	EditText input;
	int position;

	CodeNameConfirmListener(CodeListAdapter adapter, EditText input, int position) {
		this.adapter = adapter;
		this.input = input;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogo, int id) {
		adapter.renameCode(input.getText().toString(), position);
		dialogo.cancel();
	}
}
