/*
 * Static helpers that turn ints and shorts into little- or big-endian byte arrays, read
 * little-endian values back, copy byte ranges, and scan buffers for 00 00 01 or 00 00 00 01 start
 * codes.
 */
package com.mp4.maker;

public class ByteUtils
{

	/**
	 * Little-endian: 0x01020304 becomes {04, 03, 02, 01}; every header int Mp4Recorder writes goes
	 * through this.
	 */
	public static byte[] toBytes(int i)
	{
		return new byte[] {(byte) i, (byte) (i >>> 8), (byte) (i >>> 16), (byte) (i >>> 24)};
	}
	
	public static byte[] shortToBytes(short value) 
	{
		byte[] ret = new byte[2];
		ret[0] = (byte) (value & 0xFF);
		ret[1] = (byte) (value >>> 8);
		return ret;
	}

	
	/**
	 * Undoes toBytes over bytes[0..3]: the loop starts at the high byte and shifts left, so {04,
	 * 03, 02, 01} gives 0x01020304.
	 */
	public static int readIntLe(byte[] bytes)
	{
		int result = 0;
		for (int i=3; i>=0; i--)
		{
			result <<= 8;
			result |= (bytes[i] & 0xFF);
		}
		return result;
	}
	
    /**
     * Big-endian, unlike toBytes: 0x01020304 becomes {01, 02, 03, 04}.
     */
    public static byte[] intToBytes(int value)   
    {   
        byte[] src = new byte[4];  
        src[3] =  (byte) (value & 0xFF);  
        src[2] =  (byte) ((value & 0xFF00)>>8);  
        src[1] =  (byte) ((value & 0xFF0000)>>16);  
        src[0] =  (byte) ((value & 0xFF000000)>>24);  
        return src;  
    }
    
    public static byte[] copyRange(byte[] org,int start,int count)
    {
    	byte[] result = new byte[count];
    	int k = 0;
    	for (int i=start; i<start+count; i++)
    		result[k++] = org[i];
    	
    	return result;
    }
    
	/**
	 * Byte k is shifted left by 8*k, so {0x34, 0x12} with size 2 reads 0x1234; with size 4, a last
	 * byte of 0x80 or more gives a negative int.
	 */
	public static int readUnsignedLe(byte[] src,int pos,int size){

        int value = 0;
        int k = 0;
        for(int i=pos;i<size+pos;i++) {
            int m = (int)(src[i] & 0xFF);
            m = m << (k++ * 8);
            value = value + m;
        }
        return value;
    }
	
	/**
	 * The += narrows to short at each step, so {0xFF, 0xFF} reads as -1 rather than 65535.
	 */
	public static short readShortLe(byte[] src,int pos,int size) { 
		short value = 0;
		int k = 0;
		for(int i=pos;i<size+pos;i++){
			int m = (int)(src[i] & 0xFF);
            m = m << (k++ * 8);
            value += m;
		}
		return value;
	}

	/**
	 * Returns the index of the first start code whose next byte's low five bits are not 9, or
	 * data.length if none; the index+4 bound keeps that next byte in range.
	 */
	public static int findNalUnitIndex(byte[] data)
	{
		int startIndex = -1;
		int index = 0;
		boolean startCodeFound = false;
		
		while (index + 4 < data.length) {

			if ((data[index] == 0) && (data[index + 1] == 0)
					&& (data[index + 2] == 0) && (data[index + 3] == 1)) {
				if ((data[index + 4] & 0x1f) != 9) {
					startCodeFound = true;
					startIndex = index;

					break;
				}
			}

			// A three-byte 00 00 01 starting at index+1 also matches, and index, one byte before
			// it, is returned.
			if ((data[index + 1] == 0) && (data[index + 2] == 0)
					&& (data[index + 3] == 1)) {
				if ((data[index + 4] & 0x1f) != 9) {
					startCodeFound = true;
					startIndex = index;

					break;
				}
			}

			++index;
		}

		if (startCodeFound)
			return startIndex;
		else
			return data.length;
	}
	
	/**
	 * Works like findNalUnitIndex without the type-9 skip, but returns a distance from
	 * startOffset, or the count of bytes left when nothing matches.
	 */
	public static int findStartCodeOffset(byte[] data, int startOffset)
	{
		int startIndex = startOffset;
		int index = startOffset;
		boolean startCodeFound = false;
		
		while (index + 4 <= data.length) {

			if ((data[index] == 0) && (data[index + 1] == 0)
					&& (data[index + 2] == 0) && (data[index + 3] == 1)) {
				startCodeFound = true;
				startIndex = index;

				break;
			}

			if ((data[index + 1] == 0) && (data[index + 2] == 0)
					&& (data[index + 3] == 1)) {
				startCodeFound = true;
				startIndex = index;

				break;
			}

			++index;
		}

		if (startCodeFound)
			return (startIndex - startOffset);
		else
			return (data.length - startOffset);
	}
}
