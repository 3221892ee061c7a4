/*
 * Dialog button that only finishes the splash activity, so no further screen is started from it.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class SplashFinishListener implements DialogInterface.OnClickListener {
	MySplash splash;

	SplashFinishListener(MySplash splash) {
		this.splash = splash;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		splash.finish();
	}
}
