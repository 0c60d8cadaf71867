/*
 * Plain holder of general device settings, a system time string plus integer format, language and
 * type codes, with public fields and a toString for logging.
 */
package com.lorrera.data;

public class Ke224cDevGeneralInfo {
	public String sys_Time;
	public int date_Format;
	public int date_Separator;
	public int time_Format;
	public int language_Choose;
	public int video_Type;
	public int while_Full;
	public Ke224cDevGeneralInfo() {
	}

	@Override
	public String toString() {
		return "DevGeneralInfo [sys_Time = " + sys_Time + ", date_Format=" + date_Format + ", date_Separator="
			+ date_Separator + ", time_Format=" + time_Format + ", language_Choose="
			+ language_Choose + ", video_Type=" + video_Type + ", while_Full="+ while_Full
			+"]";
	}
}
