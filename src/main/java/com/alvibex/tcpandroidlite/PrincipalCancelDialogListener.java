/*
 * Dialog button handler for the main activity whose click only cancels the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class PrincipalCancelDialogListener implements DialogInterface.OnClickListener {
    final Principal principal;

    PrincipalCancelDialogListener(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
