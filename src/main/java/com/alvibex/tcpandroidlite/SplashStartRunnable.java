/*
 * Starts the Principal activity from the splash screen, then finishes the splash so going back
 * does not return to it.
 */
package com.alvibex.tcpandroidlite;

import android.content.Intent;

class SplashStartRunnable implements Runnable {
	MySplash splash;

	SplashStartRunnable(MySplash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		Intent launchIntent = new Intent(splash, Principal.class);
		splash.startActivity(launchIntent);
		splash.finish();
	}
}
