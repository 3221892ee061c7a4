/*
 * Dialog button handler for declining point deletion; it logs the cancellation and closes the
 * dialog, leaving the point untouched.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.util.Log;

class PuntoCancelListener implements DialogInterface.OnClickListener {
    final EditarPunto punto;
	
	PuntoCancelListener(EditarPunto punto)
	{
		this.punto = punto;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos","Confirmacion Cancelada.");
		dialog.cancel();
	}
}
