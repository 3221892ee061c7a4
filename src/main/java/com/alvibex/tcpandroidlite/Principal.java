package com.alvibex.tcpandroidlite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main menu that creates or opens a project and asks for the permissions it needs at runtime.
 */
public class Principal extends Activity {

	// Variables globales
	// Gestor de localizacion para la localizacion mediante GPS
	private LocationManager locationManager;
	boolean permisosConcedidos = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Se quita la barra del titulo de la ventana
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Se establece la orientacion en modo vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.principal);

		// Se abren las preferencias
		PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		// Permissions are requested on every launch; only those not yet granted go into the
		// request.
		pedirPermisos();
	}

	//Se piden los permisos en tiempo de ejecucion que necesita la aplicacion
	private void pedirPermisos() {
		//Permisos sólo si es una version Android superior a la 5
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			//Lista de permisos que se deben confirmar para la aplicacion
			List<String> listaPermisos = new ArrayList<>();
			//Si se necesita permiso para acceder a almacenar informacion en el movil
        	if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
        		listaPermisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
        	//Si se necesita permiso para acceder a la localizacion
			if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
				listaPermisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			//Si hay alguno en la lista se piden todos los de la lista.
			if(!listaPermisos.isEmpty()) {
				// The request code 10 must match the case handled in onRequestPermissionsResult.
				requestPermissions(listaPermisos.toArray(new String[listaPermisos.size()]), 10);
			}
		}
	}

	//Se ejecuta al recibir el resultado de la peticion de permisos
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			//Caso de multiples permisos
			case 10: {
				//Se comprueba que se hayan concedido todos
				boolean concedidos = grantResults.length > 0;
				for (int resultado : grantResults)
					concedidos = concedidos && resultado == PackageManager.PERMISSION_GRANTED;
				if (concedidos) {
						// si se conceden permisos no hay que hacer nada
				} else {
					//Si no se conceden se sale de la aplicacion mostrando un Toast
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.strPermisos), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Closing the activity is how a refusal is handled; the user sees the Toast
					// first.
					finish();
				}
				return;
			}
		}
	}

	/**
	 * The GPS check runs only when permisosConcedidos is true; otherwise the name dialog opens
	 * directly.
	 */
	public void nuevoProyecto(View view){
		if(permisosConcedidos){
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				mostrarDialogoNuevoProyecto();
			} else {
				crearDialogoGps().show();
			}
		} else {
			mostrarDialogoNuevoProyecto();
		}
	}

	public void cargarProyecto(View view){
		if(permisosConcedidos){
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				Intent intent = new Intent(this, FileChooser.class);
				// The request code 555 must match the one checked in onActivityResult.
				startActivityForResult(intent, 555);
			} else {
				crearDialogoGps().show();
			}
		} else {
			Intent intent = new Intent(this, FileChooser.class);
			startActivityForResult(intent, 555);
		}
	}

	private void mostrarDialogoNuevoProyecto(){
		// Mostrar un dialogo donde se pide el nombre del proyecto
		crearDialogoNombre().show();
	}

	//Construccion del dialogo de aviso del estado del gps
		private Dialog crearDialogoGps(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(this.getResources().getString(R.string.confirmacion));
			builder.setMessage(this.getResources().getString(R.string.gpsdesactivado));

			builder.setPositiveButton(this.getResources().getString(R.string.aceptar), new LocationSettingsDialogListener(this));
			builder.setNegativeButton(this.getResources().getString(R.string.cancelar), new PrincipalCancelDialogListener(this));

			return builder.create();
		}

	private Dialog crearDialogoNombre(){	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Set up the input
		final EditText input = new EditText(this);
		
		builder.setTitle(R.string.nombre_proyecto);
		builder.setView(input);
		// Set up the buttons
		builder.setPositiveButton(R.string.aceptar, new InputDialogListener(this, input));
	    builder.setNegativeButton(this.getResources().getString(R.string.cancelar), new PrincipalDismissDialogListener(this));

	    return builder.create();
	}
	
	//Crea un nuevo archivo con el nombre y la ruta especificados.
	final void crearProyecto(String archivo){
		if(!archivo.equals("")){
			//Comprobar que la memoria externa (tarjeta SD) esta montada
		    String estado = Environment.getExternalStorageState();
		    //Crear la ruta a la carpeta del proyecto
		    if (estado.equals(Environment.MEDIA_MOUNTED)){
		        File rutaPrincipal = Environment.getExternalStorageDirectory();
		        File rutaProyecto = new File(rutaPrincipal.getAbsolutePath()+"/TcpGPS");
		        //Crear el directorio si no existe
		        rutaProyecto.mkdirs();

		        //Crear el nombre del archivo con la extension por defecto
		        String fic = archivo+".prj";
		        //Reemplazar los espacios por guiones bajos
		        fic = fic.replaceAll(" ", "_");
		        
		        File archivoProyecto = new File(rutaProyecto,fic);

		        // An existing project is never overwritten.
		        if(archivoProyecto.exists()){
		        	Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.eseproyectoyaexiste), Toast.LENGTH_SHORT);
					toast.show();
		        } else {
		        	// Crear el fichero asociado al nombre del proyecto
		        	try{
		        		archivoProyecto.createNewFile();
		        	} catch (IOException e) {
		        		//Error al crear el proyecto
		        		Log.i("prj", "Error en creaci\ufffdn de archivo");
		        		e.printStackTrace();
		        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorcrearproyecto), Toast.LENGTH_SHORT).show();
		        		return;
		        	}
		        	//Presentar el nuevo proyecto
		        	abrirMapa(archivoProyecto.getAbsolutePath());
		        }
		    }
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.debeintroducirunnombre), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	// Presentacion del mapa asociado al proyecto
	private void abrirMapa(String nombre){
		Intent intent = new Intent(this, MapaGoogle.class);
		intent.putExtra("ruta", nombre);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if(requestCode == 555 && resultCode == RESULT_OK) {
			// The chooser must return the project path in the "ruta" extra.
			abrirMapa(data.getExtras().getString("ruta"));
		}
	}
}
