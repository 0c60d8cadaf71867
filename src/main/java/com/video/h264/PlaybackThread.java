/*
 * Runs one player session. It opens the source and returns at once if that fails, then reads the
 * source's frames in a loop. Audio payloads are decoded to 16-bit mono PCM and written to a
 * streaming AudioTrack, which is rebuilt whenever the sample rate changes. The source is checked
 * every 500 ms, and a failed check ends the loop. On every exit the track is stopped and released
 * before threadStopped is set.
 */
package com.video.h264;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.Player.Core.PlayerCore2;
import com.Player.Source.PlayerSdk;
import com.Player.Source.TSourceFrame;

/**
 * Session thread of a player: opens the source (blocking while a device connects), then plays the
 * source's audio frames while the player is not muted and watches the source's state. It sets
 * player.threadStopped when it ends, which VideoRecorder.waitForStop waits for.
 */
public class PlaybackThread extends Thread {

    private final PlayerCore2 player;
    private AudioTrack audioTrack;
    private int trackRate;
    /**
     * Reused sample buffer that ensure grows and never shrinks, so only the first samples entries
     * are valid for the current frame.
     */
    private short[] pcm = new short[0];

    public PlaybackThread(PlayerCore2 player) {
        super("PlaybackThread");
        this.player = player;
    }

    @Override
    public void run() {
        try {
            if (!player.openSource()) {
                return;
            }
            long lastCheck = 0;
            while (player.threadRunning && player.isPlaying) {
                long now = System.currentTimeMillis();
                // Throttles checkSource to once per 500 ms. lastCheck starts at 0, so the first
                // pass always checks.
                if (now - lastCheck >= 500) {
                    lastCheck = now;
                    if (!player.checkSource()) {
                        break;
                    }
                }
                PlayerSdk source = player.getSource();
                TSourceFrame frame = (source == null || player.isPaused) ? null : source.getNextFrame();
                if (frame == null || frame.iLen <= 0 || frame.iData == null) {
                    // A missing, empty or paused frame costs a 10 ms sleep instead of a busy loop.
                    Thread.sleep(10);
                    continue;
                }
                // Muted frames are still read and dropped, so the source keeps advancing.
                if (!player.isMute()) {
                    play(frame);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // stop may throw on a track in a bad state. The exception is swallowed so that release
            // and the threadStopped flag are still reached.
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (Exception ignored) {
                }
                audioTrack.release();
                audioTrack = null;
            }
            player.threadStopped = true;
        }
    }

    /** Decodes one audio frame to 16-bit PCM (PCM 10, G.711A 11, G.711U 17) and plays it. */
    private void play(TSourceFrame frame) {
        int n = frame.iLen;
        int samples;
        if (frame.EncodeType == 11 || frame.EncodeType == 17) {
            // G.711 bytes expand one-to-one into samples, e.g. a 320-byte frame gives 320 samples.
            samples = n;
            ensure(samples);
            for (int i = 0; i < n; i++) {
                pcm[i] = frame.EncodeType == 11 ? alaw(frame.iData[i]) : ulaw(frame.iData[i]);
            }
        } else if (frame.EncodeType == 10) {
            // Raw PCM is little-endian, two bytes per sample, so an odd trailing byte is ignored.
            // The high byte keeps its sign: bytes 0x00, 0xFF give -256, and 0x34, 0x12 give 4660.
            samples = n / 2;
            ensure(samples);
            for (int i = 0; i < samples; i++) {
                pcm[i] = (short) ((frame.iData[2 * i] & 0xff) | (frame.iData[2 * i + 1] << 8));
            }
        } else {
            return;
        }
        // A rate of 0 or less falls back to 8000 Hz. Values under 1000 are read as kHz, so 16
        // becomes 16000; larger values are used as given.
        int rate = frame.iAudioSampleRate <= 0 ? 8000 : frame.iAudioSampleRate < 1000 ? frame.iAudioSampleRate * 1000 : frame.iAudioSampleRate;
        if (audioTrack == null || trackRate != rate) {
            if (audioTrack != null) {
                audioTrack.release();
            }
            int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, samples * 4), AudioTrack.MODE_STREAM);
            audioTrack.play();
            trackRate = rate;
        }
        audioTrack.write(pcm, 0, samples);
    }

    private void ensure(int samples) {
        if (pcm.length < samples) {
            pcm = new short[samples];
        }
    }

    static short alaw(byte b) {
        // Bit 7 gives the sign (set means positive), bits 4-6 the segment and bits 0-3 the
        // mantissa. For example, 0xD5 gives a = 0x80, segment 0, t = 8, result +8.
        int a = (b ^ 0x55) & 0xff;
        int t = (a & 0x0f) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else {
            t = (t + 0x108) << (seg - 1);
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }

    static short ulaw(byte b) {
        // The byte is inverted, the mantissa is shifted up by 3 and biased by 0x84, then shifted
        // by the segment and the bias is removed. For example, 0xFF gives u = 0, t = 0x84, result
        // 0.
        int u = ~b & 0xff;
        int t = ((u & 0x0f) << 3) + 0x84;
        t <<= (u & 0x70) >> 4;
        return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }
}
