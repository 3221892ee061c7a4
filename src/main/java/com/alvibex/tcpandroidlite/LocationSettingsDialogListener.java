/*
 * Dialog button handler that cancels the dialog and then, from the main activity, opens the system
 * screen for choosing location sources.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final Principal principal;

    LocationSettingsDialogListener(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.principal.startActivity(intent);
    }
}
