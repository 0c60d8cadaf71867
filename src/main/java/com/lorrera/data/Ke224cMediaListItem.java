package com.lorrera.data;

import android.graphics.Bitmap;

/**
 * List entry for a stored media file; bmp and bigBmp start null and must be checked before
 * drawing.
 */
public class Ke224cMediaListItem {
	public String value;
	public String name;
	public Bitmap bmp = null;
	public Bitmap bigBmp = null;
	public String deviceName;
	public boolean isShowDelete = false;
	public boolean isSelected = false;
	/**
	 * Defaults to false, so an entry counts as an image until marked otherwise.
	 */
	public boolean isVideo = false;
	public String fileName;

	public String getValue() {
		return value;
	}

	public Bitmap getBigBmp() {
		return bigBmp;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setBigBmp(Bitmap bigBmp) {
		this.bigBmp = bigBmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
