package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Entry screen. It shows a dialog when the check below is not 0; otherwise it sends the user to
 * the terms screen or starts the app after a delay.
 */
public class MySplash extends Activity {

	//Constante que determina el tiempo en que se ve la pantalla del lanzador, en milisegundos
	private final int retardoSplash = 2000;
			
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		//Si no se pueden usar los servicios de google en el dispositivo, se muestra un cuadro de dialogo que informa de ello 
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) != 0) {
			new AlertDialog.Builder(this)
        	.setTitle(R.string.app_name)
        	.setMessage(R.string.strAdvertenciaServiciosGooglePlay)
        	.setCancelable(false)
        	.setPositiveButton(R.string.strIrGooglePlay, new IrGooglePlayListener(this))
        	.setNegativeButton(R.string.strCerrar, new SplashFinishListener(this))
        	.show();
		} else {	
			//Se quita la barra del titulo de la ventana
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			//Se establece la orientacion en modo vertical
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_main);
			
			//Se obtienen las preferencias compartidas de la aplicacion para consultar
			//si ya se han aceptado los terminos de uso
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Only the presence of the key matters; TerminosUsos stores it when the terms are
			// accepted.
			if(!preferences.contains("terminos")){//Presentarle al usuario las condiciones de uso
				Intent intent = new Intent(this, TerminosUsos.class);
				startActivity(intent);
				finish();
			} else{
				// Waits retardoSplash, 2000 ms, before the runnable moves on.
				new Handler().postDelayed(new SplashStartRunnable(this), retardoSplash);
			}
		}
    }
	
}
