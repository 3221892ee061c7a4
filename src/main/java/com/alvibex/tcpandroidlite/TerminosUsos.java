package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the licence and records its acceptance.
 */
public class TerminosUsos extends Activity {

	private WebView webView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.terminos_usos);

		webView = (WebView) findViewById(R.id.webview);
		// The asset file name comes from a localised string, so each language can load its own
		// licence.
		webView.loadUrl("file:///android_asset/"+this.getResources().getString(R.string.licencia_lang));
	}
    
	//Acciones que se suceden tras rechazar la licencia de uso de TcpGPS
	public void rechazarLicencia(View view){
		finish();
	}

	//Acciones que se suceden tras aceptar la licencia de uso de TcpGPS
	public void aceptarLicencia(View view){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		// MySplash checks only that the "terminos" key exists, not its value.
		editor.putString("terminos", "aceptados");
		// commit writes synchronously, so the key is stored before the next screen starts.
		editor.commit();

		startActivity(new Intent(this, Principal.class));
		finish();
	}

}
