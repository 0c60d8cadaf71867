/*
 * Plain reply holder. toString prints Result and relies on Ke224cDevHardInfo's own toString for
 * Value.
 */
package com.lorrera.user.data;

import com.lorrera.data.Ke224cDevHardInfo;

/**
 * Device reply to the hardware-info operation: Result 1 on success, the info in Value.
 */
public class Ke224cDevHardInfoRet {
	public int Result;
	public Ke224cDevHardInfo Value;

	@Override
	public String toString() {
		return "DevHardInfoRet [Result=" + Result + ", Value=" + Value + "]";
	}
}
