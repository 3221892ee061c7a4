/*
 * Lets the user manage a list of code names kept in the private file codigo.cod, one name per
 * line. On creation the file is read into codigos and shown in a single-choice list whose adapter
 * starts on the index passed in the "codigoSelect" extra. Saving rewrites the file from codigos
 * and returns the adapter's current selection under the same key, while cancelling closes with no
 * result data.
 */
package com.alvibex.tcpandroidlite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GestionCodigos extends ListActivity {
	List codigos = new ArrayList();
	CodeListAdapter adaptador;
	int indiceSeleccionado;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gestion_codigos);
		
		cargarCodigos();
		
		ListView lista = (ListView)findViewById(android.R.id.list);
		lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// A missing "codigoSelect" extra gives index 0.
		indiceSeleccionado = this.getIntent().getExtras().getInt("codigoSelect");
		
	    adaptador = new CodeListAdapter(this, codigos, indiceSeleccionado);
	    lista.setAdapter(adaptador);
	}

	private void cargarCodigos(){
		// Clearing first keeps a second load from duplicating entries; a missing or unreadable
		// file is caught and leaves the list empty.
		codigos.clear();
		BufferedReader fin;
		
		try{
			fin = new BufferedReader(new InputStreamReader(openFileInput("codigo.cod")));
			String linea = fin.readLine();
			
			while(linea != null){
				NamedItem item = new NamedItem();
				item.setName(linea);
				codigos.add(item);
				linea = fin.readLine();
			}
			fin.close();

		} catch(Exception e){
			Log.e("Ficheros","Error al leer fichero desde memoria interna");
		}

	}
	
	public void cancelarCodigo(View view) {
		finish();
	}
	
	public void eliminarCodigo(View view) {
		crearDialogoEliminar().show();
	}
	
	private Dialog crearDialogoEliminar(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(this.getResources().getString(R.string.confirmacion));
		builder.setMessage(this.getResources().getString(R.string.deseaeliminarestecodigo));
		builder.setPositiveButton(this.getResources().getString(R.string.aceptar), new CodigosAcceptListener(this));
		builder.setNegativeButton(this.getResources().getString(R.string.cancelar), new CodigosCancelListener(this));
		return builder.create();
	}
		
	public void guardarCodigo(View view) {
		guardarCodigos();
		
		Intent data = new Intent(); 
		// The file is rewritten before the selection is read, and the result carries the index
		// even when saving failed, because write errors are only logged.
		indiceSeleccionado = adaptador.getSelected();
		data.putExtra("codigoSelect", indiceSeleccionado);
		setResult(RESULT_OK, data);
		

		finish();
	}
	
	//Metodo para guardar codigos en fichero codigo.cod
	public void guardarCodigos(){

		try{
			OutputStreamWriter osw = new OutputStreamWriter(this.openFileOutput("codigo.cod",Context.MODE_PRIVATE));
			
		    // Each name is followed by "\n", so a name containing a newline reloads as two
		    // entries; MODE_PRIVATE replaces the previous file contents.
		    for ( Iterator iter = codigos.iterator(); iter.hasNext(); )	{
		    	NamedItem item = (NamedItem)iter.next();
		    	
		        
				osw.write(item.getName());
				osw.write("\n");
		        
		    }

			osw.close();
			
		} catch (Exception e) {
			Log.e("Ficheros", "Error al escribir fichero a memoria interna");
		}		
	}
	
}
