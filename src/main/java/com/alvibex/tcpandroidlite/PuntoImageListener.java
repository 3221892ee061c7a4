/*
 * Image button handler for EditarPunto that either captures a new photo or opens the saved one in
 * VisorImagen, depending on savedImagePath.
 */
package com.alvibex.tcpandroidlite;

import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PuntoImageListener implements View.OnClickListener {
	
	final EditarPunto punto;
	
	PuntoImageListener(EditarPunto punto)
	{
		this.punto = punto;
	}
	
	@Override
	public void onClick(View view) {
		// Sin imagen guardada: se lanza la camara; si no, se muestra la imagen
		if(punto.savedImagePath.equals(" "))
		{		
			// The photo is named from the current local time in yyyy-MM-dd_HHmmss form plus .jpg,
			// inside a folder built from the point's file name.
			String imgName = new SimpleDateFormat("yyyy-MM-dd_HHmmss",
			        Locale.getDefault()).format(new Date())+".jpg";
			
			punto.imageCapture = new CapturaImagen(punto.activity, "/TcpGPS/Images/"+punto.fileName+"_img",imgName,100); 
			punto.imageCapture.lanzarCamara();
		}
		else
		{				
			Intent imageIntent = new Intent(punto.activity, VisorImagen.class);
			imageIntent.putExtra("rutaImg",punto.savedImagePath);
			punto.startActivityForResult(imageIntent,200);
		}				
		
	
	}

}
