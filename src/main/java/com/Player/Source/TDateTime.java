/*
 * Int-wide calendar time. RecordSearcher builds it from Date_Time, and startDownload takes it.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * A calendar time as the device engine takes it: month 1-12, hour 0-23. Travels in Intent extras.
 */
public class TDateTime implements Serializable {
    public int iYear;
    public int iMonth;
    public int iDay;
    public int iHour;
    public int iMinute;
    public int iSecond;
}
