/*
 * Holds one choice row as plain fields and flattens it into a Parcel, field by field, so the list
 * can be passed between screens.
 */
package com.lorrera.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a multiple-choice list: the text shown, the value it stands for and whether it is
 * checked. Handed back to the opening screen in a Parcelable list.
 */
public class Ke224cMultipleSelectBean implements Parcelable {
	private String fke224ctext;
	private int fke224cintValue;
	private boolean fke224cisCheck;

	public Ke224cMultipleSelectBean() {
	}

	/**
	 * Reads in the order writeToParcel writes: text, int value, then check flag; changing one
	 * order without the other scrambles the fields.
	 */
	protected Ke224cMultipleSelectBean(Parcel in) {
		fke224ctext = in.readString();
		fke224cintValue = in.readInt();
		// The flag travels as one byte, 1 or 0; any nonzero byte reads as checked.
		fke224cisCheck = in.readByte() != 0;
	}

	public static final Creator<Ke224cMultipleSelectBean> CREATOR = new Creator<Ke224cMultipleSelectBean>() {
		@Override
		public Ke224cMultipleSelectBean createFromParcel(Parcel in) {
			return new Ke224cMultipleSelectBean(in);
		}

		@Override
		public Ke224cMultipleSelectBean[] newArray(int size) {
			// Returns an array of nulls for the parcel reader to fill.
			return new Ke224cMultipleSelectBean[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because the row holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fke224ctext);
		dest.writeInt(fke224cintValue);
		dest.writeByte((byte) (fke224cisCheck ? 1 : 0));
	}

	public String getfke224ctext() {
		return fke224ctext;
	}

	public void setfke224ctext(String text) {
		this.fke224ctext = text;
	}

	public int getfke224cintValue() {
		return fke224cintValue;
	}

	public void setfke224cintValue(int intValue) {
		this.fke224cintValue = intValue;
	}

	public boolean isfke224cisCheck() {
		return fke224cisCheck;
	}

	public void setfke224cisCheck(boolean isCheck) {
		this.fke224cisCheck = isCheck;
	}
}
