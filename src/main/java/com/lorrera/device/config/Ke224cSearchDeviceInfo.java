/*
 * Plain value holder for one LAN search result: every field is public and mutable, set once by the
 * constructor, and the class is Serializable, so Java serialization can write it.
 */
package com.lorrera.device.config;

import java.io.Serializable;

/**
 * A camera found by the LAN search, with the network settings it reported.
 */
public class Ke224cSearchDeviceInfo implements Serializable {
	/**
	 * Fields follow the constructor parameters one to one, with the fke224c prefix; int flags such
	 * as fke224cbIfSetPwd and fke224cbIfEnableDhcp are stored as given.
	 */
	public int fke224cdwVendorId;
	public String fke224csDevName;
	public String fke224csDevId;
	public String fke224csDevUserName;
	public int fke224cbIfSetPwd;
	public int fke224cbIfEnableDhcp;
	public String fke224csAdapterName_1;
	public String fke224csAdapterMac_1;
	public String fke224csIpaddr_1;
	public String fke224csNetmask_1;
	public String fke224csGateway_1;
	public int fke224cusChNum;
	public int fke224ciDevPort;
	public String fke224csDevModel;

	/**
	 * Parameter order matters: many neighbours are Strings, so swapped arguments still compile.
	 */
	public Ke224cSearchDeviceInfo(int dwVendorId, String sDevName, String sDevId, String sDevUserName,
			int bIfSetPwd, int bIfEnableDhcp, String sAdapterName_1, String sAdapterMac_1, String sIpaddr_1,
			String sNetmask_1, String sGateway_1, int usChNum, int iDevPort, String sDevModel) {
		this.fke224cdwVendorId = dwVendorId;
		this.fke224csDevName = sDevName;
		this.fke224csDevId = sDevId;
		this.fke224csDevUserName = sDevUserName;
		this.fke224cbIfSetPwd = bIfSetPwd;
		this.fke224cbIfEnableDhcp = bIfEnableDhcp;
		this.fke224csAdapterName_1 = sAdapterName_1;
		this.fke224csAdapterMac_1 = sAdapterMac_1;
		this.fke224csIpaddr_1 = sIpaddr_1;
		this.fke224csNetmask_1 = sNetmask_1;
		this.fke224csGateway_1 = sGateway_1;
		this.fke224cusChNum = usChNum;
		this.fke224ciDevPort = iDevPort;
		this.fke224csDevModel = sDevModel;
	}

	public String getfke224csDevName() {
		return fke224csDevName;
	}
}
