/*
 * Click handler for this palette choice: it sets the current color to pure green (Color.GREEN),
 * returns it with the activity's position value as an OK result, and closes the palette activity.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

class LimeColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    LimeColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        this.paletteActivity.colorActual = Color.GREEN;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(Activity.RESULT_OK, intent);
        this.paletteActivity.finish();
    }
}
