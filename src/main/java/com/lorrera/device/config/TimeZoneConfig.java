package com.lorrera.device.config;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zones as the devices and the time-zone list name them: "GMT+08:00".
 */
public class TimeZoneConfig {

	/**
	 * The phone's present offset from GMT in that form, e.g. "GMT+08:00" or "GMT-05:00".
	 */
	public static String getDefaultTimeZoneId() {
		int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = offsetMinutes < 0 ? '-' : '+';
		offsetMinutes = Math.abs(offsetMinutes);
		return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
	}
}
