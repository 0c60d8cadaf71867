/*
 * Holds the six clock parts as plain ints.
 */
package com.lorrera.user.data;

/**
 * The device clock inside the general config; field names are the keys in the device data.
 */
public class Ke224cDevGeneralSysTimeInfo {
	public int Year;
	public int Month;
	public int Day;
	public int Hour;
	public int Minute;
	public int Second;

	@Override
	public String toString() {
		// Parts are not zero-padded: Month 3, Day 2, Hour 9, Minute 5, Second 0 prints as "-3-2
		// 9:5:0" after the year.
		return Year + "-" + Month + "-" + Day + " " + Hour + ":" + Minute + ":" + Second;
	}
}
