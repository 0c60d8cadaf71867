/*
 * Plays H.264 frames that arrive as AudioFrame objects in a list shared with the caller. Frames
 * are taken from the head, decoded into an ARGB_8888 pixel buffer and copied into a new Bitmap,
 * which is posted to the ImageView's thread. The loop then sleeps for the frame's duration. The
 * caller feeds the list, toggles playing and sets endOfStream, and release stops the loop and
 * flushes the decoder.
 */
package com.video.h264;

import android.graphics.Bitmap;
import android.os.Process;
import android.widget.ImageView;

import com.Player.Source.AudioFrame;

import java.nio.ByteBuffer;
import java.util.List;

import decode.DecodeResult;

/**
 * Video twin of AudioPlayThread: decodes the queued H.264 frames and shows them on an ImageView,
 * spacing them by the stream's frame durations. It only plays while playing is set, and ends once
 * endOfStream is set and the queue is empty.
 */
public class VideoPlayThread extends Thread {

    public interface OnFinishListener {
        void onFinished();
    }

    public volatile boolean running = true;
    public boolean playing;
    public boolean endOfStream;

    private final List<AudioFrame> frameQueue;
    private final ImageView imageView;
    private final OnFinishListener listener;
    private NetCamVideoDecode decoder;
    /**
     * Starting capacity for 352x288 at 4 bytes per pixel (405,504 bytes). show replaces it when a
     * picture needs more.
     */
    private ByteBuffer pixels = ByteBuffer.allocate(352 * 288 * 4);

    public VideoPlayThread(List<AudioFrame> frameQueue, ImageView imageView, OnFinishListener listener) {
        this.frameQueue = frameQueue;
        this.imageView = imageView;
        this.listener = listener;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        decoder = new NetCamVideoDecode();
        decoder.skipFrames(0);
        while (running) {
            try {
                // Checked before playing, so a paused stream still finishes and notifies the
                // listener once the list is empty.
                if (endOfStream && frameQueue.isEmpty()) {
                    running = false;
                    if (listener != null) {
                        listener.onFinished();
                    }
                    break;
                }
                if (!playing || frameQueue.isEmpty()) {
                    Thread.sleep(10L);
                    continue;
                }
                AudioFrame frame = frameQueue.remove(0);
                if (frame == null || frame.data == null || frame.size <= 0) {
                    continue;
                }
                show(frame);
                // Paces frames by their duration in ms, or 40 ms when the duration is absent.
                Thread.sleep(frame.duration > 0 ? frame.duration : 40);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void show(AudioFrame frame) {
        DecodeResult result = decoder.decodeFrameWithOutput(ByteBuffer.wrap(frame.data), frame.size, pixels,
                FrameWriterThread.OUT_RGBA8888);
        if (result.size <= 0) {
            int w = decoder.getDecoderType();
            int h = decoder.getBufferedCount();
            // Same grow-and-convert rule as FrameWriterThread: only positive values whose product
            // at 4 bytes exceeds the capacity make a new buffer. Otherwise this frame shows
            // nothing.
            if (w <= 0 || h <= 0 || w * h * 4 <= pixels.capacity()) {
                return;
            }
            pixels = ByteBuffer.allocate(w * h * 4);
            result = decoder.decodeBuffer(pixels, FrameWriterThread.OUT_RGBA8888);
        }
        // A new Bitmap per frame keeps the posted picture from being overwritten by the next
        // decode. Rewinding to position 0 makes the copy start at the first pixel.
        final Bitmap picture = Bitmap.createBitmap(result.width, result.height, Bitmap.Config.ARGB_8888);
        pixels.position(0);
        picture.copyPixelsFromBuffer(pixels);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(picture);
            }
        });
    }

    public void release() {
        // Clears running so the loop exits after its current step, then flushes and drops the
        // decoder.
        running = false;
        if (decoder != null) {
            decoder.flush();
            decoder = null;
        }
    }
}
