package com.alvibex.tcpandroidlite;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the palette's black swatch; it returns the chosen color to the caller and
 * closes the palette.
 */
class BlackColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    BlackColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        // Packed ARGB int for opaque black, 0xFF000000.
        this.paletteActivity.colorActual = -16777216;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(-1, intent);
        this.paletteActivity.finish();
    }
}
