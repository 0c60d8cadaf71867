/*
 * Drives the app under Robolectric from the home screen through one device's settings hub to the
 * remote search page and then the play screen, and checks the results through what the seek bar
 * draws and the files that get saved. setUp leaves the cloud started and the home activity in the
 * home field, and openSearch reads its device list. searchFrontDoor then fills the search form
 * through pick and the spinner. drawSeekBar reads the bar's drawing history, and shown turns its
 * red cursor text into epoch milliseconds so that waits can compare it with the range start.
 */
package com.lorrera.device;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.device.config.FileUtils;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.DeviceListAdapter2;
import com.lorrera.view.widget.scroll.Ke224cWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote search and playback of one device: device settings, search form, recordings played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RemoteAKe224cPlayTest {
    /**
     * shown parses the red cursor text with this pattern, and text in any other shape makes shown
     * throw AssertionError.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        // the phone's storage is mounted (remote playback saves only then)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // startCloud runs before startToHome, so the cloud is already up when the home screen
        // comes up.
        AppHost.startCloud();
        home = AppHost.startToHome();
    }

    /** Device list row of this name: its settings button, then the settings hub's remote row. */
    private RemoteAKe224cSearch openSearch(String name) {
        ListView devices = home.findViewById(R.id.ke224cidlvLive);
        // Waits, with a 10000 ms limit, until the live list has an adapter holding exactly two
        // rows, so the scan below only runs over a filled list.
        AppHost.runUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 2, 10000);
        // Each row is built fresh with getView(i, null, ...) to read its name. There is no break,
        // so rows that share a name all get their settings button clicked, and a name with no row
        // gets no click.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View row = devices.getAdapter().getView(i, null, devices);
            if (name.equals(((TextView) row.findViewById(R.id.showke224cidname)).getText().toString())) {
                row.findViewById(R.id.itemke224cidstting).performClick();
            }
        }
        // AppHost.follow is given the current activity, the class expected next and a limit in ms.
        // The same pattern reaches RemoteAKe224cSearch two lines below.
        ModifyKe224cDevice hub = AppHost.follow(home, ModifyKe224cDevice.class, 5000);
        hub.findViewById(R.id.ke224cidlayout_m_remote).performClick();
        return AppHost.follow(hub, RemoteAKe224cSearch.class, 5000);
    }

    /** Taps a time field and turns its picker's wheels to this time. */
    private static void pick(RemoteAKe224cSearch search, int field, Calendar c) {
        search.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // wheels and items line up by index. No seconds wheel is set, so the picked time is whole
        // minutes.
        int[] wheels = {R.id.ke224cidyear, R.id.ke224cidmonth, R.id.ke224cidday, R.id.ke224cidhour, R.id.ke224cidmins};
        // Wheel indices: the year is counted from 2000, and Calendar.MONTH already counts from 0.
        // The day drops 1 to count from 0, so the 5th gives index 4, while hour and minute are
        // used as they are.
        int[] items = {c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < wheels.length; i++) {
            ((Ke224cWheelView) picker.findViewById(wheels[i])).setfke224ccurrentItem(items[i]);
        }
        picker.findViewById(R.id.btnke224cidsure).performClick();
    }

    /** The seek bar as drawn: its recorded spans as {left, right}, and cursor[0] the time it shows. */
    private static List<float[]> drawSeekBar(Ke224cSeekTimeBar bar, String[] cursor) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        // The class's LEGACY graphics mode is what makes the Canvas record its draw calls into the
        // ShadowCanvas history read here.
        ShadowCanvas drawn = shadowOf(canvas);
        List<float[]> spans = new ArrayList<>();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            // Only rects painted exactly in opaque 0xFF3A8EE6 count as recorded spans, and every
            // other colour is ignored.
            if (drawn.getDrawnRect(i).paint.getColor() == 0xFF3A8EE6) {
                spans.add(new float[]{drawn.getDrawnRect(i).left, drawn.getDrawnRect(i).right});
            }
        }
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // If several red texts are drawn, the last one wins. With none, cursor[0] keeps what
            // the caller passed.
            if (drawn.getDrawnTextEvent(i).paint.getColor() == Color.RED) {
                cursor[0] = drawn.getDrawnTextEvent(i).text;
            }
        }
        return spans;
    }

    private static long shown(Ke224cSeekTimeBar bar) {
        String[] cursor = new String[1];
        drawSeekBar(bar, cursor);
        try {
            // A bar with no cursor yet reads as 0, so a wait such as shown(bar) > start + 1000
            // stays false until the cursor is drawn.
            return cursor[0] == null ? 0 : TIME.parse(cursor[0]).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> files(String dir, String ext) {
        List<String> found = FileUtils.listFiles(dir);
        // The match is on the exact suffix, so a ".jpg" file is not counted where ".jpeg" is asked
        // for.
        found.removeIf(f -> !f.endsWith(ext));
        return found;
    }

    /** On the search page: the range from..from + 40 min, motion events, "Front Door", then Search. */
    private RemoteAKe224cSearch searchFrontDoor(Calendar from) {
        RemoteAKe224cSearch search = openSearch("Front Door");
        // Cloning keeps the caller's from unchanged when 40 minutes are added for the end time.
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MINUTE, 40);
        pick(search, R.id.etke224cidstart, from);
        pick(search, R.id.etke224cidend, to);
        ((Spinner) search.findViewById(R.id.spke224cidevent)).setSelection(2);
        // Idles the main looper for 100 ms so that anything the spinner selection posted runs
        // before the header is clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        search.findViewById(R.id.ke224cidlist_header).performClick();
        ListView devices = search.findViewById(R.id.lvke224ciddevice);
        // A ListView with a header wraps its adapter in a HeaderViewListAdapter, so the
        // DeviceListAdapter2 is reached through getWrappedAdapter.
        DeviceListAdapter2 adapter = (DeviceListAdapter2) ((android.widget.HeaderViewListAdapter) devices.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches on fke224cgetName of adapter.items and clicks the row view that getView
            // builds for that index.
            if (adapter.items.get(i).fke224cgetName().equals("Front Door")) {
                adapter.getView(i, null, devices).performClick();
            }
        }
        search.findViewById(R.id.searchke224cidbtn).performClick();
        return search;
    }

    /**
     * The range and the event type set on the search page reach the play screen: it plays the
     * device's recordings of that range and its seek bar marks the motion recording only; a
     * snapshot and a recording land in the user's image and video folders.
     */
    @Test
    public void searchesAndPlaysTheChosenRangeOfOneDevice() {
        Calendar from = AppHost.yesterdayTen();
        RemoteAKe224cSearch search = searchFrontDoor(from);
        RemoteAKe224cPlay play = AppHost.follow(search, RemoteAKe224cPlay.class, 5000);
        assertEquals("Front Door", ((TextView) play.findViewById(R.id.tvke224cidtitle)).getText().toString());

        Ke224cSeekTimeBar bar = play.findViewById(R.id.ke224cidseekbar);
        long start = from.getTimeInMillis();
        // The cursor must pass the range start by more than 1 s, which shows that playback is
        // moving. The next line then checks that it is still within the first 5 minutes of the
        // range.
        AppHost.runUntil(() -> shown(bar) > start + 1000, 15000);
        assertTrue(shown(bar) < start + 5 * 60000);
        List<float[]> spans = drawSeekBar(bar, new String[1]);
        assertEquals(1, spans.size());
        // One span is expected, with its left edge 30/40 of the way across the 40-minute range. On
        // a 400 px bar that gives 300 px, with a tolerance of 1 px.
        assertEquals(bar.getWidth() * 30 / 40f, spans.get(0)[0], 1);

        play.findViewById(R.id.btnke224cidsnap).performClick();
        // Exactly one .jpeg must be in the image folder. Any other count keeps the wait going
        // until its 10000 ms limit.
        AppHost.runUntil(() -> files(Ke224cConfig.fke224cUserImageDir, ".jpeg").size() == 1, 10000);
        play.findViewById(R.id.btnke224cidrecord).performClick();
        // The recording's length is measured in playback time shown by the cursor, more than 4000
        // ms, not in wall-clock time.
        long recordStart = shown(bar);
        AppHost.runUntil(() -> shown(bar) > recordStart + 4000, 10000);
        play.findViewById(R.id.btnke224cidrecord).performClick();
        AppHost.runUntil(() -> files(Ke224cConfig.fke224cUserVideoDir, ".mp4").size() == 1, 15000);
    }

    /** A search that ends after its page is gone starts neither playback nor the seek-bar poll. */
    @Test
    public void searchEndingAfterThePageIsGoneStartsNothing() throws Exception {
        RemoteAKe224cSearch search = searchFrontDoor(AppHost.yesterdayTen());
        Intent[] next = new Intent[1];
        // The intent goes through a one-element array because a lambda can only capture
        // effectively final locals. getNextStartedActivity takes the intent out of the shadow's
        // queue.
        AppHost.runUntil(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null, 5000);
        // The page is only created, not started or resumed, so it exists but is never on screen.
        ActivityController<RemoteAKe224cPlay> page = Robolectric.buildActivity(RemoteAKe224cPlay.class, next[0]).create();
        // the search ends meanwhile; its reply waits on the main looper until the page is gone
        Thread.sleep(3000);
        page.destroy();
        // Fifty rounds of 100 ms looper idling and 20 ms sleep let any queued reply and its posts
        // run after the destroy.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The test reads the unchanged SCREEN_ORIENTATION_UNSPECIFIED as the sign that no playback
        // began on the destroyed page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.get().getRequestedOrientation());
    }
}
