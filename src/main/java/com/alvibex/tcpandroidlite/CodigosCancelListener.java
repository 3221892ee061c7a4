/*
 * Dialog button handler for declining the code-deletion confirmation; it logs the cancellation and
 * closes the dialog without touching the code list.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.util.Log;

class CodigosCancelListener implements DialogInterface.OnClickListener {

	final GestionCodigos codigos;
	
	CodigosCancelListener(GestionCodigos codigos)
	{
		this.codigos = codigos;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos","Confirmacion Cancelada.");
		dialog.cancel();
	}
	
}
