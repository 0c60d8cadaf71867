/*
 * Demuxes an HLS playlist through a native parser into two frame queues. create opens the parser
 * and stores its handle. The first poll of nextVideoFrame or nextAudioFrame made while the player
 * is playing starts DecodeThread, which calls readNextPacket until playback stops and then
 * releases the handle. seek only records a target; the decode thread performs the native seek
 * before its next read and clears the old frames. Consumers get null while a seek is pending or a
 * queue is empty, and end of stream or an error arrives as a flagged frame in the queues.
 */
package com.video.hls;

import com.Player.Core.PlayerCore2;
import com.Player.Source.HlsMediaInfo;
import com.Player.Source.TSourceFrame;

import java.util.ArrayList;

/**HLS(m3u8)解复用器，在后台线程逐帧读取音视频帧。*/
public class HlsDecode {
    // HLS播放状态
    public final static int STATE_IDLE = 0;
    public final static int STATE_OPEN = 1;
    public final static int STATE_READY = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_SEEKING = 5;
    public final static int STATE_ENDED = 6;

    /**
     * Frame types as reported by the native read; video and audio frames have EncodeType rewritten
     * to a codec code before they are queued.
     */
    private static final int FRAME_NONE = 0;
    private static final int FRAME_VIDEO = 1;
    private static final int FRAME_AUDIO = 2;
    private static final int FRAME_DATA = 3;
    private static final int FRAME_EOS = 4;

    static {
        // Loaded when the class is initialised; a missing library fails that initialisation with
        // UnsatisfiedLinkError.
        System.loadLibrary("TsSdkffmpeg");
        System.loadLibrary("NetCamMediaDecode");
    }

    /**
     * 0 means no open parser; it is set by create and reset to 0 when the decode thread exits.
     */
    private long nativeHandle = 0;
    private ArrayList<TSourceFrame> videoFrames = new ArrayList<>();
    private ArrayList<TSourceFrame> audioFrames = new ArrayList<>();
    private HlsMediaInfo mediaInfo = new HlsMediaInfo();
    /**
     * Set from each consumed video frame's PTS, and to the target × 1000 on seek.
     */
    private int lastPtsMs;
    private DecodeThread decodeThread;
    /**
     * Set on end of stream or error, which makes the thread idle; only seek clears it.
     */
    private boolean readFinished;
    PlayerCore2 player;

    /**
     * MIN_VALUE means no seek is pending; any value of 0 or more is pending, and negative targets
     * are never executed natively.
     */
    private volatile int seekTargetSec = Integer.MIN_VALUE;

    /**
     * mediaInfo is passed to the native create and later read for codec ids, frame rate and sample
     * rate.
     */
    public static HlsDecode create(PlayerCore2 player, String m3u8Uri) {
        HlsDecode hlsDecode = new HlsDecode(player);
        hlsDecode.initAudioDecoder();
        hlsDecode.nativeHandle = HlsParseCreate(m3u8Uri, hlsDecode.mediaInfo);
        return hlsDecode;
    }

    public HlsDecode(PlayerCore2 player) {
        this.player = player;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public HlsMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** 下一音频帧 */
    public TSourceFrame nextAudioFrame() {
        // seek尚未执行时返回null
        if (seekTargetSec >= 0) return null;
        ensureThreadRunning();
        TSourceFrame audioFrame = null;
        synchronized (audioFrames) {
            if (audioFrames.isEmpty()) return null;
            try {
                // The frame lists are shared with the decode thread and locked on each list; a
                // failed remove is logged and returns null.
                audioFrame = audioFrames.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return audioFrame;
    }

    /** 启动解码线程（如果尚未启动） */
    synchronized void ensureThreadRunning(){
        // A thread is started on the first read once playing. A thread exit releases the native
        // handle and sets nativeHandle to 0, so no thread is started after that.
        if ((decodeThread == null || !decodeThread.isAlive()) && nativeHandle != 0 && player.isPlaying) {
            decodeThread = new DecodeThread();
            decodeThread.start();
        }
    }

    /**
     * Runs on the decode thread, one packet per call.
     */
    int readNextPacket() {
        // 先处理挂起的seek命令：丢弃旧帧，执行native seek
        if (seekTargetSec >= 0) {
            // The target is copied because seek may change the field while the native seek runs.
            int target = seekTargetSec;
            int ret = HlsParseSeek(nativeHandle, target);
            // Queues are cleared only when the native seek returns 0; on failure the old frames
            // stay but the pending target is still cleared.
            if (ret == 0) {
                synchronized (videoFrames) {
                    synchronized (audioFrames) {
                        videoFrames.clear();//丢弃旧帧
                        audioFrames.clear();
                    }
                }
            }
            // Holds the same lock as seek, so a newer target is not lost. Example: seek(60)
            // arriving during the native seek to 30 leaves 60 pending for the next call.
            synchronized (this) {
                if (seekTargetSec == target) {
                    lastPtsMs = target * 1000;
                    seekTargetSec = Integer.MIN_VALUE;
                }
            }
        }
        TSourceFrame frame = new TSourceFrame();
        int ret = HlsParseRead(nativeHandle, 0, frame);
        // Both queues are locked in video-then-audio order here and in the seek path; the
        // consumers each lock one queue.
        synchronized (videoFrames) {
        synchronized (audioFrames) {
        if (ret == 0) {//正常读取一个frame
            switch (frame.EncodeType) {
                case FRAME_VIDEO:
                    // Video codec id 1 maps to EncodeType 0 and id 4 to 4; other ids keep the
                    // value 1 that FRAME_VIDEO gave.
                    if (mediaInfo.iVideoCodecId == 1) frame.EncodeType = 0;
                    else if (mediaInfo.iVideoCodecId == 4) frame.EncodeType = 4;
                    frame.iVideoFrameRate = mediaInfo.iVideoFrameRate;
                    // FRAME_DATA and FRAME_EOS frames read successfully fall through the switch
                    // and are discarded.
                    videoFrames.add(frame);
                    break;
                case FRAME_AUDIO:
                    // Audio codec id 1 maps to 17, 2 to 15 and 3 to 11, and any other id to 10.
                    if (mediaInfo.iAudioCodecId == 1) frame.EncodeType = 17;
                    else if (mediaInfo.iAudioCodecId == 2) frame.EncodeType = 15;
                    else if (mediaInfo.iAudioCodecId == 3) frame.EncodeType = 11;
                    else frame.EncodeType = 10;
                    frame.iAudioSampleRate = mediaInfo.iAudioSampleRate;
                    audioFrames.add(frame);
                    break;
            }

        } else if (ret == 65535){//EOS
            frame.iFrameFlag = 2;//2 表示结束
            frame.iStatue = ret;
            switch (frame.EncodeType) {//音频帧、视频帧
                case FRAME_VIDEO:
                    videoFrames.add(frame);
                    break;
                case FRAME_AUDIO:
                    audioFrames.add(frame);
                    break;
                case FRAME_NONE:
                    videoFrames.add(frame);//通知Java层播放结束
                    break;
            }
            // Reading stays stopped until a seek clears this flag.
            readFinished = true;
        } else {//ERROR
            // For any other non-zero code, an error frame is queued by its type; a FRAME_NONE
            // error frame goes with the video, as at end of stream.
            frame.iFrameFlag = 1;//1 表示错误
            frame.iStatue = ret;
            switch (frame.EncodeType) {//音频帧、视频帧
                case FRAME_VIDEO:
                case FRAME_NONE:
                    videoFrames.add(frame);
                    break;
                case FRAME_AUDIO:
                    audioFrames.add(frame);
                    break;
            }
            readFinished = true;
        }
        }
        }
        return ret;
    }

    /**下一视频帧**/
    public TSourceFrame nextVideoFrame() {
        // seek尚未执行时返回null
        if (seekTargetSec >= 0) {
            // A pending seek marks the player as having no frame available.
            player.frameAvailable = false;
            return null;
        }
        ensureThreadRunning();
        TSourceFrame frame = null;
        synchronized (videoFrames) {
            if (videoFrames.isEmpty()) {
                return null;
            }
            try {
                frame = videoFrames.remove(0);
                // Only video frames advance lastPtsMs; audio consumption does not.
                lastPtsMs = frame.iPTS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return frame;
    }

    public int getLastPtsMs() { return lastPtsMs; }

    /** 跳转到指定秒数 */
    public synchronized void seek(int seconds) {
        // Only records the target, and the decode thread performs the seek; lastPtsMs changes at
        // once, so getLastPtsMs reports the target immediately.
        seekTargetSec = seconds;
        lastPtsMs = seconds * 1000;
        readFinished = false;
    }

    public class DecodeThread extends Thread {
        @Override
        public void run() {
            // Polls every 20 ms while paused or finished, and exits only when player.isPlaying
            // turns false.
            while (player.isPlaying) {
                if (player.isPaused || readFinished) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readNextPacket();//逐帧消费
                }
            }
            // The thread releases the native handle itself on exit, so a handle stays open until a
            // started thread ends.
            HlsParseRelease(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * The native init gets 1 as isMute; a missing native method is printed, and 0 is returned in
     * every case.
     */
    public synchronized int initAudioDecoder() {
        try {
            MediaAudioDecode_Init(1);
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**HLS native方法**/
    public static native long HlsParseCreate(String uri,HlsMediaInfo mediaInfo);
    public static native int  HlsParseRelease(long id);
    public static native int  HlsParseRead(long id, int streamID, TSourceFrame frame);
    public static native int  HlsParseSeek(long id, int streamID);
    /**Audio native方法**/
    public static native int MediaAudioDecode_Init(int isMute);
}
