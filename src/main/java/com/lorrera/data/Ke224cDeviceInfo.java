/*
 * Mutable record of one device with a name, a numeric id, an address, a channel count and a umid
 * string, read and changed through getters and setters.
 */
package com.lorrera.data;

/**
 * 设备信息
 */
public class Ke224cDeviceInfo {
	String name;
	String address;
	int id;
	int channels;

	/**
	 * 云ID
	 */
	String umid;

	public Ke224cDeviceInfo(String name, int id, String address, int channels, String umid) {
		this.name = name;
		this.id = id;
		this.address = address;
		this.channels = channels;
		this.umid = umid;
	}

	public String getAddress() {
		return address;
	}

	public int getChannels() {
		return channels;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUmid() {
		return umid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}

	/**
	 * This shorter constructor sets address to an empty string but leaves channels at 0 and umid
	 * null, so callers of getUmid must handle null.
	 */
	public Ke224cDeviceInfo(String name, int id) {
		address = "";
		this.name = name;
		this.id = id;
	}

}
