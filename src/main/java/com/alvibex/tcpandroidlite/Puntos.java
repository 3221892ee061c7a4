/*
 * Holds one surveyed point: coordinates, altitude, id, name, type, precision, description, order,
 * visibility, date, notes and observaciones, with plain getters and setters that check no ranges.
 * It implements Parcelable so points can travel between activities: writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in exactly that order,
 * latitud before longitud, so any field added or moved must change both places together.
 */
package com.alvibex.tcpandroidlite;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Puntos implements Parcelable{
	private double longitud;
	private double latitud;
	private double altitud;
	private int id;
	private String nombre;
	private int tipoPunto;
	private int precision;
	private String descripcion;
	private int orden;
	private boolean visible;
	private Date fecha;
	private String notas;
	private String observaciones;
	
	/**
	 * Name, notes and observaciones start as a single space, type 0 and visible true; descripcion
	 * and fecha stay null, and fecha must be set before writeToParcel, which calls getTime on it.
	 */
	public Puntos(){
		nombre = " ";
		tipoPunto = 0;
		visible = true;
		notas = " ";
		observaciones = " ";
	}
	
	/**
	 * The defaults set first are all overwritten by the parcel reads that follow.
	 */
	protected Puntos(Parcel in) {
		nombre = " ";
		tipoPunto = 0;
		visible = true;
		notas = " ";
		observaciones = " ";
        latitud = in.readDouble();
        longitud = in.readDouble();
        altitud = in.readDouble();
        id = in.readInt();
        nombre = in.readString();
        tipoPunto = in.readInt();
		precision = in.readInt();
		descripcion = in.readString();
		orden = in.readInt();
		// Visibility travels as one byte: true is written as 1, and any nonzero byte reads back as
		// true.
		visible = (in.readByte() == 0 ? false : true);
		notas = in.readString();
		observaciones = in.readString();
		// The date is rebuilt from the milliseconds written by getTime.
		fecha = new Date(in.readLong());
    }
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeDouble(altitud);
        dest.writeInt(id);
        dest.writeString(nombre);
        dest.writeInt(tipoPunto);
        dest.writeInt(precision);
        dest.writeString(descripcion);
        dest.writeInt(orden);
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeString(notas);
		dest.writeString(observaciones);
		dest.writeLong(fecha.getTime());
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator CREATOR = new PuntosCreator();

	@Override
	public String toString() {
		// Only latitud, longitud and id appear in this text.
		return "Puntos [latitud=" + latitud + ", longitud=" + longitud
				+ ", id=" + id + "]";
	}

	public double getLongitud() {
		return longitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getAltitud() {
		return altitud;
	}
	public void setAltitud(double altitud) {
		this.altitud = altitud;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getTipoPunto() {
		return tipoPunto;
	}

	public void setTipoPunto(int tipoPunto) {
		this.tipoPunto = tipoPunto;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public String getNotas() {
		return notas;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

}
