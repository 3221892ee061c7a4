/*
 * Launches the device camera so it saves a photo to a fixed file on external storage. lanzarCamara
 * checks that an app handles the capture intent, gets the target file from crearArchivoImagen and
 * starts the camera for a result tagged with requestCode, which the calling activity matches in
 * onActivityResult.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CapturaImagen {
	private String directorio;
	private String nombreArchivo;
	private int requestCode;
	private Activity activity;
	
	
	public CapturaImagen(Activity activity, String directorio, String nombreArchivo, int requestCode) {
		this.activity = activity;
		this.directorio = directorio;
		this.nombreArchivo = nombreArchivo;
		this.requestCode = requestCode;
	}
	
	public void lanzarCamara() {	    
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    
	    // Without a camera app nothing launches and no result comes back to the caller.
	    if(intent.resolveActivity(activity.getPackageManager()) != null) {
	        File photoFile = null;
	        
	    	try {
	    		photoFile = crearArchivoImagen();
	        } catch (IOException e) {
	        	Log.e("Asociar imagen", "Error al crear la imagen");
	        }
	    	
	        if (photoFile != null) {
	        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
	    		activity.startActivityForResult(intent, requestCode);
	    	}
	    }
	}
	
	private File crearArchivoImagen() throws IOException {
		// directorio is joined by plain concatenation, so it needs a leading separator: "/fotos"
		// yields <root>/fotos.
		File ruta = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + this.directorio);
		
		if(!ruta.exists()) {
			ruta.mkdirs();
		}
		
	    return new File(ruta, nombreArchivo);
	}

	public String getDirectorio() {
		return directorio;
	}

	public String getNombreArchivo() {
		return nombreArchivo;
	}
}
