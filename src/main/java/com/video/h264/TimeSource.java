/*
 * Supplies a clock reading as a long through a single method.
 */
package com.video.h264;

public interface TimeSource {
	public long getClockTime();
}
