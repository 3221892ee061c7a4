/*
 * Dialog confirm handler that passes the typed text, as entered and possibly empty, to the main
 * activity's crearProyecto and then cancels the dialog.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.widget.EditText;

class InputDialogListener implements DialogInterface.OnClickListener {
    final Principal principal;
    final EditText input;

    InputDialogListener(Principal principal, EditText input) {
        this.principal = principal;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.principal.crearProyecto(this.input.getText().toString());
        dialog.cancel();
    }
}
