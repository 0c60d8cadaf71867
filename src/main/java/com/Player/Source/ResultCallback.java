/*
 * Reports an integer result code and returns a boolean to the caller.
 */
package com.Player.Source;

public abstract interface ResultCallback
{
	public abstract boolean result(int code);
}
