/*
 * Tests RecordSearcher against the NetCamProtocol device's recordings: a long range fetched in
 * pages, an empty future range, and event filters. startSearch returns a file count or an error
 * code, and nextFile then yields the found files until null. The paging loop restarts each search
 * at the end time of the last file returned.
 */
package com.Player.Core;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.gardeRio.AppHost;
import com.stream.NetCamProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Record search of a device over a range: the recordings come in pages of at most 256. */
@RunWith(RobolectricTestRunner.class)
public class RecordSearcherTest {
    private static final String CAMERA = "DevId=IPC2024B0001,DevUserName=admin,DevUserPwd=,DevChNo=0,DevStreamNo=0,VendorId=1009";

    /**
     * Copies a Calendar into the Date_Time fields the searcher takes; Calendar months are 0-based,
     * so one is added.
     */
    private static Date_Time time(Calendar c) {
        Date_Time t = new Date_Time();
        t.year = (short) c.get(Calendar.YEAR);
        t.month = (short) (c.get(Calendar.MONTH) + 1);
        t.day = (byte) c.get(Calendar.DAY_OF_MONTH);
        t.hour = (byte) c.get(Calendar.HOUR_OF_DAY);
        t.minute = (byte) c.get(Calendar.MINUTE);
        t.second = (byte) c.get(Calendar.SECOND);
        return t;
    }

    /**
     * Turns a file's start fields into millis. clear() zeroes the milliseconds, so starts compare
     * exactly with the hour-aligned from time.
     */
    private static long start(TVideoFile f) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(f.syear, f.smonth - 1, f.sday, f.shour, f.sminute, f.ssecond);
        return c.getTimeInMillis();
    }

    @Test
    public void threeDaysComeInPagesFromTheEndOfTheLastFile() {
        NetCamProtocol.reset();
        // three whole days ending an hour ago: a recording every quarter hour, 288 in all
        Calendar from = Calendar.getInstance();
        // Starts on a whole hour 73 hours back, so the 72-hour range ends one to two hours before
        // now. That gives 72 x 4 = 288 quarter-hour recordings, all in the past.
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        from.add(Calendar.HOUR_OF_DAY, -73);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.HOUR_OF_DAY, 72);

        RecordSearcher searcher = new RecordSearcher(RuntimeEnvironment.getApplication());
        List<TVideoFile> all = new ArrayList<>();
        Date_Time pageStart = time(from);
        int page;
        List<Integer> pages = new ArrayList<>();
        // A full page of 256 means more may follow, so the search repeats; the shorter page stops
        // it: 256 + 32 = 288.
        do {
            page = searcher.startSearch(CAMERA, pageStart, time(to), 0, 0);
            pages.add(page);
            for (TVideoFile f = searcher.nextFile(); f != null; f = searcher.nextFile()) {
                all.add(f);
                // The next page starts at the last file's end. The start-time checks below show no
                // file is repeated or skipped at the page boundary.
                pageStart.year = f.eyear;
                pageStart.month = f.emonth;
                pageStart.day = f.eday;
                pageStart.hour = f.ehour;
                pageStart.minute = f.eminute;
                pageStart.second = f.esecond;
            }
        } while (page >= 256);
        searcher.close();

        assertEquals(List.of(256, 32), pages);
        assertEquals(288, all.size());
        for (int i = 0; i < all.size(); i++) {
            // File i must start exactly i quarter hours after from, e.g. i = 256 starts at from +
            // 64 h.
            assertEquals(from.getTimeInMillis() + i * 15 * 60000L, start(all.get(i)));
        }
        // nothing is recorded after now
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        Calendar end = (Calendar) later.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        // A range starting an hour ahead yields ERR_NO_RECORD. The following null shows the
        // earlier search's files are no longer returned.
        assertEquals(NetCamProtocol.ERR_NO_RECORD, searcher.startSearch(CAMERA, time(later), time(end), 0, 0));
        assertNull(searcher.nextFile());
    }

    /** Each event filter lists the recordings of its kind: the stand-in's half-hour files are its motion recordings. */
    @Test
    public void eventFiltersListTheRecordingsOfTheirKind() {
        Calendar from = AppHost.yesterdayTen();
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.HOUR_OF_DAY, 1);
        RecordSearcher searcher = new RecordSearcher(RuntimeEnvironment.getApplication());
        // The counts add up: three files for EVENT_GENERAL plus one for 4 make the four returned
        // for 255.
        assertEquals(4, searcher.startSearch(CAMERA, time(from), time(to), 0, 255));
        assertEquals(3, searcher.startSearch(CAMERA, time(from), time(to), 0, RecordSearcher.EVENT_GENERAL));
        assertEquals(1, searcher.startSearch(CAMERA, time(from), time(to), 0, 4));
        // After the mask-4 search, nextFile yields its single file, which starts at minute 30.
        assertEquals(30, searcher.nextFile().sminute);
        assertEquals(NetCamProtocol.ERR_NO_RECORD, searcher.startSearch(CAMERA, time(from), time(to), 0, RecordSearcher.EVENT_ALARM));
        assertEquals(NetCamProtocol.ERR_NO_RECORD, searcher.startSearch(CAMERA, time(from), time(to), 0, 8));
    }
}
