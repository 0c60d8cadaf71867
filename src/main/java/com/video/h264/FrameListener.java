/*
 * Callback interface that hands each source frame to a receiver.
 */
package com.video.h264;

import com.Player.Source.TSourceFrame;

public interface FrameListener {

    void onFrame(TSourceFrame frame);
}
