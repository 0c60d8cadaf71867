/*
 * Stand-in for the native muxer libraries libTsSdkffmpeg / libNetCamMakeMP4 behind the native
 * methods of com.video.h264.NetCamMakeMP4 (the vendor's libraries are not available): a
 * Robolectric shadow that muxes a recording into an MP4 with jcodec's MP4Muxer. The source file
 * is the raw H.264 Annex-B stream Mp4Recorder wrote, frame after frame; it is cut into access
 * units and stored at reOrder frames per second. The audio files are not muxed.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
package com.video.h264;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(NetCamMakeMP4.class)
public class ShadowNetCamMakeMP4 {

    @Implementation
    public static int writemp4(String srcFile, String srcFile2, String dstFile, int reOrder) {
        return mux(srcFile, dstFile, reOrder);
    }

    @Implementation
    public static int writemp4Ex(String srcFile, String srcFile2, String wavFile, String tempFile, String dstFile, int reOrder) {
        return mux(srcFile, dstFile, reOrder);
    }

    @Implementation
    public static int writemp4ExEx(String srcFile, String srcFile2, String wavFile, String tempFile, String dstFile, int reOrder) {
        return mux(srcFile, dstFile, reOrder);
    }

    @Implementation
    public static void ffmpegExecuteLog(int enable) {
    }

    /** Returns 0 when the MP4 was written, a negative value otherwise. */
    static int mux(String srcFile, String dstFile, int frameRate) {
        SeekableByteChannel out = null;
        try {
            byte[] raw = Files.readAllBytes(new File(srcFile).toPath());
            List<ByteBuffer> units = accessUnits(raw);
            VideoCodecMeta meta = null;
            H264Decoder probe = new H264Decoder();
            for (ByteBuffer unit : units) {
                byte[] bytes = NIOUtils.toArray(unit.duplicate());
                if (ShadowNetCamVideoDecode.hasSps(bytes, bytes.length)) {
                    meta = probe.getCodecMeta(unit.duplicate());
                    if (meta != null) {
                        break;
                    }
                }
            }
            if (meta == null) {
                return -2;
            }
            int fps = frameRate > 0 ? frameRate : 25;
            File dst = new File(dstFile);
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            out = NIOUtils.writableChannel(dst);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            MuxerTrack track = muxer.addVideoTrack(Codec.H264, meta);
            long frameNo = 0;
            for (ByteBuffer unit : units) {
                ByteBuffer data = ByteBuffer.wrap(NIOUtils.toArray(unit));
                track.addFrame(Packet.createPacket(data, frameNo, fps, 1, frameNo, Packet.FrameType.UNKNOWN, null));
                frameNo++;
            }
            muxer.finish();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            NIOUtils.closeQuietly(out);
        }
    }

    /**
     * Cuts an Annex-B stream into access units: a unit ends before an access unit delimiter,
     * SEI, SPS or PPS that follows a slice, or before a slice starting at macroblock 0.
     */
    static List<ByteBuffer> accessUnits(byte[] raw) {
        List<int[]> nals = new ArrayList<>();
        int i = 0;
        while (i + 3 <= raw.length) {
            if (raw[i] == 0 && raw[i + 1] == 0 && raw[i + 2] == 1) {
                int start = (i > 0 && raw[i - 1] == 0) ? i - 1 : i;
                nals.add(new int[]{start, i + 3});
                i += 3;
            } else {
                i++;
            }
        }
        List<ByteBuffer> units = new ArrayList<>();
        int unitStart = -1;
        boolean hasSlice = false;
        for (int n = 0; n < nals.size(); n++) {
            int[] nal = nals.get(n);
            if (nal[1] >= raw.length) {
                break;
            }
            int type = raw[nal[1]] & 0x1f;
            boolean slice = type == 1 || type == 5;
            boolean firstSlice = slice && nal[1] + 1 < raw.length && (raw[nal[1] + 1] & 0x80) != 0;
            boolean boundary = hasSlice && (type == 9 || type == 6 || type == 7 || type == 8 || firstSlice);
            if (unitStart < 0) {
                unitStart = nal[0];
            } else if (boundary) {
                units.add(ByteBuffer.wrap(raw, unitStart, nal[0] - unitStart).slice());
                unitStart = nal[0];
                hasSlice = false;
            }
            if (slice) {
                hasSlice = true;
            }
        }
        if (unitStart >= 0 && hasSlice) {
            units.add(ByteBuffer.wrap(raw, unitStart, raw.length - unitStart).slice());
        }
        return units;
    }
}
