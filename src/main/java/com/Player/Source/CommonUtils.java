/*
 * Static helpers for byte-array number conversion, millisecond time formatting, external storage
 * state and finishing an Activity. The readers take little-endian bytes. intToBytesLE,
 * intToBytesBE and shortToBytes produce bytes. A private dialog listener finishes the Activity it
 * captured through finishActivity.
 */
package com.Player.Source;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

public class CommonUtils {

	private static class FinishOnClickListener implements DialogInterface.OnClickListener {
		private Activity activity;
		
		public FinishOnClickListener(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			finishActivity(this.activity);
		}
	}

	public static byte getByte (byte[] buffer, int index, int size){

		return (byte)buffer[index];
	}

	public static char getChar (byte[] buffer, int index, int size){

		return (char)buffer[index];
	}
	
	/**
	 * Reads buf[0..3] as little-endian: the loop starts at buf[3], so buf[0] ends least
	 * significant, and {0x01, 0x02, 0, 0} gives 513.
	 */
	public static int readIntLE(byte[] buf) {
		int result = 0;

		for (int i = 3; i >= 0; i--) {
			// 将每个字节取出来与0xFF求与操作，把拓展的位消去，再左移8位读下一个字节
			result = result << 8 | buf[i] & 0xff;
		}

		return result;
	}

	/**
	 * Reads size bytes from index, each shifted 8 bits more than the one before, so {0x34, 0x12}
	 * with size 2 gives 0x1234.
	 */
	public static int readIntLE(byte[] buffer, int index, int size){
        int value = 0;
        int j = 0;
        for (int i = index; i<size+index; i++) {
            int m = buffer[i] & 0xff;//0x000000ff
            value += m << (8 * j);
            j++;// 0 8 16 24
        }
        return value;
    }
	
	/**
	 * Gives total minutes and leftover seconds as MM:SS, both zero-padded below 10. For 3725000
	 * ms, second is 3725, minute is 62 and 3725 % 3600 % 60 = 5, so the result is "62:05".
	 */
	public static String formatTime(int time) {
		int second = time / 1000;
		int hour = second / 3600;

		// total minutes; hours are not shown separately
		int minute = time / 60000;
		second = second % 3600 % 60;
		String strHour = null;
		if (hour >= 10) {
			strHour = String.valueOf(hour);

		} else {
			strHour = String.valueOf(hour);
		}
		String strMinute;
		if (minute < 10) {
			strMinute = "0" + String.valueOf(minute);
		} else {
			strMinute = String.valueOf(minute);
		}
		String strSecond;
		if (second < 10) {
			strSecond = "0" + String.valueOf(second);
		} else {
			strSecond = String.valueOf(second);
		}
		return strMinute + ":" + strSecond;
	}
	
	public static boolean isExternalStorageMounted() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		
		return true;
	}
	
	static int reverseInt( int i ) 
    {  
        // Swaps the byte order: 0x11223344 returns 0x44332211.
        byte[] bs = new byte[4];  
        bs[0] = (byte) (i & 0xff);  
        bs[1] = (byte) ((i & 0xff00) >> 8);  
        bs[2] = (byte) ((i & 0xff0000) >> 16);  
        bs[3] = (byte) ((i & 0xff000000) >> 24);  
        // each byte is masked with & 0xff so it is not sign-extended.
        return ((bs[0] & 0xff) << 24) + ((bs[1] & 0xff) << 16) + ((bs[2] & 0xff) << 8) + (bs[3] & 0xff);  
    }  
	
	public static byte[] intToBytesLE(int num) {
		byte[] buf = new byte[4];

		buf[0] = (byte) (num & 0xff);
		buf[1] = (byte) ((num & 0xff00) >> 8);
		buf[2] = (byte) ((num & 0xff0000) >> 16);
		buf[3] = (byte) ((num & 0xff000000) >> 24);

		return buf;
	}

	public static byte[] intToBytesBE(int num) {
		byte[] buf = new byte[4];

		// buf[0] receives the highest byte, so 0x01020304 yields {1, 2, 3, 4}.
		buf[3] = (byte) (num & 0xff);
		buf[2] = (byte) ((num & 0xff00) >> 8);
		buf[1] = (byte) ((num & 0xff0000) >> 16);
		buf[0] = (byte) ((num & 0xff000000) >> 24);

		return buf;
	}

	public static byte[] shortToBytes(short x) {  
	    byte[] buf = new byte[2];  
	    // Low byte first, so the result is little-endian.
	    buf[0] = (byte)((x << 0) & 0xFF);  
        buf[1] = (byte)((x & 0xFF00)>>8);
	    return buf;  
	}  

	public static short readShort(byte[] buffer, int index, int size){
		short value = 0;
		int j = 0;
		for (int i = index; i<size+index; i++) {
			int m = buffer[i] & 0xff;//0x000000ff
			// The compound assignment narrows to short at each step, so {0x00, 0x80} gives -32768
			// and {0xFF, 0x7F} gives 32767.
			value += m << (8 * j);
			j++;// 0 1
		}
		return value;
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * newLength is a count, not an end index: from 2 with newLength 3 copies indexes 2, 3 and 4,
	 * and a from + newLength past the length of original throws ArrayIndexOutOfBoundsException.
	 */
	public static byte[]  copyOfRange(byte[] original, int from, int newLength) {
		byte[] copy = new byte[ newLength];

		int j=0;
		for(int i=from;i<(from + newLength);i++)
		{
			copy[j]=original[i];
			j++;
		}

		return copy;
	}
}
