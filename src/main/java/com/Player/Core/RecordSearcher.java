/*
 * Lists a device's recordings in a time range. startSearch connects through NetCamProtocol and
 * copies every listed file that passes the event mask. It then disconnects at once. nextFile hands
 * the stored files out one by one, and close or the next search clears them.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.stream.NetCamProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the recordings a device holds in a time range. One search answers one page of at most
 * 256 files (oldest first); to read further the caller searches again from the end of the last
 * file. Blocking: run it on a worker thread.
 */
public class RecordSearcher {

    /**
     * Event mask bits, as a recording's nFileType carries its kind (also 4 motion, 8 manual);
     * 0 (or 0xff) lists every recording.
     */
    public static final int EVENT_GENERAL = 0x1;
    public static final int EVENT_ALARM = 0x2;

    /**
     * Results of the last search after filtering; index is the read position of nextFile.
     */
    private final List<TVideoFile> files = new ArrayList<>();
    private int index;

    public RecordSearcher(Context context) {
    }

    /**
     * Searches devId (a node's connection string) from start to end.
     * Returns the number of files found (> 0), or -102 bad password, -111 access rejected,
     * -112 camera offline, -139 no recording, -144 not supported, another value below 1 on failure.
     */
    public int startSearch(String devId, Date_Time start, Date_Time end, int streamType, int eventMask) {
        // Drops the previous page, so pages never mix.
        close();
        NetCamProtocol camera = new NetCamProtocol();
        if (camera.createCamera(devId) == 0) {
            // Falls back to -1 when the engine has no error code, so a failure never looks like a
            // count.
            return camera.getLastError() != 0 ? camera.getLastError() : -1;
        }
        long ret = camera.connect();
        if (ret <= 0) {
            camera.destroyCamera();
            return (int) ret;
        }
        // Files are copied out of the engine before the camera is destroyed below.
        int count = camera.findVideo(null, streamType, toTDateTime(start), toTDateTime(end));
        for (int i = 0; i < count; i++) {
            TVideoFile file = camera.getVideoFile(i);
            // Mask 2 (EVENT_ALARM) keeps nFileType 2 or 6 and drops 1. Mask 0 keeps all files, and
            // 0xff keeps every file whose type is nonzero.
            if (eventMask == 0 || (eventMask & file.nFileType) != 0) {
                files.add(file);
            }
        }
        camera.disconnect();
        camera.destroyCamera();
        // An engine error or zero count passes through unchanged. If the device listed files but
        // the mask filtered all of them out, the search reports ERR_NO_RECORD.
        if (count <= 0) {
            return count;
        }
        return files.isEmpty() ? NetCamProtocol.ERR_NO_RECORD : files.size();
    }

    /** Next file of the search; null at the end. */
    public TVideoFile nextFile() {
        if (index >= files.size()) {
            return null;
        }
        return files.get(index++);
    }

    public void close() {
        files.clear();
        index = 0;
    }

    /**
     * Copies the fields into ints one by one; minsecond is not carried over.
     */
    static TDateTime toTDateTime(Date_Time time) {
        TDateTime t = new TDateTime();
        t.iYear = time.year;
        t.iMonth = time.month;
        t.iDay = time.day;
        t.iHour = time.hour;
        t.iMinute = time.minute;
        t.iSecond = time.second;
        return t;
    }
}
