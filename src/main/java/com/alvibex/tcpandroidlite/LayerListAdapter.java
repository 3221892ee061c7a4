/*
 * List adapter over a ListaCapas whose rows show each layer's visibility icon, name, color swatch
 * and a radio button. Per-row click listeners route back into the adapter: the icon toggles
 * visibility, the name opens a rename dialog, the swatch launches the PaletaColores activity for a
 * result, and the button selects the layer. getView records each row's icon and button by
 * position, so toggleVisibility and selectLayer can update them without a redraw.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LayerListAdapter extends BaseAdapter {
	private ListaCapas data = new ListaCapas();
	private TextView nombre;
	private TextView color;
	private int selected;
	/**
	 * The views of the row last built for each position, at that position; positions not built
	 * yet hold null.
	 */
	private ArrayList<RadioButton> radiobuttons = new ArrayList<>();
	private ArrayList<ImageView> imagenojo = new ArrayList<>();
	protected Activity activity;
	/**
	 * Drawable ids looked up by name in the constructor; vis is shown for a visible layer and
	 * noVis for a hidden one.
	 */
	int vis;
	int noVis;

	/**
	 * The ListaCapas is kept by reference, so visibility, selection and name changes made here act
	 * on the caller's layers.
	 */
	public LayerListAdapter(Activity activity, ListaCapas lista, int seleccion) {
		this.activity = activity;
		this.data = lista;
		this.selected = seleccion;
		this.vis = activity.getResources().getIdentifier("drawable/bencendida",
				null, activity.getPackageName());
		this.noVis = activity.getResources().getIdentifier("drawable/bapagada",
				null, activity.getPackageName());
	}

	public int getCount() {
		return data.getCapas().size();
	}

	public Object getItem(int position) {
		return data.getCapas().get(position);
	}

	public long getItemId(int position) {
		// The layer's own id is used rather than its position.
		return data.getCapas().get(position).getId();
	}

	public int getSelected() {
		return selected;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.elemento_lista, null);
		}
		Capas capa = data.getCapas().get(position);
		// A recycled or repeated row replaces the views kept for its position.
		while (imagenojo.size() <= position) {
			imagenojo.add(null);
			radiobuttons.add(null);
		}
		imagenojo.set(position, (ImageView) vi.findViewById(R.id.ojo));
		if (capa.isVisible())
			imagenojo.get(position).setImageDrawable(activity
					.getResources().getDrawable(vis));
		else
			imagenojo.get(position).setImageDrawable(activity
					.getResources().getDrawable(noVis));
		imagenojo.get(position).setClickable(true);
		imagenojo.get(position)
				.setOnClickListener(new LayerToggleClickListener(this, position));
		nombre = (TextView) vi.findViewById(R.id.nombre_capa);
		nombre.setText(capa.getSymbol());
		nombre.setClickable(true);
		nombre.setOnClickListener(new LayerNameClickListener(this, position));
		color = (TextView) vi.findViewById(R.id.color_capa);
		color.setBackgroundColor(capa.getColor());
		color.setClickable(true);
		color.setOnClickListener(new LayerColorClickListener(this, position));
		// The checked state is reset from selected on each rebuild, because a recycled row may
		// carry another row's state.
		radiobuttons.set(position, (RadioButton) vi.findViewById(R.id.seleccion_capa));
		if (position == selected)
			radiobuttons.get(position).setChecked(true);
		else
			radiobuttons.get(position).setChecked(false);
		radiobuttons.get(position).setClickable(true);
		radiobuttons.get(position)
				.setOnClickListener(new LayerSelectClickListener(this, position));
		return vi;
	}

	/**
	 * Builds a fresh dialog each time, with the edit box pre-filled with the layer's current
	 * symbol; NameConfirmListener applies the text and CancelDialogListener discards it.
	 */
	private Dialog createNameDialog(final int position) {
		AlertDialog.Builder editDialog = new AlertDialog.Builder(activity);
		final EditText editBox = new EditText(activity);
		editBox.setText(data.getCapas().get(position).getSymbol());
		editDialog.setTitle(R.string.nombre_capa);
		editDialog.setView(editBox);
		editDialog.setPositiveButton(R.string.aceptar,
				new NameConfirmListener(this, editBox, position));
		editDialog.setNegativeButton(R.string.cancelar,
				new CancelDialogListener(this));
		return editDialog.create();
	}

	/**
	 * Starts PaletaColores with the row position as the position extra and request code 666; the
	 * result goes back to the activity passed in, not to this adapter.
	 */
	public void openColorPicker(int position){
		Intent mostrarPaleta = new Intent(activity, PaletaColores.class);
		mostrarPaleta.putExtra("position", position);
		activity.startActivityForResult(mostrarPaleta, 666);
	}
	
	/**
	 * Flips the layer's visible flag and swaps only that row's icon; it relies on getView having
	 * stored the icon for this position.
	 */
	public void toggleVisibility(final int position){
		if (data.getCapas().get(position).isVisible()) {
			data.getCapas().get(position).setVisible(false);
			imagenojo.get(position).setImageDrawable(activity
					.getResources().getDrawable(noVis));
		} else {
			data.getCapas().get(position).setVisible(true);
			imagenojo.get(position).setImageDrawable(activity
					.getResources().getDrawable(vis));
		}
	}
	
	/**
	 * Leaves exactly one layer flagged selected and one kept button checked; position must already
	 * have been drawn.
	 */
	public void selectLayer(final int position){
		selected = position;
		for (Capas capa : data.getCapas())
			capa.setSelected(false);
		data.getCapas().get(position).setSelected(true);
		for (int i = 0; i < radiobuttons.size(); ++i) {
			if (radiobuttons.get(i) != null)
				radiobuttons.get(i).setChecked(false);
		}
		radiobuttons.get(position).setChecked(true);
	}
	
	public void showNameDialog(final int position){
		createNameDialog(position).show();
	}
	
	/**
	 * Only an exactly empty name is refused with a toast; any other text becomes the layer's
	 * symbol and the list is redrawn.
	 */
	public void renameLayer(final String layerName, final int position){
		if (!layerName.equals("")) {
			data.getCapas().get(position).setSymbol(layerName);
			notifyDataSetChanged();
		} else
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.introduceunnombrecorrecto),
					Toast.LENGTH_SHORT).show();
	}
	
}
