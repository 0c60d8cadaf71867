/*
 * Plain serializable holder of hour, minute and second fields; all three start at 0.
 */
package com.lorrera.data;

import java.io.Serializable;

/**
 * A time of day as hour, minute and second (one end of an alarm time window).
 */
public class Ke224cTime implements Serializable {
	public int fke224chour;
	public int fke224cminute;
	public int fke224csecond;

	public Ke224cTime() {
	}
}
