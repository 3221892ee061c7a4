package com.alvibex.tcpandroidlite;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the palette's blue swatch; it returns the chosen color to the caller and
 * closes the palette.
 */
class BlueColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    BlueColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        // Packed ARGB int for opaque blue, 0xFF0000FF.
        this.paletteActivity.colorActual = -16776961;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(-1, intent);
        this.paletteActivity.finish();
    }
}
