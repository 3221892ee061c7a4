package com.alvibex.tcpandroidlite;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contenedor de Capas pensado para poder pasar las capas entre actividades
 * mediante paquetes.
 *
 */

public class ListaCapas implements android.os.Parcelable{
	/**
	 * Holds Capas elements; the casts in the parcel methods rely on that.
	 */
	List<Capas> capas = new ArrayList<>();
	
	public List<Capas> getCapas() {
		return capas;
	}
	
	public static final Parcelable.Creator CREATOR = new ListaCapasCreator();  

	/**
	 * Constructor vacio pero necesario para implementar la interfaz
	 * Parcelable
	 */
	public ListaCapas() {
	}

	/**
	 * Constructor de ListaCapas a partir de un paquete parcelable,
	 *
	 * @param parcel Paquete con la informacion de la lista
	 * 
	 * @see readFromParcel()
	 */
	public ListaCapas(Parcel parcel)  {  
		readFromParcel(parcel); 
	}  

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rellena un paquete parcelable con la informacion la lista de
	 * capas. Se almacenan el id, el simbolo, la visibilidad, el color
	 * y la seleccion de cada capa
	 *
	 * @param dest Paquete con la informacion de la lista
	 *
	 * @see readFromParcel()
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The typed list goes first, then the extra fields of each layer. readFromParcel must read
		// them in exactly this order and count.
		dest.writeTypedList(capas);
		
		for (Iterator it = capas.iterator(); it.hasNext();) {
			Capas capa = (Capas)it.next();
			dest.writeInt(capa.getId());
			dest.writeString(capa.getSymbol());
			dest.writeBooleanArray(new boolean[]{capa.isVisible()});
			dest.writeInt(capa.getColor());
			dest.writeBooleanArray(new boolean[]{capa.isSelected()});
		}
	}

	/**
	 * Rellena la lista de capas con la informacion obtenida desde un 
	 * paquete Parcelable
	 *
	 * @param in Paquete con la informacion de la lista
	 * 
	 * @see ListaCapas(Parcel)
	 */
    public void readFromParcel(Parcel in) {  
    	// The list is rebuilt from the parcel first, and then the loop overwrites each layer's
    	// fields with the values written after it.
    	in.readTypedList(capas, Capas.CREATOR);
    	
		for (Iterator it = capas.iterator(); it.hasNext();) {
			Capas capa = (Capas)it.next();
			capa.setId(in.readInt());
			capa.setSymbol(in.readString());
			// A one-slot array carries each boolean, matching the single-element arrays written in
			// writeToParcel.
			boolean[] buffer = new boolean[1];
			in.readBooleanArray(buffer);
			capa.setVisible(buffer[0]);
			capa.setColor(in.readInt());
			in.readBooleanArray(buffer);
			capa.setSelected(buffer[0]);
		}
    }
}
