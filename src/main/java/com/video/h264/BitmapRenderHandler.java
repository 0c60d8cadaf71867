/*
 * Turns frame messages into a Bitmap shown in an ImageView. A message with what 0 ends a session:
 * it resets the render-start flag and, only when player.releaseOnStop is set, clears the view and
 * recycles the bitmap. Any other message carries width in arg1, height in arg2 and a capture flag
 * in obj. The handler rebuilds the bitmap when that size changes and copies pixels into it from
 * the shared buffer field. While player.isPlaying, it then shows the bitmap and reports to the
 * RenderCallback. A failed allocation restarts the player on a background thread and skips the
 * next nine frames that find no bitmap.
 */
package com.video.h264;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.Player.Core.PlayerCore2;
import com.Player.Source.CaptureCallback;

import java.nio.ByteBuffer;

public class BitmapRenderHandler extends Handler {
    /**
     * Replaced rather than resized when the frame size changes; this handler locks on the current
     * instance whenever it recycles or displays it.
     */
    public Bitmap bitmap;//绘图Bitmap
    /**
     * Pixel source for every frame; while it is null, frames are sized but never drawn or
     * reported. Reading starts at position 0, so it must hold at least width × height ×
     * bytes-per-pixel of the current bitmap.
     */
    public ByteBuffer buffer = null;
    /**
     * Set by a failed bitmap allocation; cleared only by a later successful allocation in the
     * no-bitmap branch.
     */
    boolean outOfMemory = false;
    int outOfMemoryCount = 0;
    private ImageView imageView;
    private RenderCallback listener;//回调数据
    // 视频源分辨率，决定bitmap尺寸
    private int videoWidth = 352;
    /**
     * Compared with each frame's corrected size to decide whether the bitmap must be rebuilt; the
     * 352x288 start values only matter once a bitmap exists.
     */
    private int videoHeight = 288;
    // 最近一帧消息给出的尺寸
    public int displayWidth = 352;
    /**
     * Used as the bitmap size when player.displaySizeMode is 1; unlike videoHeight, a 242 height
     * is kept as 242 here.
     */
    public int displayHeight = 288;
    private PlayerCore2 player;
    private boolean sizeNotified = false;//是否已通知渲染开始

    /**
     * player must be non-null, since every message dereferences it; imageView may be null, and
     * drawing then only updates the bitmap.
     */
    public BitmapRenderHandler(PlayerCore2 player, ImageView imageView) {
        this.player = player;
        this.imageView = imageView;
    }

    /**主动垃圾回收，避免内存不足**/
    public void collectGarbage() {
        // System.gc runs on a new thread so the handler's looper thread is not blocked; the 100 ms
        // sleep only delays that thread's exit.
        Thread th = new Thread(new Runnable() {
            public synchronized void run() {
                try {
                    System.gc();
                    Thread.sleep(100);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    public void retryPlayer() {
        // restartPlay runs off the handler thread; any exception it throws is printed and not
        // passed back.
        Thread th = new Thread(new Runnable() {
            public synchronized void run() {
                try {
                    player.restartPlay();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    public void setListener(RenderCallback listener) {
        this.listener = listener;
    }

    /**
     * 相应视频播放，收到视图数据，开始绘制
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {

        // what 0 is the stop signal and carries no size.
        if (msg.what == 0) {
            sizeNotified = false;//重置标记，会话结束
            // Without releaseOnStop, the bitmap and view are left as they are, and only the
            // render-start flag is reset.
            if (!player.releaseOnStop)
                return;
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            if (imageView != null) {
                imageView.postInvalidate();
            }
            if (bitmap != null)
                synchronized (bitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle(); // bitmap 释放
                        bitmap = null;
                    }

                }
            return;
        }
        int tmpVideoWidth = msg.arg1;
        int tmpVideoHeight = msg.arg2;
        boolean isCapture = false;
        try {
            // obj must be a Boolean; null or any other type throws on the cast, is printed, and
            // leaves isCapture false.
            isCapture = (boolean) msg.obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 记录本帧尺寸，未做高度修正
        displayWidth = tmpVideoWidth;
        displayHeight = tmpVideoHeight;
        if (imageView != null) {
            imageView.invalidate();
        }
        // 高度242按240处理
        if (tmpVideoHeight == 242) {
            tmpVideoHeight = 240;
        }
        if ((tmpVideoWidth <= 0) || (tmpVideoHeight <= 0))
            return;
        if ((tmpVideoWidth > 4500) || (tmpVideoHeight > 4500))
            return;
        boolean needNotifySize = false;
        try {

            if (bitmap != null) {
                // Same size as the last allocation, so the existing bitmap is reused and no size
                // notification is sent.
                if ((tmpVideoWidth == videoWidth) && (tmpVideoHeight == videoHeight)) {//同一视频流
                    needNotifySize = false;
                } else {
                    synchronized (bitmap) {//分辨率有变化，bitmap要重新创建
                        if (!bitmap.isRecycled())
                            bitmap.recycle(); // bitmap 释放
                        bitmap = null;
                        collectGarbage();
                        videoWidth = tmpVideoWidth;
                        videoHeight = tmpVideoHeight;
                        needNotifySize = true;
                        // RGB_565 takes 2 bytes per pixel and ARGB_8888 takes 4; for 1280x720,
                        // buffer must then hold 1,843,200 or 3,686,400 bytes respectively.
                        if (player.displaySizeMode == 1)
                            bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.RGB_565);
                        else if (player.renderType == 1)
                            bitmap = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight, Bitmap.Config.RGB_565);
                        else
                            bitmap = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight, Bitmap.Config.ARGB_8888);
                    }
                }
            } else {//bitmap==null 不存在
                // After an allocation failure, frames that find no bitmap are skipped while the
                // incremented count stays below 10. The count is reset after every allocation
                // failure and after a success; the flag is reset only after a successful allocation.
                if (outOfMemory && ++outOfMemoryCount < 10) {
                    return;
                }
                needNotifySize = true;
                videoWidth = tmpVideoWidth;
                videoHeight = tmpVideoHeight;
                if (player.displaySizeMode == 1)
                    bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.RGB_565);
                else if (player.renderType == 1)
                    bitmap = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight, Bitmap.Config.RGB_565);
                else
                    bitmap = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight, Bitmap.Config.ARGB_8888);
                // Success clears the failure state, so a later failure starts a fresh nine-frame
                // skip.
                outOfMemoryCount = 0;
                outOfMemory = false;
            }
        } catch (OutOfMemoryError except) {
            try {
                if (bitmap != null)
                    synchronized (bitmap) {
                        if (!bitmap.isRecycled())
                            bitmap.recycle(); // bitmap 释放
                        bitmap = null;
                    }
                if (imageView != null)
                    imageView.setImageBitmap(null);
                retryPlayer();
                collectGarbage();
                outOfMemory = true;
                outOfMemoryCount = 0;
                return;//内存不足导致，退出
            } catch (Exception e) {
                e.printStackTrace();
            }
            except.printStackTrace();
            needNotifySize = false;
        }
        if (buffer == null)
            return;
        // The copy is done under the buffer's lock, and the null checks are repeated inside it.
        synchronized (buffer) {//将帧数据复制到bitmap
            if (buffer == null)
                return;
            // copyPixelsFromBuffer advances the position, so it is rewound to read each frame from
            // the start.
            buffer.position(0);
            if ((bitmap != null) && (buffer != null))
            {
                bitmap.copyPixelsFromBuffer(buffer);
            }
        }

        if (bitmap != null) {
            synchronized (bitmap) {
                // A bitmap recycled by a stop message, or a player that is no longer playing,
                // suppresses display, callbacks and capture.
                if (!bitmap.isRecycled() && player.isPlaying) {
                    if (imageView != null)
                        imageView.setImageBitmap(bitmap);
                    // Fires once per session; only a what 0 message clears sizeNotified.
                    if (listener != null && !sizeNotified) {//首次收到有效帧，通知
                        listener.onRenderStart();
                        sizeNotified = true;
                    }
                    // Sent after each reallocation with the corrected size, for example 352x240
                    // for a 242-high frame.
                    if (listener != null && needNotifySize) {//分辨率变化，通知修改
                        listener.onVideoSize(videoWidth, videoHeight);
                    }
                    // The displayed bitmap instance itself is handed to the capture callback while
                    // its lock is held.
                    if (isCapture && player.captureCallback != null)
                        player.captureCallback.record(true, bitmap);
                }
            }
        }
    }

}
