package com.alvibex.tcpandroidlite;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the palette's lime swatch; it returns the chosen color to the caller and
 * closes the palette.
 */
class LimeColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    LimeColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        // Packed ARGB int for opaque green, 0xFF00FF00.
        this.paletteActivity.colorActual = -16711936;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(-1, intent);
        this.paletteActivity.finish();
    }
}
