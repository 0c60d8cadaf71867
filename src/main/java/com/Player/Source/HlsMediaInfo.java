/*
 * Plain holder of an HLS stream's result code, duration and the codecs, rates and presence of its
 * audio and video.
 */
package com.Player.Source;

/**
 * Media description of an HLS stream, filled by the HLS parser. iMediaTime is the duration.
 */
public class HlsMediaInfo {
    public boolean bHaveAudio;
    public boolean bHaveVideo;
    public int iRet;
    public int iMediaTime;
    public int iVideoCodecId;
    public int iVideoFrameRate;
    public int iAudioCodecId;
    public int iAudioSampleRate;
}
