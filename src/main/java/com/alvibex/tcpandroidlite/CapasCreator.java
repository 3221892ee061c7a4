/*
 * Parcelable creator for Capas: createFromParcel builds a Capas through its Parcel constructor,
 * and newArray allocates a typed Capas array of the requested size.
 */
package com.alvibex.tcpandroidlite;

import android.os.Parcel;
import android.os.Parcelable;

final class CapasCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createCapas(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newCapasArray(size);
    }

    public Capas createCapas(Parcel parcel) {
        return new Capas(parcel);
    }

    public Capas[] newCapasArray(int size) {
        return new Capas[size];
    }
}
