/*
 * Serializable bean for a device entry: channel, port, user name, vendor id, stream number,
 * address, id, password and a TDemoDevInfo, each with a plain getter and setter. Defaults are
 * channel 0, port 0, stream 1 and vendor id 1009, with empty strings for the text fields.
 */
package com.lorrera.data;

import com.Player.Source.TDemoDevInfo;

import java.io.Serializable;

public class Ke224cDemoInfo implements Serializable{

	/**
	 * The fields are public, so code can write them directly and bypass the setters; the setters
	 * only assign.
	 */
	public int fke224cDevChNo = 0;
	public int fke224cDevPort = 0;
	public String fke224cDevUserName = "";
	public int fke224cVendorId = 1009;
	public int fke224cDevStreamNo = 1;
	public String fke224cDevIp = "";
	public String fke224cDevId = "";
	public String fke224cDevUserPwd = "";
    /**
     * Stays null until setfke224cinfo is called, because nothing else in this class fills it.
     */
    public TDemoDevInfo fke224cinfo;

    public TDemoDevInfo getfke224cinfo() {
        return fke224cinfo;
    }

    /**
     * Stores the reference as given, so the caller and this bean share the same TDemoDevInfo
     * object.
     */
    public void setfke224cinfo(TDemoDevInfo info) {
        this.fke224cinfo = info;
    }

	public int getfke224cDevChNo() {
		return fke224cDevChNo;
	}

	public void setfke224cDevChNo(int fke224cDevChNo) {
		this.fke224cDevChNo = fke224cDevChNo;
	}

	public int getfke224cDevPort() {
		return fke224cDevPort;
	}

	public void setfke224cDevPort(int fke224cDevPort) {
		this.fke224cDevPort = fke224cDevPort;
	}

	public String getfke224cDevUserName() {
		return fke224cDevUserName;
	}

	public void setfke224cDevUserName(String fke224cDevUserName) {
		this.fke224cDevUserName = fke224cDevUserName;
	}

	public int getfke224cVendorId() {
		return fke224cVendorId;
	}

	public void setfke224cVendorId(int fke224cVendorId) {
		this.fke224cVendorId = fke224cVendorId;
	}

	public int getfke224cDevStreamNo() {
		return fke224cDevStreamNo;
	}

	public void setfke224cDevStreamNo(int fke224cDevStreamNo) {
		this.fke224cDevStreamNo = fke224cDevStreamNo;
	}

	public String getfke224cDevIp() {
		return fke224cDevIp;
	}

	public void setfke224cDevIp(String fke224cDevIp) {
		this.fke224cDevIp = fke224cDevIp;
	}

	public String getfke224cDevId() {
		return fke224cDevId;
	}

	public void setfke224cDevId(String fke224cDevId) {
		this.fke224cDevId = fke224cDevId;
	}

	public String getfke224cDevUserPwd() {
		return fke224cDevUserPwd;
	}

	public void setfke224cDevUserPwd(String fke224cDevUserPwd) {
		this.fke224cDevUserPwd = fke224cDevUserPwd;
	}


}
