/*
 * Public fields for a channel's recording info: the channel number, a length, a recording state
 * int and a weekly schedule object. toString prints all four.
 */
package com.lorrera.user.data;

public class Ke224cDevVideoInfo {
	public int Channel;
	public int Length;
	public int RecStatel;
	public Ke224cDevVideoScheduleInfo WeekSect;

	@Override
	public String toString() {
		return "DevVideoInfo [Channel = " + Channel
				+ ", Length=" + Length
				+ ", RecStatel=" + RecStatel
				+ ", WeekSect=" + WeekSect
		+ "]";
	}
}
