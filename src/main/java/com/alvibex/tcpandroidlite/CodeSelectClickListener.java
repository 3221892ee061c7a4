/*
 * Click handler for a code row's radio button that makes its stored position the adapter's single
 * selected code.
 */
package com.alvibex.tcpandroidlite;

import android.view.View;

class CodeSelectClickListener implements View.OnClickListener {
	CodeListAdapter adapter;
	int position;

	CodeSelectClickListener(CodeListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.selectCode(position);
	}
}
