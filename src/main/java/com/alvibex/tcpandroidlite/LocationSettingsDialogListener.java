package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens the system location settings screen.
 */
class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final Principal principal;

    LocationSettingsDialogListener(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Standard action string for Settings.ACTION_LOCATION_SOURCE_SETTINGS.
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.principal.startActivity(intent);
    }
}
