/*
 * Holds one entry of a media list: a value string, display and device names, a file name, two
 * bitmaps and three boolean flags, with getters and setters for some of the fields. Both bitmaps
 * stay null and all flags stay false until they are set.
 */
package com.lorrera.data;

import android.graphics.Bitmap;

public class Ke224cMediaListItem {
	public String value;
	public String displayName;
	public Bitmap fke224cbmp = null;
	public Bitmap bigBmp = null;
	public String deviceName;
	public boolean isShowDelete = false;
	public boolean fke224cisSelected = false;
	public boolean fke224cisVideo = false;
	public String fke224cfileName;

	public String getValue() {
		return value;
	}

	public Bitmap getBigBmp() {
		return bigBmp;
	}

	public Bitmap getBmp() {
		return fke224cbmp;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getfke224cfileName() {
		return fke224cfileName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setBigBmp(Bitmap bigBmp) {
		this.bigBmp = bigBmp;
	}

	/**
	 * setBmp writes fke224cbmp, which getBmp reads. setFileName likewise writes the field that
	 * getfke224cfileName reads.
	 */
	public void setBmp(Bitmap bmp) {
		this.fke224cbmp = bmp;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setFileName(String fileName) {
		this.fke224cfileName = fileName;
	}
}
