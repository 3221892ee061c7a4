package com.alvibex.tcpandroidlite;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Simple file browser that starts in TcpGPS on external storage. It returns the chosen file's
 * absolute path as the "ruta" extra.
 */
public class FileChooser extends ListActivity {

	private File currentDir;
	private ItemAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Abrimos por defecto el directorio TcpGPS.
		currentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TcpGPS");
		fill(currentDir);
	}
		
	//Rellena el array con los datos a mostrar.
	private void fill(File f)
	{
		// listFiles returns null for an unreadable path or a non-directory. The loop then throws,
		// the exception is swallowed, and only the ".." entry is shown.
		File[]entries = f.listFiles();
		 //Cambiamos el título al cambiar de directorio.
		 this.setTitle(getResources().getString(R.string.currentdir)+f.getName());
		// Array para almacenar carpetas.
		 List<FileItem> dir = new ArrayList<FileItem>();
		// Array para almacenar los ficheros.
		 List<FileItem> fls = new ArrayList<FileItem>();
		 
		 try{
		 for(File file: entries)
		 {
			// Definimos que datos se añaden dependiendo de si es un directorio o un archivo.
			if(file.isDirectory())
			{
				dir.add(new FileItem(file.getName(),getResources().getString(R.string.folder),file.getAbsolutePath()));
			} else {
				fls.add(new FileItem(file.getName(),getResources().getString(R.string.fecha)+formatDate(file.lastModified()),file.getAbsolutePath()));
			}
		 }
		 }catch(Exception e)
		 {    
			 
		 }
		 Collections.sort(dir);
		 Collections.sort(fls);
		 // Listados se unen para mostrar primero carpetas y luego ficheros.
		 dir.addAll(fls);
		 // The ".." entry is left out when the folder is named "sdcard", taken as the top of the
		 // browsable tree, or has no parent (the filesystem root).
		 if(!f.getName().equalsIgnoreCase("sdcard") && f.getParent() != null)
			 // Añade opción para volver al directorio padre.
			 dir.add(0,new FileItem("..",getResources().getString(R.string.parentdirectory), f.getParent()));
		 
		 adapter = new ItemAdapter(this, R.layout.file_view, dir);
		 setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		FileItem item = adapter.getItemAt(position);	
		// Retornamos la dirección del fichero seleccionado o cambiamos de
		// directorio símplemente.
		if (item.getData().equalsIgnoreCase(getResources().getString(R.string.folderminuscula))
				|| item.getData().equalsIgnoreCase(getResources().getString(R.string.parentdirectoryminuscula))) {
			currentDir = new File(item.getPath());
			fill(currentDir);
		} else {
			returnSelectedFile(item);
		}
	}

	private void returnSelectedFile(FileItem f) {
		 Intent data = new Intent();
		 data.putExtra("ruta", f.getPath());
		 setResult(RESULT_OK, data);
		 finish();
	}
	
	// Define el formato para las fechas (año/mes/dia hora:minutos).
	private String formatDate(long fecha) {
		Date date = new Date(fecha);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		String day = Integer.toString(calendar.get(Calendar.DATE));
		day = (Integer.parseInt(day) < 10) ? "0" + day : day;
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		month = (Integer.parseInt(month) < 10) ? "0" + month : month;
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		hour = (Integer.parseInt(hour) < 10) ? "0" + hour : hour;
		String minutes = Integer.toString(calendar.get(Calendar.MINUTE));
		return " " + year + "/" + month + "/" + day + " " + hour + ":"
				+ ((Integer.parseInt(minutes) < 10) ? "0" + minutes : minutes);
	}
}
