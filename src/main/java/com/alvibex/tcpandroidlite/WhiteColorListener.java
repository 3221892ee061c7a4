/*
 * Click handler for the white choice: it writes white into the palette activity's current color,
 * returns it with the activity's position value as an OK result, and closes the activity.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

class WhiteColorListener implements View.OnClickListener {
    final PaletaColores paletteActivity;

    WhiteColorListener(PaletaColores colores) {
        this.paletteActivity = colores;
    }

    @Override
    public void onClick(View view) {
        this.paletteActivity.colorActual = Color.WHITE;
        Intent intent = new Intent();
        intent.putExtra("position", this.paletteActivity.posicion);
        intent.putExtra("color", this.paletteActivity.colorActual);
        this.paletteActivity.setResult(Activity.RESULT_OK, intent);
        this.paletteActivity.finish();
    }
}
