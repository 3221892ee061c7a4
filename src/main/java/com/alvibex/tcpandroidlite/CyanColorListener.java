package com.alvibex.tcpandroidlite;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the palette's cyan swatch; it returns the chosen color to the caller and
 * closes the palette.
 */
class CyanColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    CyanColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        // Packed ARGB int for opaque cyan, 0xFF00FFFF.
        this.paletteActivity.colorActual = -16711681;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(-1, intent);
        this.paletteActivity.finish();
    }
}
