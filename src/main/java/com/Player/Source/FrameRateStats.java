/*
 * Holds frame counters and timestamps and derives frames per second, reporting 1 instead of 0.
 */
package com.Player.Source;

public class FrameRateStats {
	public int frameCount = 0;
	public long startTime = 0;
	public long lastTime = 0;
	public long endTime = 0;
	public int lastFrameSize;
	public int getFps() {
		int fps = (int) (frameCount/((double)(endTime-startTime)/1000));
		return fps==0?1:fps;
	}
}
