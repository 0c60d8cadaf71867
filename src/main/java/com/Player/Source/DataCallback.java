/*
 * Receives frame info with two data and length arrays, plus typed data chunks.
 */
package com.Player.Source;

public abstract interface DataCallback
{
	public abstract void onFrameInfo(int value1, int value2, byte[] data1, byte[] data2, byte[] len1, byte[] len2);

	public abstract void onData(byte[] b, int type, int len);
}
