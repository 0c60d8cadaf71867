/*
 * Plays queued PCM audio frames through one Android AudioTrack on its own audio-priority thread.
 * Each pass of run reads the shared frame list and the public playing and endOfStream flags. While
 * playing, it takes frames from the head of the list and writes the raw bytes of frames whose
 * codec it accepts. It ends once endOfStream is set and the list is empty, tells the listener,
 * then stops and releases the track.
 */
package com.video.h264;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.Player.Source.AudioFrame;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 音频数据播放
 *
 */

public class AudioPlayThread extends Thread {


    /**
     * Once set, run finishes as soon as frameQueue is empty, even while playing is false.
     */
    public boolean endOfStream;

    /**
     * While false, run sleeps 10 ms per pass and takes no frames, so queued audio waits.
     */
    public boolean playing;

    private AudioTrack audioTrack;

    /**
     * Starts at 2 * 80 * 360 = 57600 bytes, but each played frame replaces it with a wrapper over
     * that frame's own data array.
     */
    private ByteBuffer pcmBuffer = ByteBuffer.allocate(2 * 80 * 360);

    /**
     * Frames are always taken from index 0, so audio plays in list order.
     */
    private List<AudioFrame> frameQueue;

    private OnFinishListener listener;

    /**
     * Volatile so a change from another thread is seen by the loop; clearing it lets the current
     * pass finish and then runs the cleanup after the loop.
     */
    public volatile boolean running = true;

    public AudioPlayThread(List<AudioFrame> frameQueue, OnFinishListener listener) {
        this.frameQueue = frameQueue;
        this.listener = listener;
    }

    private final String tag = AudioPlayThread.class.getSimpleName();

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        while (running) {
            try {
                // This check comes before the playing check, so a paused thread still ends and
                // notifies once the stream is over and drained.
                if (endOfStream && frameQueue.isEmpty()) {
                    running = false;
                    if (listener != null) {
                        listener.onFinished();
                    }
                    break;
                }
                if (!playing) {
                    Thread.sleep(10L);
                    continue;
                }
                // On an empty list remove(0) throws IndexOutOfBoundsException, which the last
                // catch ignores, so the loop just tries again.
                AudioFrame audioFrame = frameQueue.remove(0);// 音频帧
                if (audioFrame == null)
                    continue;
                // Only codecs 1 to 8 pass here; of those, the check further down writes just 3, 5
                // and 8.
                if (audioFrame.audioCodec < 1 || audioFrame.audioCodec > 8)
                    continue;
                // sampleRate is multiplied by 1000, so a frame value of 8 asks for 8000 Hz mono
                // 16-bit.
                int buffsize = AudioTrack.getMinBufferSize(audioFrame.sampleRate * 1000, // sampleRateInHz,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                if (buffsize == AudioTrack.ERROR_BAD_VALUE || buffsize == AudioTrack.ERROR) {
                    String msg = "AudioTrack error----------------------------->iMinBufSize:" + buffsize;
                }

                // The track is built once, from the first frame that gets here, and keeps that
                // rate for later frames; on OutOfMemoryError that frame is dropped and the next
                // one tries again.
                if (audioTrack == null) {
                    try {
                        audioTrack = new AudioTrack(/*stream type*/AudioManager.STREAM_MUSIC,
                                audioFrame.sampleRate * 1000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,buffsize, AudioTrack.MODE_STREAM);
                        audioTrack.play();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        continue;
                    }

                }

                ByteBuffer buffer = ByteBuffer.wrap(audioFrame.data.clone(), 0, audioFrame.size);

                buffer.position(0);
                byte[] pcm = null;
                int pcmLen = 0;
                int codec = audioFrame.audioCodec;
                // 这些编码格式在此不播放
                if (codec == 6 || codec == 2 || codec == 4 || codec == 7 || codec == 1) {
                    pcmLen = 0;
                } else {
                    pcmLen = audioFrame.size;
                    pcmBuffer = ByteBuffer.wrap(audioFrame.data, 0, audioFrame.size);
                }
                // Skipped codecs leave pcmLen at 0, so their frames are dropped without a write.
                if (pcmLen <= 0)
                    continue;
                if (pcmBuffer != null)
                    pcmBuffer.position(0);
                pcm = new byte[pcmLen];
                pcmBuffer.get(pcm, 0, pcmLen);
                if (audioTrack == null)
                    return;
                // In MODE_STREAM this write blocks until the track accepts the bytes, which paces
                // the loop to the playback rate.
                audioTrack.write(pcm, 0, pcmLen);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt leaves the loop, so the track cleanup below still runs.
                break;
            } catch (Exception e) {
            }

        }


        if (audioTrack != null) {
            synchronized (audioTrack) {
                if (audioTrack != null) {
                    // stop throws IllegalStateException if the track is not in a stoppable state;
                    // it is ignored so release still frees the track.
                    try {
                        audioTrack.stop();
                    } catch (IllegalStateException e) {
                    }
                    audioTrack.release();
                    audioTrack = null;
                }
            }
        }
        if (pcmBuffer != null) {
            pcmBuffer.clear();
            pcmBuffer = null;
        }

    }

    /**
     * Called on the playback thread only when the loop ends because endOfStream is set and the
     * queue is empty.
     */
    public interface OnFinishListener {

        void onFinished();
    }

}
