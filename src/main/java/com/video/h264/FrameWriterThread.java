/*
 * Consumes the frames FrameFeedThread queues and decodes each into a pixel ByteBuffer shared with
 * the BitmapRenderHandler through render.buffer. After each picture it posts a draw message and
 * has the recorder take its snapshot. Writes happen under the buffer's monitor. When a picture
 * needs more space, the buffer is swapped under the old buffer's monitor, and a null render.buffer
 * ends the loop. The backlog is bounded by dropping queued frames until the next key frame.
 */
package com.video.h264;

import android.os.Handler;
import android.os.Looper;

import com.Player.Core.PlayerCore2;
import com.Player.Source.TSourceFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import decode.DecodeResult;

/**
 * Decodes the queued video frames into the render handler's pixel buffer and asks the handler to
 * show them; after each picture a pending snapshot is taken. When the session ends the decoder is
 * closed and the handler is told (message 0).
 */
public class FrameWriterThread extends Thread {

    /** Decoder output: pixels in the memory order of an ARGB_8888 Bitmap. */
    public static final int OUT_RGBA8888 = 0;
    /** Decoder output: RGB565 pixels. */
    public static final int OUT_RGB565 = 1;
    /** Frames allowed to wait; beyond this the queue is dropped up to the next key frame. */
    private static final int MAX_QUEUED = 50;

    private final PlayerCore2 player;
    private final VideoRecorder recorder;
    private final LinkedBlockingQueue<TSourceFrame> frames = new LinkedBlockingQueue<>();
    /**
     * Set by queue when the backlog is dropped. While it is set, every frame whose Framekind is
     * not 1 is discarded, so decoding restarts at a key frame.
     */
    private volatile boolean waitKeyFrame;
    private final int session;

    public FrameWriterThread(PlayerCore2 player, VideoRecorder recorder) {
        super("FrameWriterThread");
        this.player = player;
        this.recorder = recorder;
        this.session = player.getSession();
    }

    public void queue(TSourceFrame frame) {
        // Clears the whole backlog rather than just the oldest frame. For example, offering a
        // frame while 50 wait empties the queue, and nothing is queued again until a Framekind 1
        // frame arrives.
        if (frames.size() >= MAX_QUEUED) {
            frames.clear();
            waitKeyFrame = true;
        }
        if (waitKeyFrame) {
            if (frame.Framekind != 1) {
                return;
            }
            waitKeyFrame = false;
        }
        frames.offer(frame);
    }

    @Override
    public void run() {
        BitmapRenderHandler render = recorder.snapshot;
        NetCamVideoDecode decoder = NetCamVideoDecode.createDecoder(player, 0, new Handler(Looper.getMainLooper()));
        // renderType 1 selects RGB565 at 2 bytes per pixel; any other value selects the ARGB_8888
        // order at 4.
        int format = player.renderType == 1 ? OUT_RGB565 : OUT_RGBA8888;
        int bytesPerPixel = format == OUT_RGB565 ? 2 : 4;
        // The initial size comes from the recorder, e.g. 640x480 at 4 bytes gives 1,228,800 bytes.
        // The same object is published to the handler.
        ByteBuffer out = ByteBuffer.allocate(recorder.getWidth() * recorder.getHeight() * bytesPerPixel);
        render.buffer = out;
        try {
            while (player.isPlaying && player.getSession() == session) {
                // The timed poll makes the loop recheck isPlaying and the session at least every
                // 20 ms, even while the queue is empty.
                TSourceFrame frame = frames.poll(20, TimeUnit.MILLISECONDS);
                if (frame == null || decoder == null) {
                    continue;
                }
                DecodeResult result;
                // Writes under the buffer's monitor, so any reader that holds the same monitor
                // never sees a half-written picture.
                synchronized (out) {
                    result = decoder.decodeFrameWithOutput(ByteBuffer.wrap(frame.iData), frame.iLen, out, format);
                }
                if (result.size <= 0) {
                    // No picture, or one larger than the buffer: then the buffer grows and the
                    // picture is converted again.
                    int w = decoder.getDecoderType();
                    int h = decoder.getBufferedCount();
                    // A new buffer is made only when both values are positive and their product
                    // needs more than the current capacity. For example, 1280x720 at 4 bytes needs
                    // 3,686,400 bytes, which exceeds a 1,228,800-byte buffer.
                    if (w <= 0 || h <= 0 || w * h * bytesPerPixel <= out.capacity()) {
                        continue;
                    }
                    ByteBuffer bigger = ByteBuffer.allocate(w * h * bytesPerPixel);
                    // The swap happens under the old buffer's monitor. If render.buffer was
                    // withdrawn (null) meanwhile, the loop stops instead of publishing a new one.
                    synchronized (out) {
                        if (render.buffer == null) {
                            break;
                        }
                        render.buffer = bigger;
                    }
                    out = bigger;
                    synchronized (out) {
                        result = decoder.decodeBuffer(out, format);
                    }
                }
                if (render.buffer == null) {
                    break;
                }
                // The recorder's size follows each decoded picture, and frames counts decoded
                // pictures, not frames queued.
                recorder.width = result.width;
                recorder.height = result.height;
                recorder.frames++;
                player.frameAvailable = true;
                // Keeps at most one draw message 1 pending. If the handler is behind, later
                // pictures overwrite the buffer before it draws. arg1 and arg2 carry the size, and
                // obj says whether recording with a capture callback is active.
                if (!render.hasMessages(1)) {
                    render.obtainMessage(1, result.width, result.height,
                            Boolean.valueOf(player.recordingActive && player.captureCallback != null)).sendToTarget();
                }
                recorder.takeSnapshot();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the break paths, so the decoder is always flushed and
            // message 0 always sent.
            if (decoder != null) {
                decoder.flush();
            }
            render.sendEmptyMessage(0);
        }
    }
}
