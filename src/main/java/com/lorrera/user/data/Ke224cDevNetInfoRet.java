/*
 * Plain public-field holder; Value is a Ke224cDevIpInfo and is null until filled.
 */
package com.lorrera.user.data;

/**
 * Device reply to the network-config operation: Result 1 on success, the settings in Value.
 */
public class Ke224cDevNetInfoRet {
	public int Result;
	public Ke224cDevIpInfo Value;
}
