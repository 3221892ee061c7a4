/*
 * List adapter that shows named items as rows with a name label and a radio button, with one
 * selected position. Tapping a name opens a rename dialog whose confirm button calls renameCode.
 * Tapping a radio button calls selectCode, which updates both the items' selected flags and the
 * buttons kept per position. getView fills that button list, so selection depends on rows having
 * been drawn.
 */
package com.alvibex.tcpandroidlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CodeListAdapter extends BaseAdapter {
	private List<NamedItem> data = new ArrayList<>();
	private TextView nombre;
	/**
	 * Index of the row drawn checked; it is set by the constructor and by selectCode.
	 */
	private int selected;
	/**
	 * The button of the row last built for each position, at that position; positions not built
	 * yet hold null.
	 */
	private ArrayList<RadioButton> radiobuttons = new ArrayList<>();
	protected Activity activity;

	/**
	 * The list is kept by reference, so renames and selection flags change the caller's items.
	 */
	public CodeListAdapter(Activity activity, List lista, int seleccion) {
		this.activity = activity;
		this.data = lista;
		this.selected = seleccion;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Rows are inflated only when no recycled view is passed in; the name and button listeners are
	 * rebuilt on every call so they carry the current position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.elemento_codigo, null);
		}
		NamedItem codigo = data.get(position);
		nombre = (TextView) vi.findViewById(R.id.nombre_codigo);
		nombre.setText(codigo.getName());
		nombre.setClickable(true);
		nombre.setOnClickListener(new CodeNameClickListener(this, position));
		// A recycled or repeated row replaces the button kept for its position.
		while (radiobuttons.size() <= position)
			radiobuttons.add(null);
		radiobuttons.set(position, (RadioButton) vi.findViewById(R.id.seleccion_codigo));
		// The checked state is reset from selected on each rebuild, since a recycled button may
		// still be checked from another row.
		if (position == selected)
			radiobuttons.get(position).setChecked(true);
		else
			radiobuttons.get(position).setChecked(false);
		radiobuttons.get(position).setClickable(true);
		radiobuttons.get(position)
				.setOnClickListener(new CodeSelectClickListener(this, position));
		return vi;
	}

	/**
	 * The edit box starts with the current name; the confirm listener reads its text when pressed,
	 * and cancel leaves the name as it was.
	 */
	private Dialog createNameDialog(final int position) {
		AlertDialog.Builder editDialog = new AlertDialog.Builder(activity);
		final EditText editBox = new EditText(activity);
		editBox.setText(data.get(position).getName());
		editDialog.setTitle(R.string.nombre_codigo);
		editDialog.setView(editBox);
		editDialog.setPositiveButton(R.string.aceptar,
				new CodeNameConfirmListener(this, editBox, position));
		editDialog.setNegativeButton(R.string.cancelar, new CodeCancelListener(this));
		return editDialog.create();
	}

	/**
	 * Clears every item's flag and every kept button before marking position, so exactly one item
	 * and one button end up checked; position must already have been drawn by getView.
	 */
	public void selectCode(final int position) {
		selected = position;
		for (Iterator i = data.iterator(); i.hasNext();) {
			((NamedItem) i.next()).setSelected(false);
		}
		data.get(position).setSelected(true);
		for (int i = 0; i < radiobuttons.size(); ++i) {
			if (radiobuttons.get(i) != null)
				radiobuttons.get(i).setChecked(false);
		}
		radiobuttons.get(position).setChecked(true);
	}

	public void showNameDialog(final int position){
		createNameDialog(position).show();
	}
	
	public void renameCode(final String codeName, final int position){
		// Only an exactly empty name is rejected with a toast; any other text, including blanks,
		// is stored and the list is redrawn.
		if (!codeName.equals("")) {
			data.get(position).setName(codeName);
			notifyDataSetChanged();
		} else
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.introduceunnombrecorrecto),
					Toast.LENGTH_SHORT).show();
	}
	
}
