package com.stream;

public class WebRtcUtils {

    static {
        // Loads the native library that holds the noise-suppression functions below.
        System.loadLibrary("NetCamRtc");
    }

    /**
     * 降噪初始化
     *
     * @param level 降噪级别
     */
    public static native void webRtcNsInit(int level);

    /**
     * 降噪处理
     *
     * @param fs        采样率
     * @param audio_buf 音频数据
     * @return 降噪处理后的音频数据
     */
    public static native short[] webRtcNsProcess(int fs, int mSamples, short[] audio_buf);

    /**
     * 释放降噪资源
     */
    public static native int webRtcNsFree();
}
