/*
 * Stand-in for the vendor's native MP4 stream parser com.stream.Mp4StreamParser (not available):
 * a small demuxer over local MP4 files such as the ones the app records itself, built on jcodec's
 * MP4Demuxer. It hands out the H.264 video as Annex-B frames (SPS/PPS before each key frame) at
 * the pace of their timestamps, scaled by the play speed (100 = real time). Only the members
 * Mp4FileSource calls are here.
 */
package com.stream;

import com.Player.Source.Date_Time;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.TSourceFrame;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class Mp4StreamParser {

    /** States (getBufferSize / getState): as Mp4FileSource and the player read them. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_END = 7;

    private SeekableByteChannel channel;
    private MP4Demuxer demuxer;
    private AbstractMP4DemuxerTrack video;
    private Packet next;
    private int state = STATE_IDLE;
    private int speed = 100;
    private int frameRate = 25;
    private int channels;
    /** Wall clock and stream time (ms) the play position is counted from. */
    private long anchorWall;
    private long anchorPos;

    /** Opens the file at url (a local path) and positions it timeOffset seconds in; > 0 ok. */
    public synchronized int prepare(String url, int timeOffset, String user, String pwd, int ch, int mode) {
        release();
        try {
            String path = url != null && url.startsWith("file://") ? url.substring(7) : url;
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()) {
                state = STATE_FAILED;
                return -1;
            }
            channel = NIOUtils.readableChannel(file);
            demuxer = MP4Demuxer.createMP4Demuxer(channel);
            List<DemuxerTrack> tracks = demuxer.getVideoTracks();
            if (tracks.isEmpty()) {
                release();
                state = STATE_FAILED;
                return -2;
            }
            video = (AbstractMP4DemuxerTrack) tracks.get(0);
            channels = demuxer.getTracks().size();
            DemuxerTrackMeta meta = video.getMeta();
            if (meta.getTotalDuration() > 0 && meta.getTotalFrames() > 0) {
                frameRate = Math.max(1, (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration()));
            }
            if (timeOffset > 0) {
                seekMs(timeOffset * 1000L);
            }
            next = null;
            state = STATE_IDLE;
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            state = STATE_FAILED;
            return -3;
        }
    }

    /** Starts handing out frames from the current position; > 0 ok. */
    public synchronized int play() {
        if (video == null) {
            return -1;
        }
        anchorPos = nextPts();
        anchorWall = System.currentTimeMillis();
        state = STATE_PLAYING;
        return 1;
    }

    /** 100 = real time, 200 = double speed ... */
    public synchronized int setSpeed(int speed) {
        anchorPos = position();
        anchorWall = System.currentTimeMillis();
        this.speed = speed > 0 ? speed : 100;
        return 0;
    }

    /** Pauses. */
    public synchronized void stopPlayback() {
        if (state == STATE_PLAYING) {
            anchorPos = position();
            state = STATE_PAUSED;
        }
    }

    /** Resumes after stopPlayback. */
    public synchronized void closeChannel() {
        if (state == STATE_PAUSED) {
            anchorWall = System.currentTimeMillis();
            state = STATE_PLAYING;
        }
    }

    public synchronized void stop() {
        if (video != null) {
            state = STATE_CLOSED;
        }
    }

    public synchronized void release() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        channel = null;
        demuxer = null;
        video = null;
        next = null;
        state = STATE_CLOSED;
    }

    /**
     * The next video frame once its time has come: payload written at position 0 of out, header
     * returned; iLen 0 when none is due (or the file has ended, state 7).
     */
    public synchronized TSourceFrame getVideoFrame(ByteBuffer out) {
        TSourceFrame frame = new TSourceFrame();
        if (state != STATE_PLAYING || video == null) {
            return frame;
        }
        try {
            if (next == null) {
                next = video.nextFrame();
            }
            if (next == null) {
                state = STATE_END;
                return frame;
            }
            long pts = ptsMs(next);
            if (pts > position()) {
                return frame;
            }
            // The demuxer track already hands out Annex-B, with SPS/PPS before key frames.
            ByteBuffer data = next.getData();
            if (data.remaining() > out.capacity()) {
                next = null;
                return frame;
            }
            out.position(0);
            out.put(data);
            frame.iLen = out.position();
            frame.iPTS = (int) pts;
            frame.dwPlayPos = (int) pts;
            frame.Framekind = next.isKeyFrame() ? 1 : 0;
            frame.EncodeType = 0;
            frame.iVideoFrameRate = frameRate;
            next = null;
        } catch (IOException e) {
            e.printStackTrace();
            state = STATE_FAILED;
        }
        return frame;
    }

    /** The files this parser reads carry no audio track it can hand out: always iLen 0. */
    public TSourceFrame getAudioFrame(ByteBuffer out) {
        return new TSourceFrame();
    }

    public synchronized int getBufferSize() {
        return state;
    }

    public synchronized int getChannelState() {
        return state == STATE_PLAYING ? 1 : 0;
    }

    public synchronized int getState() {
        return state;
    }

    /** Number of tracks of the open file. */
    public synchronized int getChannelNum() {
        return channels;
    }

    public TMp4FileInfo getMp4FileInfo(String path) {
        return new TMp4FileInfo();
    }

    /** Display hints of a device stream; a file has none. */
    public void setWindowSize(int maxFrame, int mixedCount, int channel) {
    }

    /** Display hints of a device stream; a file has none. */
    public void setVideoSize(int width, int height, int channel) {
    }

    /** Seeks to the time of day given as an offset from the start of the file. */
    public synchronized void seekToTime(Date_Time time) {
        if (video == null) {
            return;
        }
        seekMs((time.hour * 3600L + time.minute * 60L + time.second) * 1000L);
        anchorPos = nextPts();
        anchorWall = System.currentTimeMillis();
    }

    private void seekMs(long ms) {
        try {
            video.seek(ms / 1000.0);
            video.gotoSyncFrame(video.getCurFrame());
            next = null;
            if (state == STATE_END) {
                state = STATE_PLAYING;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private long nextPts() {
        try {
            if (next == null && video != null) {
                next = video.nextFrame();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return next == null ? anchorPos : ptsMs(next);
    }

    private long position() {
        if (state != STATE_PLAYING) {
            return anchorPos;
        }
        return anchorPos + (System.currentTimeMillis() - anchorWall) * speed / 100;
    }

    private static long ptsMs(Packet packet) {
        return packet.getPts() * 1000L / Math.max(1, packet.getTimescale());
    }
}
