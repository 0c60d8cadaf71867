/*
 * One recording listed by a record search.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * One recording on a device, as a record search lists it: start (s*) and end (e*) times with the
 * same widths as Date_Time, file name and size. Travels in Intent extras.
 */
public class TVideoFile implements Serializable {
    public int Channel;
    public String FileName;
    /**
     * startDownload takes this as the expected total.
     */
    public int nFileSize;
    /**
     * RecordSearcher keeps the file when this has a bit in common with the event mask.
     */
    public int nFileType;
    public int nParam1;
    public int nParam2;
    public int iCreateMode;
    public int iAlarmEvent;
    public short syear;
    public short smonth;
    public byte sday;
    public byte shour;
    public byte sminute;
    public byte ssecond;
    public short eyear;
    public short emonth;
    public byte eday;
    public byte ehour;
    public byte eminute;
    public byte esecond;
}
