package com.alvibex.tcpandroidlite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Iterator;

/**
 * Layer picker. It receives the layers as a parcelable "listaCapas" plus the selected id
 * "capaSelect", and returns both with RESULT_OK.
 */
public class GestionCapas extends ListActivity {

	ListaCapas layers= new ListaCapas();
	LayerListAdapter layerAdapter;
	int selectedLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestion_capas);
		ListView lv = (ListView)findViewById(android.R.id.list);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//Obtenemos la lista de capas.
		Intent i = this.getIntent();
		layers = (ListaCapas)i.getParcelableExtra("listaCapas");
		Bundle extras = getIntent().getExtras();
		selectedLayer = extras.getInt("capaSelect");
		
		//Ponemos todas a false salvo la seleccionada
		Iterator it = layers.getCapas().iterator();
		while (it.hasNext()) {
			Capas capa = (Capas) it.next();
			capa.setSelected(false);
			// Exactly one layer ends up selected: the one whose id equals capaSelect. If none
			// matches, none is selected.
			if(capa.getId() == selectedLayer)
			{
				capa.setSelected(true);
			}
		}
		
		layerAdapter = new LayerListAdapter(this, layers, selectedLayer);
		lv.setAdapter(layerAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so a color set through request 666 is shown. The
		// layers are the Intent's own object, edited here, and the choice is the adapter's.
		setContentView(R.layout.gestion_capas);
		ListView lv = (ListView)findViewById(android.R.id.list);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//Obtenemos la lista de capas.
		Intent i = this.getIntent();
		layers = (ListaCapas)i.getParcelableExtra("listaCapas");
		selectedLayer = layerAdapter.getSelected();
		
		//Ponemos todas a false salvo la seleccionada
		Iterator it = layers.getCapas().iterator();
		while (it.hasNext()) {
			Capas capa = (Capas) it.next();
			capa.setSelected(false);
			if(capa.getId() == selectedLayer)
			{
				capa.setSelected(true);
			}
		}
		
		layerAdapter = new LayerListAdapter(this, layers, selectedLayer);
		lv.setAdapter(layerAdapter);
	}
	
	// Al pulsar el boton cancel
	public void cancelarCapa(View v) {
		finish();
	}
	
	// Metodo al pulsar el botón de nueva capa.
	public void nuevaCapa(View v) {
		buildNewLayerDialog().show();
	}
	
	// Retorna el listado de capas y la capa seleccionada
	public void guardarCapas(View v) {
		Intent i = new Intent();
		i.putExtra("listaCapas", layers);
		// The adapter's current choice is what gets returned, not the value that came in.
		selectedLayer = layerAdapter.getSelected();
		i.putExtra("capaSelect", selectedLayer);

		setResult(RESULT_OK, i);
		finish();
		
	}
	
	// Define el dialogo para introducir el nombre de una nueva capa
	private Dialog buildNewLayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		EditText nameInput = new EditText(this);
		builder.setTitle(R.string.nueva_capa);
		builder.setView(nameInput);
		builder.setPositiveButton(R.string.aceptar, new CapaNameListener(this, nameInput));
		builder.setNegativeButton(R.string.cancelar, new CapasCancelListener(this));
		return builder.create();
	}
	
	//Añade una nueva capa con el nombre indicado y retorna el listado,
	//o avisa si el nombre esta vacio.
	final void addLayer(String nombrecapa) {
		String msg;
		if(!nombrecapa.equals("")) {
			Capas capa = new Capas();
			capa.setSymbol(nombrecapa);
			// A layer's id is its position in the list, as MapaGoogle matches points to layers by
			// it: a fourth layer gets id 3, and selectedLayer is that same index.
			capa.setId(layers.getCapas().size());
			layers.getCapas().add(capa);
			selectedLayer = layers.getCapas().size()-1;
			
			//finalizamos y retornamos el listado
			Intent i = new Intent();
			i.putExtra("listaCapas", layers);
			i.putExtra("capaSelect", selectedLayer);

			setResult(RESULT_OK, i);
			finish();
		} else {
			msg = getResources().getString(R.string.introduceunnombrecorrecto);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}

	}
	
	//Define que resultado se escoje al cambiar de activity.
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent i) {
			
			// Request 666 returns a list position and color; the color is applied to the layer at
			// that position in the local list.
			if (requestCode == 666 && resultCode == RESULT_OK) {
				
				Bundle extras = i.getExtras();
				int position = extras.getInt("position");
				int color = extras.getInt("color");
				
				layers.getCapas().get(position).setColor(color);
				
			}
		}
}
