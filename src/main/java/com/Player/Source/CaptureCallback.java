/*
 * Receives capture results, either as a bitmap or as a saved file path.
 */
package com.Player.Source;

import android.graphics.Bitmap;

public abstract interface CaptureCallback
{
	public abstract void record(boolean success, Bitmap bitmap);
	public abstract void finish(boolean success, String path);
}
