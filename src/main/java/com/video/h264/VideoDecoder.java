/*
 * Declares the contract for a video decoder: int playback-state codes from 0 to 6, switches for
 * enabling, skipping, flushing and rate, and several decode entry points that return a
 * DecodeResult.
 */
package com.video.h264;

import java.nio.ByteBuffer;

import decode.DecodeResult;

/** 解码接口 */
public interface VideoDecoder {
    // 播放状态常量
    int STATE_STOPPED = 0;
    /**
     * Interface fields are implicitly public static final, so these states are plain int
     * constants.
     */
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;
    int STATE_BUFFERING = 3;
    int STATE_SEEKING = 4;
    int STATE_ENDED = 5;
    int STATE_ERROR = 6;

    /** 设置解码开关 */
    void setDecodeEnabled(boolean enabled);

    /** 获取视频帧队列大小 */
    int getQueueSize();

    /** 填充当前帧缓存数量 */
    int getBufferedCount();

    /** 跳过指定数量的帧 */
    int skipFrames(int count);

    void flush();

    DecodeResult decodeFrame(ByteBuffer output);

    void setPlaybackRate(int rate);

    DecodeResult decodeFrameWithOutput(ByteBuffer input, int inputLength, ByteBuffer output, int flags);

    int readFrame(ByteBuffer buffer, int length);

    DecodeResult decodeBuffer(ByteBuffer output, int flags);

    int getDecoderType();
}
