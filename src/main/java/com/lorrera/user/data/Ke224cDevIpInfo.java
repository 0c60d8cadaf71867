/*
 * Public-field holder for a device's network settings. The MAC, IP address, netmask, gateway and
 * both DNS servers are strings. The DHCP flag, TCP port, HTTP port, client port and MTU are ints.
 * toString lists every field, and any unset string prints as "null".
 */
package com.lorrera.user.data;

public class Ke224cDevIpInfo {

	public String Net_Mac;
	public int Net_DHCP;
	public String Net_IPAddr;
	public String Net_Netmask;
	public String Net_Gateway;
	public String Net_PreferredDNS;
	public String Net_SpareDNS;
	public int Net_TCPPort;
	public int Net_MTU;
	public int Net_HTTPPort;
	public int Net_ClientPort;

	@Override
	public String toString() {
		return "DevIpInfo [Net_Mac=" + Net_Mac
				+ ", Net_DHCP=" + Net_DHCP +
				", Net_IPAddr=" + Net_IPAddr +
				", Net_Netmask=" + Net_Netmask +
				", Net_Gateway=" + Net_Gateway +
				", Net_MainDNS=" + Net_PreferredDNS +
				", Net_SpareDNS=" + Net_SpareDNS +
				", Net_TcpPort=" + Net_TCPPort +
				", Net_HttpPort=" + Net_HTTPPort +
				", Net_ClientPort=" + Net_ClientPort +
				", Net_Mtu=" + Net_MTU + "]";
	}

}
