/*
 * Public fields only; read Value only when Result shows success.
 */
package com.lorrera.data;

/**
 * Device reply to the encode-config operation: Result 1 on success, the settings in Value.
 */
public class Ke224cDevCodeInfoRet {
	public int Result;
	public Ke224cDevCodeInfo Value;
}
