/*
 * Read-only holder: the fields are private with getters and no setters, so nothing in this class
 * writes them. type selects which contact field applies: email for 1, area and phone for 2.
 */
package com.lorrera.user.data;

/**
 * Contents of a device's super-password QR code: how the password is to be delivered (type 0
 * shown, 1 by e-mail, 2 by SMS), the device MAC, the code's time and the contact details.
 */
public class Ke224cDevQRCodeInfo {
	private int type;
	private String mac;
	private String time;
	private String email;
	private String area;
	private String phone;

	public int getType() {
		return type;
	}

	public String getMac() {
		return mac;
	}

	public String getTime() {
		return time;
	}

	public String getEmail() {
		return email;
	}

	public String getArea() {
		return area;
	}

	public String getPhone() {
		return phone;
	}
}
