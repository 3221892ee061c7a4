/*
 * Shows an about screen whose WebView loads a bundled HTML asset, with the asset file name taken
 * from a string resource. The button callbacks can swap in the license asset, open the vendor
 * website, open the products screen or close the screen.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class AcercaDeNuevo extends Activity {

	
	//Para el webview
	  private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acercade_nuevo);
		
		webView = (WebView) findViewById(R.id.webviewacerca);
        // The asset name comes from R.string.acercade_lang, so each language can point to its own
        // page inside the assets folder.
        webView.loadUrl("file:///android_asset/"+getResources().getString(R.string.acercade_lang));

		
	}
	
	
	

    public void aceptarAcercaDe(View v)      {

        finish();

    }
    
	//OPCION LICENCIA ABIERTA
    public void lanzarLicenciaAcerca(View v){
    	   
    	webView = (WebView) findViewById(R.id.webviewacerca);
        // Only the page in the same WebView changes; the activity stays open.
        webView.loadUrl("file:///android_asset/"+getResources().getString(R.string.licencia_lang));
  
    }
    
    
  //BOTON LANZAR WEB
	 public void lanzarAlvibex(View v) {  
	    	
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.setData(Uri.parse("http://www.vendor.example"));
	    	startActivity(intent);
	    	// Closes the about screen after handing the URL to whichever app handles ACTION_VIEW.
	    	finish();    	
	    }
	 
	 //BOTON PRODUCTOS
	 public void productosAcercaDe(View v) {
        startActivity(new Intent(this, ActProductos.class));
	 }
    
	

}
