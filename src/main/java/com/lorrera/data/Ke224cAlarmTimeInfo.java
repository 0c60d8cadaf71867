package com.lorrera.data;

import java.io.Serializable;

/**
 * Serializable pair of start and end times for an alarm window. It has factories for two preset
 * windows: 09:00:00 to 12:30:00 and 14:00:00 to 18:00:00.
 */
public class Ke224cAlarmTimeInfo implements Serializable{
	public Ke224cTime startTime;
	public Ke224cTime endTime;
	
	/**
	 * Both ends begin as fresh Ke224cTime objects, so the factories can set fields through the
	 * getters without a null check.
	 */
	public Ke224cAlarmTimeInfo() {
		startTime = new Ke224cTime();
		endTime = new Ke224cTime();
	}	
	
	public static Ke224cAlarmTimeInfo fke224ccreateAlarmTimeInfo1(){
		Ke224cAlarmTimeInfo info1 = new Ke224cAlarmTimeInfo();
		info1.getStartTime().fke224chour = 9;
		// 00 is an octal literal, but it equals decimal 0, so the minute is zero.
		info1.getStartTime().fke224cminute = 00;
		info1.getStartTime().fke224csecond = 00;
		info1.getEndTime().fke224chour = 12;
		info1.getEndTime().fke224cminute = 30;
		info1.getEndTime().fke224csecond = 00;
		return info1;
	}
	
	public static Ke224cAlarmTimeInfo fke224ccreateAlarmTimeInfo2(){
		Ke224cAlarmTimeInfo info2 = new Ke224cAlarmTimeInfo();
		info2.getStartTime().fke224chour = 14;
		info2.getStartTime().fke224cminute = 00;
		info2.getStartTime().fke224csecond = 00;
		info2.getEndTime().fke224chour = 18;
		info2.getEndTime().fke224cminute = 00;
		info2.getEndTime().fke224csecond = 00;
		return info2;
	}
	
	public Ke224cTime getEndTime() {
		return endTime;
	}
	public void setEndTime(Ke224cTime endTime) {
		this.endTime = endTime;
	}
	public Ke224cTime getStartTime() {
		return startTime;
	}
	public void setStartTime(Ke224cTime startTime) {
		this.startTime = startTime;
	}
	
}
