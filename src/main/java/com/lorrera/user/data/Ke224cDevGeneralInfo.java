/*
 * Public-field holder for a device's general settings: language, date format, separator, time
 * format, video format, disk and boot wizard values as ints, plus a nested system time object.
 * toString builds its text by concatenation, so an unset SystemTime prints as "null".
 */
package com.lorrera.user.data;

public class Ke224cDevGeneralInfo {

	public int Language;
	public int DateFormat;
	public int Separator;
	public int TimeFormat;
	public int VideoFormat;
	public int Harddisk;
	public int BootWizard;
	public Ke224cDevGeneralSysTimeInfo SystemTime;

	@Override
	public String toString() {
		return "DevGeneralInfo [sys_Time = " + SystemTime
				+ ", date_Format=" + DateFormat
				+ ", date_Separator=" + Separator
				+ ", time_Format=" + TimeFormat
				+ ", language_Choose=" + Language
				+ ", video_Type=" + VideoFormat
				+ ", while_Full=" + Harddisk
				+ ",Startup_Wizard=" + BootWizard
				+ "]";
	}

}
