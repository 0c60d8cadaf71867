/*
 * Plain public-field holder; Value stays null until it is filled in.
 */
package com.lorrera.user.data;

/**
 * Device reply to the general-config operation: Result 1 on success, the settings in Value.
 */
public class Ke224cDevGeneralInfoRet {
	public int Result;
	public Ke224cDevGeneralInfo Value;
}
