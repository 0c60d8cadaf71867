/*
 * Downloads a media file over HTTP, feeds its bytes to a native parser, and queues the parsed
 * frames for separate video and audio play threads. init must run first because it creates the two
 * synchronized frame lists that addFrame fills and the decoders read. Control runs through STATE:
 * start2 or resume sets REFRESH and starts a DownloadThread, the first frame passed to addFrame
 * sets PLAY and starts both decoders, and pause, stop or both decoders finishing move it on.
 * playLock guards the state changes made in addFrame, pause and the finish listeners. downloadLock
 * makes a new DownloadThread wait until the previous one has released it.
 */
package com.stream;

import android.widget.ImageView;

import com.Player.Source.AudioFrame;
import com.video.h264.AudioPlayThread;
import com.video.h264.VideoPlayThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FileDownloadParser {
    private List<AudioFrame> videoFrames;
    private List<AudioFrame> audioFrames;
    private String url;
    private VideoPlayThread videoDecoder;
    private AudioPlayThread audioDecoder;
    private ImageView imageView;
    private final String debugTag = "testDebugUsage";
    private DownloadThread downloadThread;
    /**
     * Handle returned by ParseOpen in start2 and passed to every native call. A new handle is
     * opened on each start2.
     */
    private long parserHandle;
    /**
     * Starts at STOP, so start2 is the only method that can begin a download.
     */
    private STATE state = STATE.STOP;

    public enum STATE {
        REFRESH, PLAY, PAUSE, STOP
    }

    ;

    /**
     * Set from Content-Length by each download attempt. Stays -1 until the first response arrives.
     */
    private volatile int fileLength = -1;
    /**
     * Bytes the parser has accepted so far, and the offset used for the next Range request. Kept
     * across resume and reset to 0 when a download starts from STOP.
     */
    private volatile int downloadedBytes;

    /**
     * Fair locks, so waiting threads acquire them in arrival order.
     */
    private ReentrantLock playLock = new ReentrantLock(true);
    private ReentrantLock downloadLock = new ReentrantLock(true);

    /**
     * Only code 255 has an effect. Setting closeResult to 0 makes a running download loop return
     * at its next chunk, and makes stop() skip ParseClose.
     */
    public void onDecodeFailed(int errCode) {
        if (errCode == 255) {
            if (isDownloadActive()) {
                downloadThread.closeResult = 0;
            }
            stopDownloadThread();
            if (isVideoRunning()) {
                videoDecoder.endOfStream = true;
                videoDecoder.playing = false;
            }
            if (isAudioRunning()) {
                audioDecoder.endOfStream = true;
                audioDecoder.playing = false;
            }
        }
    }

    /**
     * Called for each parsed frame. Type 0 is video and carries only a length; any other type is
     * audio with pts and duration. Unless paused or stopped, every frame also sets PLAY and starts
     * any decoder that is not running.
     */
    public void addFrame(int type, int keyFrame, byte[] pucFrameData, int uiDataLen, int pts, int duration) {

        // The state check and the decoder start run under playLock, so a concurrent pause or
        // finish listener cannot interleave with them. The frame itself is queued after the
        // unlock.
        playLock.lock();
        if (state != STATE.PAUSE && state != STATE.STOP) {
            this.state = STATE.PLAY;
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }

            startDecoders();
        }
        playLock.unlock();
        AudioFrame af = new AudioFrame();
        af.audioCodec = type;
        af.keyFrame = keyFrame;
        af.data = pucFrameData;
        // For example, a type-0 frame of 1500 bytes keeps size 1500 but leaves pts and duration
        // unset, while a type-1 frame stores all three.
        if (type == 0) {
            af.size = uiDataLen;
            videoFrames.add(af);
        } else {
            af.size = uiDataLen;
            af.pts = pts;
            af.duration = duration;
            audioFrames.add(af);
        }
    }

    public STATE getState() {
        return state;
    }

    public void init(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
        // Synchronized because the download thread appends while the play threads, which receive
        // these lists in startDecoders, read them.
        this.videoFrames = Collections.synchronizedList(new ArrayList<AudioFrame>());
        this.audioFrames = Collections.synchronizedList(new ArrayList<AudioFrame>());
    }

    public void pause() {
        playLock.lock();
        // Pausing needs state PLAY and a zero result from ParseCtrlMedia with command 0. Otherwise
        // the lock is released and nothing changes.
        if (state != STATE.PLAY || 0 != ParseCtrlMedia(parserHandle, 0)) {
            playLock.unlock();
            return;
        }
        state = STATE.PAUSE;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        // downloadedBytes is left as it is, so resume can continue from the same offset.
        stopDownloadThread();
        if (isVideoRunning()) {
            videoDecoder.playing = true;
        }
        if (isAudioRunning()) {
            audioDecoder.playing = true;
        }
        playLock.unlock();
    }

    public void start2() {
        if (state != STATE.STOP) {
            return;
        }
        // If ParseStart fails, the method returns with state still STOP.
        parserHandle = ParseOpen(null);
        int ret = ParseStart(parserHandle, 1);
        if (ret != 0) return;
        this.state = STATE.REFRESH;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }

        videoFrames.clear();
        audioFrames.clear();
        if (isVideoRunning()) {
            videoDecoder.playing = false;
        }
        if (isAudioRunning()) {
            audioDecoder.playing = false;
        }
        // stopDownloadThread marks any current thread as stopped, so startDownloadThread then
        // creates a fresh one. Passing STOP makes that thread reset downloadedBytes to 0.
        stopDownloadThread();
        startDownloadThread(STATE.STOP);
    }

    public void restart() {
        // stop leaves state at STOP, which is what start2's guard requires.
        stop();
        start2();
    }

    public void resume() {
        if (state != STATE.PAUSE) {
            return;
        }
        // Command 1 resumes the parser. Passing PAUSE to the new thread keeps downloadedBytes, so
        // the Range request continues where the paused thread stopped.
        int ret = ParseCtrlMedia(parserHandle, 1);
        if (ret != 0) return;
        if (isVideoRunning()) {
            videoDecoder.playing = false;
        }
        if (isAudioRunning()) {
            audioDecoder.playing = false;
        }
        state = STATE.REFRESH;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        stopDownloadThread();
        startDownloadThread(STATE.PAUSE);
    }

    private OnStateChangeListener stateListener;

    public void setStateListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Each listener reports STOP only if the other decoder is no longer running.
     */
    void startDecoders() {
        if (!isVideoRunning()) {
            videoDecoder = new VideoPlayThread(videoFrames, imageView, new VideoPlayThread.OnFinishListener() {

                @Override
                public void onFinished() {
                    if (audioDecoder.running) {
                        return;
                    }
                    playLock.lock();
                    state = STATE.STOP;
                    if (stateListener != null) {
                        stateListener.onStateChanged(state);
                    }
                    playLock.unlock();
                }
            });
            videoDecoder.start();
        }
        if (!isAudioRunning()) {
            audioDecoder = new AudioPlayThread(audioFrames, new AudioPlayThread.OnFinishListener() {

                @Override
                public void onFinished() {
                    if (videoDecoder.running) {
                        return;
                    }
                    playLock.lock();
                    state = STATE.STOP;
                    if (stateListener != null) {
                        stateListener.onStateChanged(state);
                    }
                    playLock.unlock();
                }
            });
            audioDecoder.start();
        }
    }

    /**
     * Does nothing while a thread is active. Callers stop the old thread first.
     */
    void startDownloadThread(STATE state) {
        if (!isDownloadActive()) {
            downloadThread = new DownloadThread(state);
            downloadThread.start();
        }
    }

    class DownloadThread extends Thread {
        int closeResult = -1;
        /**
         * One shared instance, thrown to route the length checks into the retrying catch branch.
         */
        IOException ioException = new IOException();
        STATE startState;
        boolean stopped;

        DownloadThread(STATE state) {
            this.startState = state;
        }

        public void run() {

            InputStream is = null;
            HttpURLConnection conn = null;
            // only I/O failures resume the download from the current position
            boolean retry = false;
            // the count when this attempt began: only an attempt that moved it is retried
            int startBytes = downloadedBytes;
            try {
                // If interrupted while waiting, control goes to the InterruptedException branch,
                // with no retry and no lock held.
                downloadLock.lockInterruptibly();
                // These flags are checked again after the lock is acquired, since a stop or close
                // may have arrived while this thread waited.
                if (stopped || closeResult == 0) {
                    return;
                }
                if (startState == STATE.STOP) {
                    downloadedBytes = 0;//not for resume
                }
                startBytes = downloadedBytes;
                URL url = new URL(FileDownloadParser.this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // A first request only learns the total size; a negative length (unknown) is
                // treated as an I/O failure.
                fileLength = conn.getContentLength();
                if (fileLength < 0) {
                    throw ioException;
                }
                // Example: a kept count of 12000 against a 10000-byte file resets the count to 0
                // and fails. Because 0 differs from startBytes (12000), the finally block retries
                // from the start.
                if (downloadedBytes > fileLength) {
                    downloadedBytes = 0;
                    throw ioException;
                }
                // The file is already complete. With retry false, finally only releases the lock.
                if (fileLength == downloadedBytes) {
                    return;
                }
                conn.disconnect();
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty("Content-Type",
                        "application/octet-stream");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setReadTimeout(20 * 1000);
                conn.setConnectTimeout(20 * 1000);
                // Example: with 4096 bytes done and length 10000, the header is
                // "bytes=4096-10000".
                conn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-" + fileLength);
                byte[] buffer = new byte[1024];
                is = conn.getInputStream();
                int len = -1;
                while ((len = is.read(buffer)) > 0) {
                    if (closeResult == 0) {
                        return;
                    }
                    // A nonzero parser result ends the thread without a retry.
                    int ret = ParseInput(parserHandle, buffer, len);
                    if (ret != 0) {
                        return;
                    }
                    // The count advances only after the parser accepts the chunk, so a resume
                    // never skips data.
                    downloadedBytes += len;
                    // stopped is checked after counting, so a stop still leaves the offset
                    // accurate for resume.
                    if (stopped) {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                retry = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != is) {
                        is.close();
                        is = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
                // An I/O failure that leaves the file incomplete, after an attempt that moved the
                // count, with no stop requested and the parser not closed, recurses into run() with
                // startState PAUSE so downloadedBytes is kept and the next Range request resumes
                // there. An attempt that moved nothing (server unreachable, no length) ends the
                // thread. The lock is reentrant, so the nested call's lockInterruptibly succeeds
                // on the same thread.
                if (retry && downloadedBytes != startBytes && downloadedBytes != fileLength && closeResult != 0 && !stopped) {
                    state = STATE.REFRESH;
                    startState = STATE.PAUSE;
                    run();
                }
                // The lock is not held if lockInterruptibly was interrupted, and unlocking then
                // would throw IllegalMonitorStateException. Each nested run() unlocks once, which
                // matches the hold count.
                if (downloadLock.isHeldByCurrentThread()) {
                    downloadLock.unlock();
                }
            }
        }
    }

    //parser
    private native long ParseOpen(String url);

    private native int ParseStart(long hInst, int iModeFlag);

    /**
     * Called with command 0 by pause and 1 by resume. Both treat 0 as success.
     */
    private native int ParseCtrlMedia(long hInst, int cmdId);

    /**
     * Each downloaded chunk goes through here. A nonzero return stops the download.
     */
    private native int ParseInput(long hInst, byte[] pData, int sDataLen);

    private native int ParseClose(long hInst);

    static {
        // Runs once at class initialization. Loading fails with UnsatisfiedLinkError if the
        // library is absent.
        System.loadLibrary("NetCamProtocol");
    }

    public void stop() {
        if (state == STATE.STOP) {
            return;
        }
        state = STATE.STOP;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        // The download thread is told to stop before the decoders, so no new frames arrive for
        // them.
        stopDownloadThread();
        stopDecoders();
        if (isVideoRunning()) {
            videoDecoder.release();
        }
        if (downloadThread != null) {
            // ParseClose runs only if a download thread has existed and closeResult is not already
            // 0. The stored result then prevents a second close.
            if (downloadThread.closeResult != 0) {
                downloadThread.closeResult = ParseClose(parserHandle);
            }
        }
    }

    /**
     * A thread that ended on its own still counts as active until stopDownloadThread marks it,
     * which is why start2 and resume call that first.
     */
    private boolean isDownloadActive() {
        return (downloadThread != null && !downloadThread.stopped);
    }

    private boolean isVideoRunning() {
        return (videoDecoder != null && videoDecoder.running);
    }

    private boolean isAudioRunning() {
        return (audioDecoder != null && audioDecoder.running);
    }

    void stopDecoders() {
        if (isVideoRunning()) {
            videoDecoder.running = false;
            // The interrupt wakes the thread if it is blocked, and the cleared running flag tells
            // it to exit.
            videoDecoder.interrupt();
        }
        if (isAudioRunning()) {
            audioDecoder.running = false;
            audioDecoder.interrupt();
        }
    }

    void stopDownloadThread() {
        if (isDownloadActive()) {
            downloadThread.stopped = true;
            // The download loop sees stopped only after its current read returns.
            downloadThread.interrupt();
        }
    }

    public interface OnStateChangeListener {
        /**
         * Called under playLock from addFrame, pause and the finish listeners, and without it from
         * start2, resume and stop.
         */
        public void onStateChanged(STATE state);
    }
}
