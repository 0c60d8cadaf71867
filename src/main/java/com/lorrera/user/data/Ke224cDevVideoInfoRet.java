/*
 * Plain public-field holder; Value stays null until the reply fills it.
 */
package com.lorrera.user.data;

/**
 * Device reply to the record-plan operation: Result 1 on success, the plan in Value.
 */
public class Ke224cDevVideoInfoRet {
	public int Result;
	public Ke224cDevVideoInfo Value;
}
