/*
 * Parcelable creator that rebuilds a ListaCapas through its Parcel constructor and allocates typed
 * ListaCapas arrays; the Object-typed overrides only delegate to the typed methods.
 */
package com.alvibex.tcpandroidlite;

import android.os.Parcel;
import android.os.Parcelable;

final class ListaCapasCreator implements Parcelable.Creator 
{
	public ListaCapasCreator(){}

	@Override
	public Object createFromParcel(Parcel src) 
	{
		return readFromParcel(src);
	}

	public ListaCapas readFromParcel(Parcel src)
	{
		return new ListaCapas(src);
	}

	@Override
	public Object[] newArray(int length) 
	{
		return createArray(length);
	}

    public ListaCapas[] createArray(int length)
    {
    	return new ListaCapas[length];
    }
}
