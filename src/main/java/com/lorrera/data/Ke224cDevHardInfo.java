/*
 * Serializable holder of device hardware and version details, as strings and integer counts,
 * filled by assigning its public fields after the empty constructor, with toString listing each
 * field.
 */
package com.lorrera.data;

import java.io.Serializable;

public class Ke224cDevHardInfo implements Serializable {
	public String Dev_Type;
	public String Dev_Serial;
	public String Dev_Model;
	public String P2P_Version;
	public int Channel_Num;
	public String SYS_Version;
	public int Cloud_State;
	public int Cloud_Fail;
	public String SYS_Build;
	public String Dev_Name;
	/**
	 * Sys_Version and P2p_Version are separate fields from SYS_Version and P2P_Version because
	 * Java names are case-sensitive. Each pair holds independent values, and toString prints all
	 * four.
	 */
	public String Sys_Version;
	public String Extern_Version;
	public String Publish_Date;
	public int HDChannel_num;
	public int IPChannel_num;
	public String P2p_Version;
	public String P2p_Serial;

	public Ke224cDevHardInfo() {
	}

	@Override
	public String toString() {
		return "DevHardInfo{" +
				"Dev_Type='" + Dev_Type + '\'' +
				", Dev_Serial='" + Dev_Serial + '\'' +
				", Dev_Model='" + Dev_Model + '\'' +
				", P2P_Version='" + P2P_Version + '\'' +
				", Channel_Num=" + Channel_Num +
				", SYS_Version='" + SYS_Version + '\'' +
				", Cloud_State=" + Cloud_State +
				", Cloud_Fail=" + Cloud_Fail +
				", SYS_Build='" + SYS_Build + '\'' +
				", Dev_Name='" + Dev_Name + '\'' +
				", Sys_Version='" + Sys_Version + '\'' +
				", Extern_Version='" + Extern_Version + '\'' +
				", Publish_Date='" + Publish_Date + '\'' +
				", HDChannel_num=" + HDChannel_num +
				", IPChannel_num=" + IPChannel_num +
				", P2p_Version='" + P2p_Version + '\'' +
				", P2p_Serial='" + P2p_Serial + '\'' +
				'}';
	}
}
