/*
 * Shows a portrait color palette of eight squares in two rows of four, with ids color10 to color23
 * by row and column. Each square is painted with its color and given its own click listener built
 * with this activity; the list position passed in the "position" extra is kept in posicion, a
 * package-private field those listeners can reach.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class PaletaColores extends Activity {
	int posicion;
	int colorActual;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setContentView must run before the findViewById calls below, which otherwise return
        // null.
        setContentView(R.layout.paleta_colores);
        
        // getInt returns 0 when the "position" extra is absent.
        posicion = getIntent().getExtras().getInt("position");
        
		//Se inicializan los cuadrados para la seleccion del color
		TextView color1_0 = (TextView)findViewById(R.id.color10);
		// Row one holds black, red, yellow and lime (pure green); row two holds cyan, blue,
		// magenta and white.
		color1_0.setBackgroundColor(Color.rgb(0, 0, 0));
		color1_0.setOnClickListener(new BlackColorListener(this));
		
        TextView color1_1 = (TextView)findViewById(R.id.color11);
		color1_1.setBackgroundColor(Color.rgb(255, 0, 0));
		color1_1.setOnClickListener(new RedColorListener(this));
		
		TextView color1_2 = (TextView)findViewById(R.id.color12);
		color1_2.setBackgroundColor(Color.rgb(255, 255, 0));
		color1_2.setOnClickListener(new YellowColorListener(this));
		
		TextView color1_3 = (TextView)findViewById(R.id.color13);
		color1_3.setBackgroundColor(Color.rgb(0, 255, 0));
		color1_3.setOnClickListener(new LimeColorListener(this));
		
		TextView color2_0 = (TextView)findViewById(R.id.color20);
		color2_0.setBackgroundColor(Color.rgb(0, 255, 255));
		color2_0.setOnClickListener(new CyanColorListener(this));
		
		TextView color2_1 = (TextView)findViewById(R.id.color21);
		color2_1.setBackgroundColor(Color.rgb(0, 0, 255));
		color2_1.setOnClickListener(new BlueColorListener(this));
		
		TextView color2_2 = (TextView)findViewById(R.id.color22);
		color2_2.setBackgroundColor(Color.rgb(255, 0, 255));
		color2_2.setOnClickListener(new MagentaColorListener(this));
		
		TextView color2_3 = (TextView)findViewById(R.id.color23);
		color2_3.setBackgroundColor(Color.rgb(255, 255, 255));
		color2_3.setOnClickListener(new WhiteColorListener(this));
    }
}
