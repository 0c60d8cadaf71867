/*
 * Holds a single public int, Child, which defaults to 0; toString prints it.
 */
package com.lorrera.user.data;

public class Ke224cRestartValueChild {
	public int Child;

	@Override
	public String toString() {
		return "RestartValueChild [Child=" + Child
				+ "]";
	}
}
