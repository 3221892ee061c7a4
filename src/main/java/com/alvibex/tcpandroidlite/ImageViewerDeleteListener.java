/*
 * Dialog button handler that deletes the viewer's image file, returns result code 20 and closes
 * the viewer; the result is sent even if deletion fails.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

class ImageViewerDeleteListener implements DialogInterface.OnClickListener {
    final VisorImagen viewer;

    ImageViewerDeleteListener(VisorImagen viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new File(this.viewer.rutaImagen).delete();
        this.viewer.setResult(20, new Intent());
        this.viewer.finish();
    }
}
