/*
 * One time slot of a recording schedule: two int switches for general recording and alarm-check
 * recording, with start and end times held as strings. toString lists all four fields.
 */
package com.lorrera.user.data;

public class Ke224cDevVideoScheduleSubInfo {
	public int OpenGeneral;
	public int OpenCheckAlarm;
	public String StartTime;
	public String EndTime;

	@Override
	public String toString() {
		return "DevVideoScheduleSubInfo [OpenGeneral = " + OpenGeneral
				+ ", OpenCheckAlarm=" + OpenCheckAlarm
				+ ", StartTime=" + StartTime
				+ ", EndTime=" + EndTime
				+ "]";
	}
}
