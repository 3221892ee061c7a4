/*
 * Shows the vendor's mobile products page in a WebView, with JavaScript and DOM storage turned on
 * and a default WebChromeClient attached before the page loads.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ActProductos extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_productos);
		final WebView webView = (WebView) findViewById(R.id.webviewProductos);
		
		webView.getSettings().setJavaScriptEnabled(true);	
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
		
		
		webView.loadUrl("http://www.vendor.example/mobile/cp/");

    }
	
}
