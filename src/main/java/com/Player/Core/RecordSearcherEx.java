/*
 * Maps a record type onto RecordSearcher's event mask and delegates searching and paging to one
 * RecordSearcher.
 */
package com.Player.Core;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

/**
 * Record search with the record type, stream type and event type chosen by the caller; the
 * defaults are the static fields. Record type 0 lists all recordings, 1 general ones, 2 alarm ones.
 */
public class RecordSearcherEx {

    public static int recordType = 0;
    public static int streamType = 0;
    public static int eventType = 0;

    /**
     * RecordSearcher's constructor does not use the context, so null is accepted.
     */
    private final RecordSearcher searcher = new RecordSearcher(null);

    /**
     * Same results as RecordSearcher.startSearch; channel -1 searches the channel the device
     * string names.
     */
    public long search(String devId, int channel, Date_Time start, Date_Time end, int recordType, int streamType,
                       int eventType) {
        // For example, recordType 1 gives EVENT_GENERAL and 2 gives EVENT_ALARM. Any other value,
        // including 0, gives mask 0, which lists everything.
        int mask = recordType == 1 ? RecordSearcher.EVENT_GENERAL : recordType == 2 ? RecordSearcher.EVENT_ALARM : 0;
        return searcher.startSearch(devId, start, end, streamType, mask);
    }

    public TVideoFile next() {
        return searcher.nextFile();
    }

    public void close() {
        searcher.close();
    }
}
