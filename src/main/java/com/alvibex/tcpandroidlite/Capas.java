/*
 * Holds the settings of one map layer: id, marker symbol, visibility, colour, selection and
 * enabled state. It can be sent between components as a Parcelable. writeToParcel and
 * readFromParcel must handle the same fields in the same order (id, symbol, visible, colour,
 * selected). The enabled flag and the items list are not written, so a copy read back from a
 * parcel has their default values.
 */
package com.alvibex.tcpandroidlite;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Capas implements Parcelable {
	/**
	 * -1 marks a layer that has no id assigned yet.
	 */
	private int id = -1;
	private String symbol = "+";
	private List items = new ArrayList();
	private boolean visible = true;
	private int color = Color.RED;
	private boolean selected = false;
	private boolean enabled = true;

	public Capas() {
	}

	public Capas(Parcel in) {
		readFromParcel(in);
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Android looks up the static CREATOR field by this exact name when rebuilding a Capas from a
	 * Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new CapasCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getId());
		dest.writeString(this.getSymbol());
		// The boolean is wrapped in a one-element array because it is written with
		// writeBooleanArray; readFromParcel reads it back into an array of length 1.
		dest.writeBooleanArray(new boolean[] { this.isVisible() });
		dest.writeInt(this.getColor());
		dest.writeBooleanArray(new boolean[] { this.isSelected() });
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; changing the order in only one
	 * of the two methods would mix up the values.
	 */
	public void readFromParcel(Parcel source) {
		this.setId(source.readInt());
		this.setSymbol(source.readString());
		boolean[] myBooleanArray1 = new boolean[1];
		source.readBooleanArray(myBooleanArray1);
		this.setVisible(myBooleanArray1[0]);
		this.setColor(source.readInt());
		boolean[] myBooleanArray2 = new boolean[1];
		source.readBooleanArray(myBooleanArray2);
		this.setSelected(myBooleanArray2[0]);
	}

}
