/*
 * Click handler for the cyan choice: it sets the palette activity's current color to cyan, returns
 * it with the activity's position value as an OK result, and closes the activity.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

class CyanColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    CyanColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        this.paletteActivity.colorActual = Color.CYAN;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(Activity.RESULT_OK, intent);
        this.paletteActivity.finish();
    }
}
