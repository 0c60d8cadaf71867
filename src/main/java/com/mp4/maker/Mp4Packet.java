/*
 * Holder for one payload tagged TYPE_VIDEO or TYPE_AUDIO, with length and offset.
 */
package com.mp4.maker;

public class Mp4Packet {

	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_AUDIO = 1;

    int type;
	int length;
	int offset;
	byte[] data;
}
