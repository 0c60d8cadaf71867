/*
 * Pulls the current video frame from the player's source while one playback session lasts. Each
 * frame is reported to the player, written by the recorder and then queued on the optional
 * FrameWriterThread. The session number is captured at construction, so the loop ends once the
 * player stops playing or moves to another session. Frames read while writer is still null are not
 * queued.
 */
package com.video.h264;

import com.Player.Core.PlayerCore2;
import com.Player.Source.PlayerSdk;
import com.Player.Source.TSourceFrame;

/**
 * Reads the video frames of the player's source once it is open, counts them, hands them to the
 * recorder (local recording) and queues them for the writer (decode and display).
 */
public class FrameFeedThread extends Thread {

    private final VideoRecorder recorder;
    private FrameWriterThread writer;
    private final int session;

    public FrameFeedThread(VideoRecorder recorder) {
        super("FrameFeedThread");
        this.recorder = recorder;
        this.session = recorder.player.getSession();
    }

    public void setWriter(FrameWriterThread writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        PlayerCore2 player = recorder.player;
        try {
            while (player.isPlaying && player.getSession() == session) {
                PlayerSdk source = player.getSource();
                TSourceFrame frame = null;
                if (source != null && player.isOpened() && !player.isPaused) {
                    frame = source.getCurrentFrame();
                }
                if (frame == null) {
                    // Sleeps 5 ms per pass while the source is missing, closed or paused, or has
                    // no frame ready, instead of spinning.
                    Thread.sleep(5);
                    continue;
                }
                // Flag value 2 ends the stream: the player is told and the thread exits without
                // recording or queuing that frame.
                if (frame.iFrameFlag == 2) {
                    player.onEndOfStream();
                    break;
                }
                if (frame.iLen <= 0 || frame.iData == null) {
                    continue;
                }
                player.onVideoFrame(frame);
                try {
                    recorder.writeFrame(frame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (writer != null) {
                    writer.queue(frame);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep ends the thread.
            e.printStackTrace();
        }
    }
}
