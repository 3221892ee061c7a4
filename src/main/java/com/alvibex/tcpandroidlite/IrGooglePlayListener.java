package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Google Play page of Google Play services and closes the splash screen.
 */
class IrGooglePlayListener implements DialogInterface.OnClickListener {
	MySplash splash;

	IrGooglePlayListener(MySplash splash) {
		this.splash = splash;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
		splash.startActivity(intent);
		splash.finish();
	}
}
