/*
 * Drives one playback session at a time. prepare picks the connection string and the view, play or
 * playRecord start a session on the UI thread, and stop ends it. Each session raises the session
 * counter and hands control to the VideoRecorder, whose threads call back into openSource,
 * checkSource and onVideoFrame. Those callbacks update the play state, the idle status and the
 * statistics that the app polls. The source is made lazily from the connection string and reused
 * until prepare or release. Volatile flags are the state shared between the app thread, the UI
 * handler and the pipeline threads.
 */
package com.Player.Core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.Player.Source.CaptureCallback;
import com.Player.Source.FrameRateStats;
import com.Player.Source.HlsSource;
import com.Player.Source.IntCallback;
import com.Player.Source.Mp4FileSource;
import com.Player.Source.NetCameraController;
import com.Player.Source.PlayerCallback;
import com.Player.Source.PlayerSdk;
import com.Player.Source.SnapshotCallback;
import com.Player.Source.StateListener;
import com.Player.Source.TDateTime;
import com.Player.Source.TSourceFrame;
import com.Player.Source.TVideoFile;
import com.video.h264.VideoRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;

/**
 * The player: one source (a camera through NetCameraController, an HLS stream through HlsSource,
 * an MP4 file or URL through Mp4FileSource), the VideoRecorder that decodes, shows, records and
 * snapshots its frames, and the settings and callbacks those parts read.
 * <p>
 * Play states (getPlayState), as the play layouts poll them: 0 ready, 1 connecting, 2 playing,
 * 3 connect failed, 4 stopped, 10 buffering (connected, no picture yet), -10 disconnected, and the
 * device's refusal codes -101 user, -102 password, -111 rejected, -112 offline.
 */
public class PlayerCore2 {

    public static final int STATE_READY = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_BUFFERING = 10;

    /** Play mode handed to the device engine for a live stream. */
    public static final int PLAY_MODE_LIVE = 1;

    private static final String PREFS = "PlayerCore2";
    private static final String KEY_FFMPEG_LOG = "ffmpegLog";
    private static final String KEY_FRAME_SKIP = "frameSkip";

    /** Extra player features switched on by the application. */
    public static boolean advancedMode = false;
    /** Threads each decoder may use. */
    public static int decodeThreadCount = 2;

    /** Told once a decoder knows whether it can skip frames in the mode asked (5 or 6). */
    public interface DecodeModeListener {
        void onDecodeModeChecked(int mode, boolean ok);
    }

    public Context context;
    /** Connection string of the device (or the file/URL) this player opens. */
    public String connParam = "";
    /** 0 main stream, 1 sub stream. */
    public int streamType = 1;
    public int channelNo;
    /** Playback speed of file sources; 0 keeps the source's own. */
    public int playSpeed;
    /** Record file being played back, if any; its times give the duration. */
    public TVideoFile currentVideoFile;
    public IntCallback progressListener;
    public StateListener stateListener;
    public DecodeModeListener decodeModeListener;
    /** Last open step reported by the source (0, 30, 60, 90). */
    public int progress;

    // Pipeline flags read and written by VideoRecorder, the render handler and the threads.
    public volatile boolean isPlaying;
    /**
     * Set by pause and cleared by resume, stop and session start; getStatus reports 6 while it is
     * set.
     */
    public volatile boolean isPaused;
    /**
     * Cleared at each session start. While it is false, an opened session in PLAYING is reported
     * as buffering (10).
     */
    public volatile boolean frameAvailable;
    public volatile boolean autoStart = true;
    public volatile boolean threadRunning;
    /**
     * Set false when a session starts. While it is false, stop and startSession stop the recorder
     * even if isPlaying is already false.
     */
    public volatile boolean threadStopped = true;
    /** The picture is cleared when a session ends (otherwise the last frame stays). */
    public boolean releaseOnStop = true;
    /** 1: bitmaps at the size of the last message; otherwise at the video size. */
    public int displaySizeMode;
    /** 1: RGB_565 pictures; otherwise ARGB_8888. */
    public int renderType;
    public int positionMode;
    public int sourceType;

    // Recording
    public String recordPath = "";
    public String recordFileName = "";
    public String recordFileSuffix = "";
    public String fileNamePrefix = "";
    public FrameRateStats recordStats;
    public boolean recordWithoutPts;
    public volatile boolean recordSuspended;
    public volatile boolean recordingActive;
    public boolean continuousRecord;
    /** Frame rate of the stream being recorded; the length cap counts frames at this rate. */
    public int recordFrameRate;
    public int maxRecordSeconds = 3600;
    public CaptureCallback recordCallback;
    public CaptureCallback captureCallback;
    /**
     * Read by the pipeline through isRecordEnabled; setRecording switches it on and off.
     */
    private volatile boolean recordEnabled;

    // Snapshot
    public String snapshotPath = "";
    public String snapshotFileName = "";
    public SnapshotCallback snapshotCallback;
    /**
     * Raised by setSnapshot; the pipeline reads it through isSnapshotRequested.
     */
    private volatile boolean snapshotRequested;

    // Decoder settings
    private boolean ffmpegLogEnabled;
    private boolean frameSkipEnabled;

    /**
     * Created by startSession on first use and kept across sessions; prepare and release free it.
     */
    private PlayerSdk source;
    private final VideoRecorder recorder = new VideoRecorder();
    private ImageView imageView;
    private PlayerCallback playbackDelegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The stored state. getPlayState may report 10 in place of 2 without storing it.
     */
    private volatile int playState = STATE_READY;
    /** Counts sessions, so threads of an ended session stop even when a new one starts at once. */
    private volatile int session;
    /** getStatus while no session runs: 0 idle, 2 stopped, 3 failed. */
    private volatile int idleStatus = 0;
    /**
     * True from a successful openSource until the next stop or session start. getStatus,
     * getPlayState, checkSource and the talk thread all depend on it.
     */
    private volatile boolean opened;
    /**
     * Chooses record playback over live in openSource, and wall-clock time over plain position in
     * getCurrentTime. stop leaves it unchanged, so restartPlay repeats the same kind of session.
     */
    private boolean playingRecord;
    private TDateTime recordStart, recordEnd;
    private int recordType;

    private volatile boolean mute = true;
    private TalkThread talkThread;

    // Statistics of the running session
    private volatile long dataCount;
    private volatile int lastPts;
    private volatile int fps, kbps;
    /**
     * Window of the per-second statistics. Only onVideoFrame touches it, and each session start
     * resets it.
     */
    private long statStart;
    private int statFrames, statBytes;

    public PlayerCore2(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------------------ app-facing calls

    /**
     * Chooses the source for devId (a device connection string, an .m3u8 URL, or an MP4 path or
     * URL) and the view it is shown in. streamType 0/1 also sets DevStreamNo in a device
     * connection string; -1 keeps it.
     */
    public synchronized void prepare(String devId, int streamType, ImageView view) {
        // A running session is stopped before its source is released, so the pipeline threads end
        // before the source goes.
        if (isPlaying) {
            stop();
        }
        if (source != null) {
            source.release();
            source = null;
        }
        this.connParam = devId == null ? "" : devId;
        if (streamType >= 0) {
            setStreamNo(streamType);
        } else {
            // With -1, the stream type is read from the one digit after the 12-character key, e.g.
            // "DevStreamNo=0" gives 0. Without the key or a digit there, the old value stays.
            int at = connParam.indexOf("DevStreamNo=");
            if (at >= 0 && at + 12 < connParam.length() && Character.isDigit(connParam.charAt(at + 12))) {
                this.streamType = connParam.charAt(at + 12) - '0';
            }
        }
        this.imageView = view;
        // The view is attached now and again at every session start.
        recorder.attach(this, view);
        playState = STATE_READY;
        idleStatus = 0;
    }

    /** Opens the prepared source live and shows it. */
    public void play() {
        playingRecord = false;
        startSession();
    }

    /** Plays the device's recordings from start to end (type = record type, 0 all). */
    public void playRecord(TDateTime start, TDateTime end, int type) {
        recordStart = start;
        recordEnd = end;
        recordType = type;
        playingRecord = true;
        startSession();
    }

    public void pause() {
        if (!isPlaying || isPaused) {
            return;
        }
        // Only a playing, unpaused session is paused. The flag is set before the source call, so
        // getStatus reports 6 at once.
        isPaused = true;
        if (source != null) {
            source.stopPlayback();
        }
    }

    public void resume() {
        if (!isPaused) {
            return;
        }
        isPaused = false;
        if (source != null) {
            source.closeChannel();
        }
    }

    /** Ends the session and closes the source; blocks until the threads have ended. */
    public synchronized void stop() {
        // Talk-back is told to end first, so the microphone thread stops sending into the closing
        // source.
        setTalk(false, false);
        // The recorder is stopped even when isPlaying is already false but the threads have not
        // ended, e.g. after openSource or checkSource ended the session by themselves.
        if (isPlaying || !threadStopped) {
            recorder.stop();
        }
        isPlaying = false;
        isPaused = false;
        opened = false;
        if (source != null) {
            source.clearBuffer();
        }
        // STOPPED is reported only if something ran since prepare. On a freshly prepared player
        // the state stays READY and the listener is not called.
        if (playState != STATE_READY || idleStatus != 0) {
            setPlayState(STATE_STOPPED);
        }
        idleStatus = 2;
    }

    /** Stops and forgets the source. */
    public synchronized void release() {
        stop();
        if (source != null) {
            source.release();
            source = null;
        }
    }

    /** Stops and starts the same session again (e.g. after the picture ran out of memory). */
    public void restartPlay() {
        // The saved range and type are played again, so a record playback restarts with the same
        // start, end and type.
        boolean record = playingRecord;
        stop();
        if (record) {
            playRecord(recordStart, recordEnd, recordType);
        } else {
            play();
        }
    }

    public int getPlayState() {
        // Buffering is derived here and never stored: connected and opened, but no frame shown
        // yet.
        if (isPlaying && opened && playState == STATE_PLAYING && !frameAvailable) {
            return STATE_BUFFERING;
        }
        return playState;
    }

    /**
     * The source's own status while a session runs (1 open, 6 paused, 3 failed, -10 disconnected
     * ...), otherwise 0 before the first play, 2 after a stop, 3 after a failed open.
     */
    public int getStatus() {
        // Pause is checked first, so a paused session reports 6 whatever its source says.
        if (isPaused) {
            return 6;
        }
        if (isPlaying && opened && source != null) {
            // While a session is open, the source's own code from getBufferSize is returned. Until
            // the open finishes, the idle code left by the previous session shows.
            return source.getBufferSize();
        }
        return idleStatus;
    }

    /**
     * Time of the picture shown: for a record playback the wall-clock time in ms (start of the
     * range plus the play position), otherwise the play position in ms.
     */
    public long getCurrentTime() {
        // getAlarmCount's value is taken as the position when it is above 0; otherwise the PTS of
        // the last received frame is used.
        long position = source == null ? 0 : source.getAlarmCount();
        if (position <= 0) {
            position = lastPts;
        }
        if (playingRecord && recordStart != null) {
            // For a range starting at 10:00:00 local time and a position of 5000, the result is
            // that moment's epoch milliseconds plus 5000.
            return toMillis(recordStart) + position;
        }
        return position;
    }

    /** Length of what is played in ms, 0 when unknown (live). */
    public int getDuration() {
        int duration = source == null ? 0 : source.getDeviceType();
        if (duration <= 0 && playingRecord && recordStart != null && recordEnd != null) {
            // Falls back to the range length, e.g. 10:00:00 to 10:30:00 gives 1,800,000 ms.
            duration = (int) (toMillis(recordEnd) - toMillis(recordStart));
        }
        return duration;
    }

    public boolean isRecording() {
        return recordEnabled;
    }

    public void setRecording(boolean recording) {
        if (recording) {
            recordSuspended = false;
            setRecordEnabled(true);
        } else {
            setRecordEnabled(false);
            // Turning recording off also tells the recorder to finish its file. Turning it on
            // clears recordSuspended first.
            recorder.stopRecording();
        }
    }

    public void setRecordDir(String dir) {
        // e.g. "/sdcard/rec" becomes "/sdcard/rec/"; null or empty becomes "".
        recordPath = withSlash(dir);
    }

    /** Next snapshot goes to dir under a time-stamped name. */
    public void setSnapshotDir(String dir) {
        snapshotPath = withSlash(dir);
        snapshotFileName = "";
    }

    /** Next snapshot goes to this exact file. */
    public void setSnapshotFile(String path) {
        File file = new File(path);
        // e.g. "/sdcard/a.jpg" gives path "/sdcard/" and name "a.jpg"; a bare name has no parent,
        // so the path becomes "".
        snapshotPath = withSlash(file.getParent());
        snapshotFileName = file.getName();
    }

    public void setSnapshot(boolean take) {
        setSnapshotRequested(take);
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Pan/tilt/zoom: direction code of the app (0 = stop) at speed. */
    public void setPtz(int direction, int speed) {
        if (source != null) {
            source.setWindowSize(direction, speed);
        }
    }

    /** Switches between main (0) and sub (1) stream; a running live session is reopened. */
    public void setMediaStreamType(int type) {
        streamType = type;
        setStreamNo(type);
        // A record playback keeps its session; only a live session restarts with the new number in
        // the connection string.
        if (isPlaying && !playingRecord) {
            stop();
            play();
        }
    }

    /**
     * Talk-back: open starts sending to the device; with collect the microphone is captured and
     * sent, without it only the talk state is kept.
     */
    public synchronized void setTalk(boolean open, boolean collect) {
        // The old thread is only told to stop and is not waited for, so it may still send its last
        // block while the new one starts.
        if (talkThread != null) {
            talkThread.running = false;
            talkThread = null;
        }
        // open without collect, or with no source, starts nothing and leaves talk-back off.
        if (open && collect && source != null) {
            talkThread = new TalkThread();
            talkThread.start();
        }
    }

    /** Frames shown per second and KB received per second over the last second. */
    public int getFrameRate() {
        return fps;
    }

    public int getBitrate() {
        return kbps;
    }

    /** Bytes of video received since the session started. */
    public long getDataCount() {
        return dataCount;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setPlaybackDelegate(PlayerCallback delegate) {
        playbackDelegate = delegate;
    }

    public PlayerCallback getPlaybackDelegate() {
        return playbackDelegate;
    }

    public VideoRecorder getRecorder() {
        return recorder;
    }

    // ------------------------------------------------------------------ SDK-facing members

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
    }

    public boolean isSnapshotRequested() {
        return snapshotRequested;
    }

    public void setSnapshotRequested(boolean requested) {
        snapshotRequested = requested;
    }

    public void loadDecodeSettings() {
        if (context == null) {
            return;
        }
        // Stored values win; the current fields serve as defaults when a key was never saved.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ffmpegLogEnabled = prefs.getBoolean(KEY_FFMPEG_LOG, ffmpegLogEnabled);
        frameSkipEnabled = prefs.getBoolean(KEY_FRAME_SKIP, frameSkipEnabled);
    }

    public boolean isFFmpegLogEnabled() {
        return ffmpegLogEnabled;
    }

    public boolean isFrameSkipEnabled() {
        return frameSkipEnabled;
    }

    /** With a Context the choice is kept for later players too. */
    public void setFrameSkipEnabled(boolean enabled, Context ctx) {
        frameSkipEnabled = enabled;
        if (ctx != null) {
            // apply writes asynchronously; loadDecodeSettings in later players reads the value
            // back.
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FRAME_SKIP, enabled).apply();
        }
    }

    /** Number of the current session; a thread is done once this no longer equals its own. */
    public int getSession() {
        return session;
    }

    /** Whether the session's source has been opened (frames may be read). */
    public boolean isOpened() {
        return opened;
    }

    /** The open source, or null before prepare. */
    public PlayerSdk getSource() {
        return source;
    }

    /**
     * Opens the source for the session (called by the playback thread; blocks while the device
     * connects). On failure the play state takes the source's error code.
     */
    public boolean openSource() {
        // The source is read once, so a concurrent release cannot swap it out during the blocking
        // open.
        PlayerSdk src = source;
        if (src == null) {
            return false;
        }
        boolean ok;
        // Record playback asks for the saved range. A live open checks the stream type through
        // isChannelEnabled.
        if (playingRecord) {
            ok = src.playRecordByTime(recordStart, recordEnd, recordType);
        } else {
            ok = src.isChannelEnabled(streamType);
        }
        // A stop during the blocking open leaves isPlaying false. The result is then dropped and
        // the state set by the stop stays.
        if (!isPlaying) {
            return false;
        }
        if (!ok) {
            int code = src.getCameraState();
            idleStatus = 3;
            // Negative codes such as -102 (wrong password) become the play state unchanged;
            // anything else becomes FAILED (3).
            setPlayState(code < 0 ? code : STATE_FAILED);
            isPlaying = false;
            src.clearBuffer();
            return false;
        }
        // opened is set before PLAYING, so getPlayState reports buffering until frameAvailable is
        // set.
        opened = true;
        setPlayState(STATE_PLAYING);
        return true;
    }

    /**
     * Keeps the play state in step with a device that drops the connection, or a file that ends,
     * while playing (checked by the playback thread). Returns false once the session has ended.
     */
    public boolean checkSource() {
        PlayerSdk src = source;
        // A source that is not yet opened counts as fine, because the session is still connecting.
        if (src == null || !opened) {
            return true;
        }
        if (!(src instanceof NetCameraController)) {
            // A file source reports 7 once it has played to the end.
            if (src.getBufferSize() == 7) {
                onEndOfStream();
                return false;
            }
            return true;
        }
        // Device states: 3 means the range ended during record playback and failure during live;
        // -10 and codes below -100, such as -112, end the session with that code as the play
        // state.
        int state = src.getCameraState();
        if (state == 3 && playingRecord) {
            // The device closes a record playback once the range has been played.
            onEndOfStream();
            return false;
        }
        if (state == 3 || state == -10 || state < -100) {
            setPlayState(state == 3 ? STATE_FAILED : state);
            idleStatus = 3;
            isPlaying = false;
            return false;
        }
        return true;
    }

    /** End of a file or record range: the session stops by itself. */
    public void onEndOfStream() {
        isPlaying = false;
        setPlayState(STATE_STOPPED);
        idleStatus = 2;
    }

    /** Counts a received video frame (statistics, position, stream frame rate). */
    public void onVideoFrame(TSourceFrame frame) {
        // Totals for the whole session; the per-second window below is reset every second or more.
        dataCount += frame.iLen;
        lastPts = frame.iPTS;
        if (frame.iVideoFrameRate > 0) {
            recordFrameRate = frame.iVideoFrameRate;
        }
        long now = System.currentTimeMillis();
        if (statStart == 0) {
            statStart = now;
        }
        statFrames++;
        statBytes += frame.iLen;
        if (now - statStart >= 1000) {
            // e.g. 26 frames and 52224 bytes over 1040 ms give fps 26000/1040 = 25 and kbps
            // 52224000/1040/1024 = 49.
            fps = (int) (statFrames * 1000L / (now - statStart));
            kbps = (int) (statBytes * 1000L / (now - statStart) / 1024);
            statStart = now;
            statFrames = 0;
            statBytes = 0;
        }
    }

    // ------------------------------------------------------------------ internals

    private void startSession() {
        // Any call from another thread is re-posted to the UI thread and returns at once, before
        // the session starts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The render handler is made by the session and must live on the UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSession();
                }
            });
            return;
        }
        synchronized (this) {
            // A running session, or one whose threads have not ended, is stopped before the new
            // one begins.
            if (isPlaying || !threadStopped) {
                stop();
            }
            if (source == null) {
                source = createSource();
            } else {
                // Whatever the last session left open (e.g. a played-out range) is closed first.
                source.clearBuffer();
            }
            opened = false;
            isPaused = false;
            frameAvailable = false;
            dataCount = 0;
            lastPts = 0;
            fps = 0;
            kbps = 0;
            statStart = 0;
            statFrames = 0;
            statBytes = 0;
            setPlayState(STATE_CONNECTING);
            // The counter is raised before isPlaying turns true, so threads of the old session
            // find their number no longer matches.
            session++;
            isPlaying = true;
            threadStopped = false;
            // The recorder is attached and started last, after all statistics and flags are reset
            // for the new session.
            recorder.attach(this, imageView);
            recorder.startCapture();
            recorder.start3();
        }
    }

    private PlayerSdk createSource() {
        String param = connParam;
        String lower = param.toLowerCase(Locale.US);
        // .m3u8 is checked first, so an http playlist URL goes to HlsSource rather than the MP4
        // branch.
        if (lower.contains(".m3u8")) {
            HlsSource hls = new HlsSource();
            hls.startDownload(param, this);
            return hls;
        }
        if (param.startsWith("/") || lower.startsWith("file:") || lower.startsWith("http") || lower.endsWith(".mp4")) {
            Mp4FileSource mp4 = new Mp4FileSource(0);
            mp4.startDownload(param.startsWith("file://") ? param.substring(7) : param, this);
            return mp4;
        }
        NetCameraController device = new NetCameraController();
        device.queryDeviceInfo(param, PLAY_MODE_LIVE, this);
        return device;
    }

    private void setPlayState(int state) {
        playState = state;
        StateListener listener = stateListener;
        if (listener != null) {
            // The listener runs on the calling thread, which is a pipeline thread for openSource
            // and checkSource rather than the UI thread.
            listener.onStateChanged(this, state);
        }
    }

    /** Writes the stream number into the DevStreamNo key of the connection string. */
    private void setStreamNo(int stream) {
        streamType = stream;
        String key = "DevStreamNo=";
        // All digits after the key are replaced, e.g. "DevStreamNo=12;" with stream 0 becomes
        // "DevStreamNo=0;". Without the key only streamType changes.
        int at = connParam.indexOf(key);
        if (at < 0) {
            return;
        }
        int from = at + key.length();
        int to = from;
        while (to < connParam.length() && Character.isDigit(connParam.charAt(to))) {
            to++;
        }
        connParam = connParam.substring(0, from) + stream + connParam.substring(to);
    }

    private static String withSlash(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir.endsWith("/") ? dir : dir + "/";
    }

    private static long toMillis(TDateTime t) {
        // Uses the local time zone. TDateTime months are 1-based and Calendar's are 0-based, hence
        // the -1; clear zeroes the milliseconds.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        return c.getTimeInMillis();
    }

    /**
     * Captures the microphone (8 kHz, 16-bit mono) and sends it to the device in 40 ms blocks.
     */
    class TalkThread extends Thread {
        volatile boolean running = true;

        @Override
        public void run() {
            AudioRecord record = null;
            try {
                // 8000 samples of 2 bytes is 16 bytes per millisecond, so a 640-byte block holds
                // 40 ms.
                int rate = 8000;
                int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 640 * 4));
                record.startRecording();
                byte[] block = new byte[640];
                long start = System.currentTimeMillis();
                long sent = 0;
                while (running) {
                    int n = record.read(block, 0, block.length);
                    // The source is read on every loop, and data is sent only while a session is
                    // open; otherwise blocks are read and dropped.
                    PlayerSdk src = source;
                    if (n > 0 && src != null && opened) {
                        src.writeFrame(ByteBuffer.wrap(block), n, 0);
                        sent += n;
                    }
                    // Keeps to real time (16 bytes a millisecond) even if reads return at once.
                    long ahead = start + sent / 16 - System.currentTimeMillis();
                    // e.g. after 10 blocks, sent is 6400 and the next block is due at start + 400
                    // ms; at start + 350 the thread sleeps 50 ms. A failed read waits one block's
                    // 40 ms.
                    Thread.sleep(n > 0 ? Math.max(0, ahead) : 40);
                }
            } catch (Exception e) {
                // Any failure, including an interrupted sleep, ends the thread; the recorder is
                // still freed below.
                e.printStackTrace();
            } finally {
                if (record != null) {
                    try {
                        // A stop that throws is ignored, so release still runs.
                        record.stop();
                    } catch (Exception ignored) {
                    }
                    record.release();
                }
            }
        }
    }
}
