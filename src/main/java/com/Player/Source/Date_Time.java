/*
 * Compact date-time of record searches; RecordSearcher.toTDateTime widens it into a TDateTime.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Narrow time used by record searches and seeks: year and month as short, the rest as byte
 * (month 1-12, hour 0-23).
 */
public class Date_Time implements Serializable {
    public short year;
    public short month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;
    /**
     * Not copied by RecordSearcher.toTDateTime.
     */
    public short minsecond;
}
