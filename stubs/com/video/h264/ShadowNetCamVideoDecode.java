/*
 * Stand-in for the native H.264 decoder libraries libTsSdkffmpeg / libNetCamVideoDecode behind
 * the native methods of com.video.h264.NetCamVideoDecode (the vendor's libraries are not
 * available): a Robolectric shadow that decodes with jcodec's H264Decoder. A handle is one
 * decoder; a decode call takes one Annex-B access unit and writes the picture as pixels:
 * out_flag / color_format 0 = 32-bit pixels in the memory order the host's ARGB_8888 Bitmap
 * copies from (FrameWriterThread.OUT_RGBA8888), 1 = RGB565 little-endian.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
package com.video.h264;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(NetCamVideoDecode.class)
public class ShadowNetCamVideoDecode {

    /** One decoder handle: the jcodec decoder, its frame buffer and the last picture. */
    static class Decoder {
        final H264Decoder decoder = new H264Decoder();
        byte[][] buffer;
        Picture picture;
        int width;
        int height;
    }

    private static final Map<Long, Decoder> decoders = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static Boolean argbOrder;

    private static long create() {
        long handle = nextHandle.getAndIncrement();
        decoders.put(handle, new Decoder());
        return handle;
    }

    @Implementation
    public static long L264Decode_Init() {
        return create();
    }

    @Implementation
    public static long L264Decode_InitEx(int threadCount) {
        return create();
    }

    @Implementation
    public static long L264Decode_InitExEx(int threadCount, int skipFrame) {
        return create();
    }

    @Implementation
    public static int L264Decode_End(long handle) {
        Decoder d = decoders.remove(handle);
        if (d == null) {
            return -1;
        }
        // jcodec gives each decoder a thread pool and no way to close it; it is shut here so the
        // threads of ended sessions do not pile up.
        try {
            java.lang.reflect.Field pool = H264Decoder.class.getDeclaredField("tp");
            pool.setAccessible(true);
            Object executor = pool.get(d.decoder);
            if (executor instanceof java.util.concurrent.ExecutorService) {
                ((java.util.concurrent.ExecutorService) executor).shutdown();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Decodes one access unit; returns the bytes written to out, 0 when no picture came out, -1
     * when out is too small for the picture (its size is then known through GetPictureWidth /
     * GetPictureHeight and L264YUV2RGB converts it).
     */
    @Implementation
    public static int L264Decode_DecodeFrame(long handle, byte[] in, int inSize, byte[] out, int outFlag, int colorFormat) {
        Decoder d = decoders.get(handle);
        if (d == null || in == null || inSize <= 0) {
            return 0;
        }
        synchronized (d) {
            ByteBuffer data = ByteBuffer.wrap(in, 0, Math.min(inSize, in.length));
            try {
                VideoCodecMeta meta = hasSps(in, inSize) ? d.decoder.getCodecMeta(data.duplicate()) : null;
                if (meta != null) {
                    int w = (meta.getSize().getWidth() + 15) & ~15;
                    int h = (meta.getSize().getHeight() + 15) & ~15;
                    if (d.buffer == null || d.buffer[0].length < w * h) {
                        d.buffer = Picture.create(w, h, ColorSpace.YUV420J).getData();
                    }
                }
            } catch (RuntimeException e) {
                // no parameter sets in this unit
            }
            if (d.buffer == null) {
                return 0;
            }
            Picture pic;
            try {
                pic = d.decoder.decodeFrame(data, d.buffer);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }
            if (pic == null) {
                return 0;
            }
            d.picture = pic;
            Rect crop = pic.getCrop();
            d.width = crop == null ? pic.getWidth() : crop.getWidth();
            d.height = crop == null ? pic.getHeight() : crop.getHeight();
            return toRgb(d, out, outFlag);
        }
    }

    /** Delayed pictures: this decoder hands each picture out at once, so there are none. */
    @Implementation
    public static int L264Decode_DecodeFrameEx(long handle, byte[] out, int outFlag) {
        return 0;
    }

    @Implementation
    public static int GetPictureWidth(long handle) {
        Decoder d = decoders.get(handle);
        return d == null ? 0 : d.width;
    }

    @Implementation
    public static int GetPictureHeight(long handle) {
        Decoder d = decoders.get(handle);
        return d == null ? 0 : d.height;
    }

    @Implementation
    public static int GetPictureNum(long handle) {
        Decoder d = decoders.get(handle);
        return d == null || d.picture == null ? 0 : 1;
    }

    @Implementation
    public static int GetPictureType(long handle) {
        return 0;
    }

    /** The last picture as planar YUV 4:2:0 (Y, then U, then V), cropped. */
    @Implementation
    public static void L264GetYUV(long handle, byte[] out) {
        Decoder d = decoders.get(handle);
        if (d == null || d.picture == null) {
            return;
        }
        synchronized (d) {
            int w = d.width;
            int h = d.height;
            if (out.length < w * h * 3 / 2) {
                return;
            }
            Picture p = d.picture;
            int x0 = p.getCrop() == null ? 0 : p.getCrop().getX();
            int y0 = p.getCrop() == null ? 0 : p.getCrop().getY();
            int k = 0;
            for (int plane = 0; plane < 3; plane++) {
                int shift = plane == 0 ? 0 : 1;
                byte[] src = p.getPlaneData(plane);
                int stride = p.getPlaneWidth(plane);
                for (int y = 0; y < (h >> shift); y++) {
                    for (int x = 0; x < (w >> shift); x++) {
                        out[k++] = (byte) (src[((y0 >> shift) + y) * stride + (x0 >> shift) + x] + 128);
                    }
                }
            }
        }
    }

    /** Converts the last picture to pixels (format as L264Decode_DecodeFrame); returns the bytes. */
    @Implementation
    public static int L264YUV2RGB(long handle, byte[] out, int colorFormat) {
        Decoder d = decoders.get(handle);
        if (d == null || d.picture == null) {
            return 0;
        }
        synchronized (d) {
            return toRgb(d, out, colorFormat);
        }
    }

    @Implementation
    public static void openFFmpegLog(int enable) {
    }

    @Implementation
    public static void load_ffmpeg(String logDir) {
    }

    /** Whether the Annex-B unit carries a sequence parameter set (NAL type 7). */
    static boolean hasSps(byte[] in, int len) {
        for (int i = 0; i + 3 < len && i + 3 < in.length; i++) {
            if (in[i] == 0 && in[i + 1] == 0 && in[i + 2] == 1 && (in[i + 3] & 0x1f) == 7) {
                return true;
            }
        }
        return false;
    }

    private static int toRgb(Decoder d, byte[] out, int format) {
        int w = d.width;
        int h = d.height;
        int bpp = format == 1 ? 2 : 4;
        if (out == null || out.length < w * h * bpp) {
            return -1;
        }
        Picture p = d.picture;
        boolean full = p.getColor() == ColorSpace.YUV420J;
        int x0 = p.getCrop() == null ? 0 : p.getCrop().getX();
        int y0 = p.getCrop() == null ? 0 : p.getCrop().getY();
        byte[] ys = p.getPlaneData(0);
        byte[] us = p.getPlaneData(1);
        byte[] vs = p.getPlaneData(2);
        int yStride = p.getPlaneWidth(0);
        int cStride = p.getPlaneWidth(1);
        boolean argb = argbOrder();
        int k = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = ys[(y0 + y) * yStride + x0 + x] + 128;
                int ci = ((y0 + y) >> 1) * cStride + ((x0 + x) >> 1);
                int u = us[ci];
                int v = vs[ci];
                int r, g, b;
                if (full) {
                    r = yy + ((91881 * v) >> 16);
                    g = yy - ((22554 * u + 46802 * v) >> 16);
                    b = yy + ((116130 * u) >> 16);
                } else {
                    int c = 76309 * (yy - 16);
                    r = (c + 104597 * v) >> 16;
                    g = (c - 25675 * u - 53279 * v) >> 16;
                    b = (c + 132201 * u) >> 16;
                }
                r = r < 0 ? 0 : r > 255 ? 255 : r;
                g = g < 0 ? 0 : g > 255 ? 255 : g;
                b = b < 0 ? 0 : b > 255 ? 255 : b;
                if (bpp == 2) {
                    int px = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                    out[k++] = (byte) px;
                    out[k++] = (byte) (px >> 8);
                } else if (argb) {
                    out[k++] = (byte) 0xff;
                    out[k++] = (byte) r;
                    out[k++] = (byte) g;
                    out[k++] = (byte) b;
                } else {
                    out[k++] = (byte) r;
                    out[k++] = (byte) g;
                    out[k++] = (byte) b;
                    out[k++] = (byte) 0xff;
                }
            }
        }
        return k;
    }

    /**
     * Byte order in which the host's Bitmap.copyPixelsFromBuffer reads ARGB_8888 pixels: the
     * device order is R,G,B,A; a host that reads them as big-endian ARGB ints wants A,R,G,B.
     */
    private static synchronized boolean argbOrder() {
        if (argbOrder == null) {
            boolean result = false;
            try {
                Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                probe.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[]{(byte) 0xff, 0x11, 0x22, 0x33}));
                result = probe.getPixel(0, 0) == 0xff112233;
                probe.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            argbOrder = result;
        }
        return argbOrder;
    }
}
