/*
 * Dialog button handler that reads the name typed in the dialog's text field at click time, hands
 * it unchanged to the map activity's guardarCodigo, then dismisses the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.widget.EditText;

class GuardarNombreCodigoListener implements
android.content.DialogInterface.OnClickListener {
	final MapaGoogle mapa;
	final EditText texto;
	
	GuardarNombreCodigoListener(MapaGoogle mapa, EditText texto) {
		this.mapa = mapa;
		this.texto = texto;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Obtencion del texto en el dialogo
		final String nom = texto.getText().toString();
		
		mapa.guardarCodigo(nom);
		dialog.cancel();
	}
}
