/*
 * Wraps a native video decoder addressed by a long handle, with -1 meaning none is open.
 * createDecoder picks a frame-skip setting from the requested mode and the player's flags.
 * skipFrames and getQueueSize end any old handle and open a new one. decodeFrameWithOutput and
 * readFrame feed the native decoder, while decodeFrame copies out YUV data and decodeBuffer a
 * converted color format, each filling a reused DecodeResult from the native picture width and
 * height. Synchronized methods keep one thread at a time on the handle, and isArmV6 and countCpus
 * read CPU details from /proc and /sys.
 */
package com.video.h264;

import android.os.Handler;

import com.Player.Core.PlayerCore2;
import com.Player.Core.Utils.DecodeSupport;
import decode.DecodeResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class NetCamVideoDecode implements VideoDecoder {

    /**
     * True only when both libraries loaded, TsSdkffmpeg first.
     */
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("TsSdkffmpeg");
            System.loadLibrary("NetCamVideoDecode");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryLoaded = false;
        }
    }

    /**
     * While -1, decodeFrame and decodeBuffer return zero sizes without calling native code.
     */
    private long handle = -1;

    /**
     * Returned by decodeFrameWithOutput and decodeBuffer and overwritten on each call, so callers
     * must read it before the next call.
     */
    private DecodeResult decodeInfo = new DecodeResult();
    /**
     * Reused the same way by decodeFrame.
     */
    private DecodeResult yuvInfo = new DecodeResult();

    /**
     * Scans /proc/cpuinfo as key: value lines and returns true only for an ARM Processor line
     * whose version digits after ARMv give 6. For the value ARMv6-compatible processor rev 7 (v6l)
     * the digits read give 6, so the result is true; a later cpu family line would overwrite that
     * number. Read errors are printed and the result uses what was parsed before them.
     */
    public static boolean isArmV6() {
        String cpu_name = null;
        int no = 0;

        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            try {
                while (true) {
                    String line = br.readLine();
                    if (line == null)
                        break;

                    // Lines with no colon or with more than one are skipped.
                    String[] parts = line.split(":");
                    if (parts.length != 2)
                        continue;

                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    if (key.compareTo("Processor") == 0) {
                        // If ARMv is absent, indexOf gives -1 and scanning starts at index 3 of
                        // the value.
                        int n = value.indexOf("ARMv") + 4;
                        String no_str = "";
                        while (n < value.length()) {
                            String ch = "" + value.charAt(n);
                            if (ch.matches("\\d")) {
                                no_str += ch;
                            } else {
                                break;
                            }
                            n++;
                        }
                        cpu_name = "ARM";
                        if (no_str.length() != 0)
                            no = Integer.parseInt(no_str);
                    } else if (key.compareToIgnoreCase("Features") == 0) {
                        if (value.contains("neon")) {

                        }
                    } else if (key.compareToIgnoreCase("model name") == 0) {
                        if (value.contains("Intel")) {
                            cpu_name = "INTEL";
                        }
                    } else if (key.compareToIgnoreCase("cpu family") == 0) {
                        // A non-numeric value throws here; the finally closes the readers and the
                        // outer catch ends the scan.
                        no = Integer.parseInt(value);
                    }
                }
            } finally {
                br.close();
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cpu_name != null) {
            if ("ARM".equals(cpu_name) && no == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 2 is treated as mode 3. With frame skipping on in the player, mode 0 uses skip setting
     * 5 and mode 4 uses 6 when supported, otherwise 0 and 4 with frame skipping turned off in the
     * player; with it off they use 0 and 4. Modes 1 and 3 use their own number, and any other mode
     * returns a decoder with no handle open.
     */
    public static NetCamVideoDecode createDecoder(final PlayerCore2 core, int mode, Handler playHandler) {
        if (mode == 2) {
            mode = 3;
        }
        NetCamVideoDecode decode = new NetCamVideoDecode();
        // Settings are loaded first so the flag checks below see them.
        core.loadDecodeSettings();
        if (core.isFFmpegLogEnabled()) {
            decode.setDecodeEnabled(true);
        }
        if (mode == 0) {
            if (core.isFrameSkipEnabled()) {
                boolean canDecodeIAframe = DecodeSupport.isFrameSkipSupported(true);
                if (canDecodeIAframe) {
                    decode.skipFrames(5);
                    if (core.decodeModeListener != null) {
                        // Listener calls are posted to playHandler, so they run on that handler's
                        // thread rather than the caller's.
                        playHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                core.decodeModeListener.onDecodeModeChecked(5, true);
                            }
                        });
                    }

                } else {
                    decode.skipFrames(0);
                    if (core.decodeModeListener != null) {
                        playHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                core.decodeModeListener.onDecodeModeChecked(5, false);
                            }
                        });
                    }
                    // Turns frame skipping off in the player so later checks see it disabled.
                    core.setFrameSkipEnabled(false, null);
                }
            } else {
                decode.skipFrames(0);
            }

        } else if (mode == 4) {
            if (core.isFrameSkipEnabled()) {
                boolean canIpFrame = DecodeSupport.isFrameSkipSupported(false);
                int ret = -1;
                if (canIpFrame) {
                    ret = decode.skipFrames(6);
                    if (core.decodeModeListener != null) {
                        playHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                core.decodeModeListener.onDecodeModeChecked(6, true);
                            }
                        });
                    }
                } else {
                    core.setFrameSkipEnabled(false, null);
                    if (core.decodeModeListener != null) {
                        playHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                core.decodeModeListener.onDecodeModeChecked(6, false);
                            }
                        });
                    }
                    ret = decode.skipFrames(4);
                }
                if (ret == -1) {
                    decode = null;
                }
            } else {
                int ret = decode.skipFrames(4);
                if (ret == -1) {
                    decode = null;
                }
            }
        } else if (mode == 3) {
            decode.skipFrames(3);
        } else if (mode == 1) {
            decode.skipFrames(1);
        }
        return decode;
    }

    /**
     * Counts entries of /sys/devices/system/cpu named cpu plus one digit: cpu0 to cpu7 gives 8,
     * and two-digit names are not counted. Any exception, such as listFiles returning null, gives
     * 1.
     */
    private int countCpus() {
        class CpuDirFilter implements FileFilter {
            @Override
            public boolean accept(File file) {
                if (Pattern.matches("cpu[0-9]", file.getName())) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            String msg = "CPU Count: " + String.valueOf(files.length);
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public void setDecodeEnabled(boolean enabled) {
        int l = enabled ? 1 : 0;
        openFFmpegLog(l);
    }

    /**
     * setPlaybackRate writes this, and a value of 0 makes the next reopen call countCpus.
     */
    public int cpuCount = 2;

    @Override
    public synchronized int getQueueSize() {
        if (handle != -1) {
            L264Decode_End(handle);
            handle = -1;
        }
        try {
            if (cpuCount == 0) {
                cpuCount = countCpus();
            }
            String msg = "CPU Count: " + String.valueOf(cpuCount);
            handle = L264Decode_InitEx(1);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            handle = L264Decode_Init();
        }
        return 0;
    }

    @Override
    public synchronized int getBufferedCount() {
        // Returns the native picture height; decodeFrame and decodeBuffer use it as the height.
        return GetPictureHeight(handle);
    }

    @Override
    public synchronized int skipFrames(int skip_frames) {
        if (handle != -1) {
            L264Decode_End(handle);
            handle = -1;
        }
        try {
            if (cpuCount == 0) {
                cpuCount = countCpus();
            }
            // The thread count comes from PlayerCore2.decodeThreadCount, not from cpuCount. Any
            // earlier handle is ended before the new one is made.
            handle = L264Decode_InitExEx(PlayerCore2.decodeThreadCount, skip_frames);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            handle = L264Decode_Init();
        }
        return 0;
    }

    @Override
    public synchronized void flush() {
        // Marks the handle -1, so decodeFrame and decodeBuffer return zero sizes until a reopen.
        L264Decode_End(handle);
        handle = -1;
    }

    @Override
    public synchronized DecodeResult decodeFrame(ByteBuffer out) {
        if (-1 == handle) {
            yuvInfo.width = 0;
            yuvInfo.height = 0;
            yuvInfo.size = 0;
            return yuvInfo;
        }
        // array() needs an array-backed, writable buffer; a direct or read-only buffer throws.
        L264GetYUV(handle, out.array());
        yuvInfo.width = getDecoderType();
        yuvInfo.height = getBufferedCount();
        // At 1.5 bytes per pixel, 640 x 480 gives 307200 * 3 / 2 = 460800 bytes.
        yuvInfo.size = yuvInfo.width * yuvInfo.height * 3 / 2;
        return yuvInfo;
    }

    @Override
    public void setPlaybackRate(int playbackRate) {

        cpuCount = playbackRate;
    }

    @Override
    public synchronized DecodeResult decodeFrameWithOutput(ByteBuffer input, int length, ByteBuffer output, int flags) {
        // Passes 0 as the color format; a positive return is taken as the output size and the
        // picture size is then read, while 0 or less clears all three fields.
        int ret = L264Decode_DecodeFrame(handle, input.array(), length, output.array(), flags, 0);
        if (ret > 0) {
            decodeInfo.size = ret;
            decodeInfo.width = GetPictureWidth(handle);
            decodeInfo.height = GetPictureHeight(handle);
        } else {
            decodeInfo.size = 0;
            decodeInfo.width = 0;
            decodeInfo.height = 0;
        }
        return decodeInfo;
    }

    @Override
    public synchronized int readFrame(ByteBuffer out, int required) {
        // Passes required as the native out flag and returns the native result unchanged.
        return L264Decode_DecodeFrameEx(handle, out.array(), required);
    }

    @Override
    public synchronized DecodeResult decodeBuffer(ByteBuffer out, int flags) {
        if (-1 == handle) {
            decodeInfo.width = 0;
            decodeInfo.height = 0;
            decodeInfo.size = 0;
            return decodeInfo;
        }
        // flags is passed as the native color format.
        int ret = L264YUV2RGB(handle, out.array(), flags);
        decodeInfo.width = getDecoderType();
        decodeInfo.height = getBufferedCount();
        // Sized at 2 bytes per pixel, so 640 x 480 gives 614400 bytes whatever color format was
        // asked for.
        decodeInfo.size = decodeInfo.width * decodeInfo.height * 2;
        return decodeInfo;
    }

    @Override
    public synchronized int getDecoderType() {
        // Returns the native picture width; decodeFrame and decodeBuffer use it as the width.
        return GetPictureWidth(handle);
    }

    /**
     * Natives taking h act on the decoder opened by one of the Init calls; -1 is the closed value.
     */
    public static native int GetPictureHeight(long h);

    public static native int GetPictureWidth(long h);

    public static native int GetPictureNum(long h);

    public static native int GetPictureType(long h);

    public static native void L264GetYUV(long h, byte[] out);

    public static native int L264YUV2RGB(long h, byte[] out, int color_format);

    public static native long L264Decode_Init();

    public static native long L264Decode_InitEx(int threadCount);

    /**
     * Static synchronized locks the class, so two instances cannot run this init at the same time.
     */
    public static synchronized native long L264Decode_InitExEx(int threadCount, int skip_frame);

    public static native int L264Decode_End(long handle);

    public static native int L264Decode_DecodeFrame(long h, byte[] in, int in_size, byte[] out, int out_flag, int color_format);

    public static native int L264Decode_DecodeFrameEx(long h, byte[] out, int out_flag);

    public static native int yuv420PDecodeToRGB565(byte[] in, byte[] out, int width, int height);

    public static native void YUV2RGB565(long h, byte[] out);

    public static native void YUV2BGR888(long h, byte[] out);

    public static native void YUV2BGR32(long h, byte[] out);

    public static native void YUV2RGB888(long h, byte[] out);

    public static native void YUV2RGB32(long h, byte[] out);

    public static native void YUV2RGB444(long h, byte[] out);

    public static native void YUV2RGB555(long h, byte[] out);

    public static native void load_ffmpeg(String log_dir);

    public static native void openFFmpegLog(int enable);

}
