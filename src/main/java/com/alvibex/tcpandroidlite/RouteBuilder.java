/*
 * Collects route points and turns them into Google Maps polyline options. getPuntos hands out the
 * live list, so callers add points to it directly. Each getPolyline call rebuilds the options from
 * the current points in list order and replaces the previous options object.
 */
package com.alvibex.tcpandroidlite;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;

public class RouteBuilder {
    private ArrayList<Puntos> puntos;
    private PolylineOptions polyline;
    private int zIndex;
    private boolean visible;
    private int width;

    public RouteBuilder() {
        this.puntos = new ArrayList<>();
        this.polyline = new PolylineOptions();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public PolylineOptions getPolyline() {
        fillPolyline(this.puntos);
        return this.polyline;
    }

    /**
     * A fresh PolylineOptions is built on every call, so repeated getPolyline calls never append
     * the same points twice.
     */
    private void fillPolyline(ArrayList points) {
        PolylineOptions polylineOptions = new PolylineOptions();
        Iterator it = points.iterator();
        while (it.hasNext()) {
            Puntos puntoTmp = (Puntos) it.next();
            polylineOptions.add(new LatLng(puntoTmp.getLatitud(), puntoTmp.getLongitud()));
        }
this.polyline=  polylineOptions;
    }

    public ArrayList<Puntos> getPuntos() {
        return this.puntos;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
