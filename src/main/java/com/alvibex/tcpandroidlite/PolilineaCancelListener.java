/*
 * Dialog button handler for declining polyline deletion; it logs the cancellation and closes only
 * the dialog, so editing continues.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.util.Log;

class PolilineaCancelListener implements DialogInterface.OnClickListener {
	final EditarPolilinea polilinea;
	
	PolilineaCancelListener(EditarPolilinea polilinea)
	{
		this.polilinea = polilinea;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("Dialogos","Confirmacion Cancelada.");
		dialog.cancel();
	}

}
