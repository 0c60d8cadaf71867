/*
 * Receives video frames by index and type, plus timestamp events.
 */
package com.Player.Source;

public abstract interface MediaDataCallback
{
	public abstract void onVideoFrame(long index, int frameType, byte[] pFrame, int len);

	public abstract void onTimestamp(long id, int type, long time, int value);
}
