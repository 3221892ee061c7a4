package com.alvibex.tcpandroidlite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Clase adaptador encargado de pintar en pantalla los dos textos de cada celda del ListView
 *
 */
public class ItemAdapter extends ArrayAdapter{
	/**
	 * Raw list shared with the superclass. Every element must be a FileItem, or the casts throw
	 * ClassCastException.
	 */
	private List items;
	private int layoutId;
	private Context context;
	
	/**
	 * Constructor
	 * @param context Valor Context conteniendo el contexto de la aplicacion
	 * @param layout Valor int especificando el fichero de layout a usar para pintar cada elemento
	 * @param _items Valor List con los objetos a pintar en cada elemento
	 */
	public ItemAdapter(Context context, int layout,List _items)
	{
		super(context, layout,_items);
		this.context = context;
		layoutId =layout;
		items = _items;
	}
	
	/**
	 * Recupera el h-esimo elemento del adaptador
	 * @param pos Valor int especificando la posicion del elemento a recuperar
	 * @return Valor FileItem con el elemento recuperado
	 */
	public FileItem getItemAt(int pos)
	{
		return (FileItem)items.get(pos);
	}
	
	@Override
	public Object getItem(int pos)
	{
		return getItemAt(pos);
	}
	
	/**
	 * Metodo utilizado para pintar cada elemento, pintando cada atributo en el plano correspondiente
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Reuses the recycled row when one is given and inflates only when none exists.
		View v = convertView;
		if (v==null)
		{
			LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Null parent, so the row takes no layout params from the ListView.
			v= inflater.inflate(layoutId,null);
		}
		// For a null element the row is returned as is. A recycled row then keeps its previous
		// texts.
		FileItem item = (FileItem)items.get(position);
		if(item!=null)
		{

			TextView nameView = (TextView) v.findViewById(R.id.TextView001);
			TextView dataView = (TextView) v.findViewById(R.id.TextView002);
			
			// The null checks let layouts that lack either TextView still render.
			if(nameView!=null)
			{
				nameView.setText(item.getName());
			}
			if(dataView!=null)
			{
				dataView.setText(item.getData());
			}
		}
		return v;
	}
	
}
