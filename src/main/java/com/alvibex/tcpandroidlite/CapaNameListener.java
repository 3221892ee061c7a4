/*
 * Dialog button handler that passes the text typed into the given EditText, untrimmed and possibly
 * empty, to capas.addLayer as a layer name, then closes the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.widget.EditText;

class CapaNameListener implements DialogInterface.OnClickListener {

	final GestionCapas capas;
	final EditText input;
	
	CapaNameListener(GestionCapas capas, EditText input)
	{
		this.capas = capas;
		this.input = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		capas.addLayer(input.getText().toString());
		dialog.cancel();
	}

}
