/*
 * Dialog button handler for the main activity whose click cancels the dialog, exactly like the
 * cancel listener.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class PrincipalDismissDialogListener implements DialogInterface.OnClickListener {
    final Principal principal;

    PrincipalDismissDialogListener(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
