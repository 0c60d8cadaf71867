/*
 * Reports a snapshot's outcome together with its saved path and bitmap.
 */
package com.Player.Source;

import android.graphics.Bitmap;

public abstract interface SnapshotCallback
{
  public abstract void onSnapshot(boolean success, String path, Bitmap bitmap);
}
