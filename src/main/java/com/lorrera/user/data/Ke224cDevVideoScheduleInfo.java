/*
 * Holds a week value and an array of time-slot entries for a recording schedule, and toString
 * prints both.
 */
package com.lorrera.user.data;

public class Ke224cDevVideoScheduleInfo {
	public int Week;
	public Ke224cDevVideoScheduleSubInfo[] Time;

	@Override
	public String toString() {
		return "DevVideoScheduleInfo [Week = " + Week
				+ ", Time=" + Time
				+ "]";
	}
}
