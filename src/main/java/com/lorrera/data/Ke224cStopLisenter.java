/*
 * Single-method callback used after a video window stops.
 */
package com.lorrera.data;

/**
 * Called when a video window has finished stopping; the window may be null when a whole layout
 * was stopped. May be called off the UI thread.
 */
public interface Ke224cStopLisenter {
	void complete(Ke224cVideoCanvas canvas);
}
