package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows the photo at the path given in "rutaImg", scaled and rotated according to its EXIF data.
 */
public class VisorImagen extends Activity {
	private ImageView imageView;
	// Ruta de la imagen
	String rutaImagen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visor_imagen);
		// Obtener la ruta de la imagen a mostrar
		rutaImagen = this.getIntent().getExtras().getString("rutaImg");
		// Obtener el imagenView a rellenar con la imagen
		imageView = (ImageView) findViewById(R.id.imageViewImg);
		// Asignar al imagenView la fotografia
		imageView
				.setImageBitmap(decodeSampledBitmap(rutaImagen, 800,
						480));
		decodeSampledBitmap(rutaImagen, 800,
				480);

	}

	public void onClickEliminar(View view) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);

		dialogo.setMessage(R.string.strTituloEliminar)
				.setPositiveButton(R.string.aceptar, new ImageViewerDeleteListener(this))
				.setNegativeButton(R.string.cancelar, new ImageViewerNoopListener(this));

		dialogo.show();
	}

	// Al cerrar el visor liberar el buffer (no al pausar: al volver se dibuja de nuevo)
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A photo that could not be decoded leaves the drawable without a bitmap.
		if (((BitmapDrawable) imageView.getDrawable()).getBitmap() != null)
			((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
	}

	/**
	 * Método para obtener la imagen ajustada al tamaño indicado
	 * 
	 * @param path
	 *            La ruta de la imagen.
	 * @param reqWidth
	 *            El ancho a redimensionar.
	 * @param reqHeight
	 *            El alto a redimensionar.
	 * @return El mapa de bits redimensionado.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {

		// Calcula el tamaño de la imagen y lo redimensiona
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// If EXIF cannot be read, the orientation stays 0 and no rotation is applied.
		int orientacion=0;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
	    
		//Rotar imagen si es necesario
        try {
			ExifInterface exif = new ExifInterface(path);

			orientacion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
			        ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // The 90, 180 and 270 degree tags are handled; any other tag leaves the image as decoded.
        switch(orientacion) {
	        
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	bitmap = rotateBitmap(bitmap, 90);
	            break;
	       
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	bitmap = rotateBitmap(bitmap, 180);
	            break;

	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	bitmap = rotateBitmap(bitmap, 270);
	            break;
	            
	    }
        return bitmap;
		
	}

	//Rotacion de imagen
	private static Bitmap rotateBitmap(Bitmap source, float angle)
	{
	      Matrix matrix = new Matrix();
	      matrix.postRotate(angle);
	      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * Calcula una potencia de 2 para redimensionar la imagen
	 * 
	 * @param options
	 *            Opciones con las dimensiones de la imagen.
	 * @param reqWidth
	 *            El ancho a redimensionar.
	 * @param reqHeight
	 *            El alto a redimensionar.
	 * @return potencia de 2 para redimensionar.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Calcula el tamaño de la imagen
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calcula el máximo inSampleSize para ajustar la altura
			// y la anchura con los reqHeight y reqWidth
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
