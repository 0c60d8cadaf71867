/*
 * One frame read from a source, with its codec, kind, timing and flags.
 */
package com.Player.Source;

/**
 * One media frame read from a source. Video EncodeType 0/1/4 (H.264 and the like), 2/3 codecs
 * whose first frame counts as key; audio 10 PCM, 11 G.711A, 14 AAC, 15, 17 G.711U, 18 G.726.
 * Framekind 1 = key frame. iFrameFlag 1 = error, 2 = end of stream. iPTS and dwPlayPos in ms.
 */
public class TSourceFrame {
    /**
     * Number of valid bytes. RecordFileDownloader copies exactly this many from its buffer.
     */
    public int iLen;
    public byte[] iData;
    public int iPTS;
    public int Framekind;
    public int EncodeType;
    public int iVideoFrameRate;
    public int iAudioSampleRate;
    public int iFrameFlag;
    public int iStatue;
    public int dwPlayPos;
}
