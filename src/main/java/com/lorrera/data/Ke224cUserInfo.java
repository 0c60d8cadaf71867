/*
 * Serializable holder of one session's login values, set at construction.
 */
package com.lorrera.data;

import java.io.Serializable;

/**
 * The user of this session: server address, account, device uuid, port and whether the login
 * was local (no cloud).
 */
public class Ke224cUserInfo implements Serializable {
	private String address;
	private String user;
	private String password;
	private String devUuid;
	private int port;
	private boolean localMode;

	public Ke224cUserInfo(String address, String user, String password, String devUuid, int port,
			boolean localMode) {
		this.address = address;
		this.user = user;
		this.password = password;
		this.devUuid = devUuid;
		this.port = port;
		this.localMode = localMode;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The password is the only field with a setter, so it is the only value that can change after
	 * construction.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLocalMode() {
		return localMode;
	}
}
