/*
 * Receives one frame's index, type, timestamp, data and length.
 */
package com.Player.Source;

public abstract interface TimedDataCallback
{
	public abstract void onFrame(long index, int frameType, long timestamp, byte[] data, int len);
}
