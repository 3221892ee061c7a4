/*
 * Click handler for a code row's name that opens the adapter's rename dialog for the position it
 * was built with.
 */
package com.alvibex.tcpandroidlite;

import android.view.View;

class CodeNameClickListener implements View.OnClickListener {
	CodeListAdapter adapter;
	int position;

	CodeNameClickListener(CodeListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.showNameDialog(position);
	}
}
