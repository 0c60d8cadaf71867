/*
 * Plain holder for one parsed audio or video frame. Only the first size bytes of data are
 * meaningful.
 */
package com.Player.Source;

/**
 * A parsed media frame queued for playback (FileDownloadParser fills it; AudioPlayThread and the
 * video play thread read it). audioCodec is the frame type: 0 video, otherwise the audio codec.
 * size is the number of valid bytes in data; sampleRate is in kHz.
 */
public class AudioFrame {
    public int audioCodec;
    public int keyFrame;
    public byte[] data;
    public int size;
    public int pts;
    public int duration;
    /**
     * Defaults to 8, meaning 8 kHz.
     */
    public int sampleRate = 8;
}
