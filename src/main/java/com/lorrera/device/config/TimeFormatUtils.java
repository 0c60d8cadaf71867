package com.lorrera.device.config;

import java.util.Locale;

/**
 * Times of day of the record plans, which the device keeps as seconds since midnight.
 */
public class TimeFormatUtils {

	/**
	 * "HH:mm" of a time of day in seconds since midnight (86400 gives "24:00").
	 */
	public static String formatTime(int secondsOfDay) {
		return String.format(Locale.US, "%02d:%02d", secondsOfDay / 3600, (secondsOfDay % 3600) / 60);
	}
}
