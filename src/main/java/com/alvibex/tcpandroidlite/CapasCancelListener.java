/*
 * Dialog button handler that only cancels the dialog and leaves the layer screen's state
 * untouched.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class CapasCancelListener implements DialogInterface.OnClickListener
{
	final GestionCapas capas;
	
	CapasCancelListener(GestionCapas capas)
	{
		this.capas =capas;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
