/*
 * Dialog button handler for the image viewer whose click performs no action of its own.
 */
package com.alvibex.tcpandroidlite;

import android.content.DialogInterface;

class ImageViewerNoopListener implements DialogInterface.OnClickListener {
    final VisorImagen viewer;

    ImageViewerNoopListener(VisorImagen viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
