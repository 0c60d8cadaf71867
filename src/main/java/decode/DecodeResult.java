/*
 * Plain holder that decoder calls fill and the video threads read to size their buffers and
 * bitmaps.
 */
package decode;

/**
 * Size of the last picture a decoder call produced: width and height in pixels, size in bytes of
 * the output written (0 when no picture came out).
 */
public class DecodeResult {
    public int width;
    public int height;
    public int size;
}
