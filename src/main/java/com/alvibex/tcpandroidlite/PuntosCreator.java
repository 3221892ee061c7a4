/*
 * Parcelable creator for Puntos: createFromParcel builds a Puntos through its Parcel constructor,
 * and newArray allocates a typed Puntos array of the requested size.
 */
package com.alvibex.tcpandroidlite;

import android.os.Parcel;
import android.os.Parcelable;

final class PuntosCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPuntos(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPuntosArray(size);
    }

    public Puntos createPuntos(Parcel parcel) {
        return new Puntos(parcel);
    }

    public Puntos[] newPuntosArray(int size) {
        return new Puntos[size];
    }
}
