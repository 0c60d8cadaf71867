/*
 * Exercises the main screen's playback page end to end. The "+" button opens the device chooser in
 * playback mode, where named rows are selected, a start and end time may be set on the wheel
 * picker, and Start runs the search. The chooser's result is handed back to the main screen by
 * hand, after which the fragment's layout of video windows starts playing. Helpers wait for
 * windows to report state 2 with a positive player time, read the seek bar by drawing it onto a
 * shadow canvas, and tap it with synthetic touches. The tests cover multi-window playback with its
 * controls, the mapping between times and bar positions, and the cloud storage expiry prompts.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.server.CloudServer;
import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cPlayBackLayout;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.FileUtils;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.home.AKe224cHome;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.widget.custom.ConfirmDialog;
import com.lorrera.view.widget.scroll.Ke224cWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback from the main screen: cameras and a range picked, their recordings played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlaybackFragmentTest {
    /**
     * Colour of the recorded-span rectangles; drawSeekBar keeps only rectangles painted exactly
     * this colour.
     */
    private static final int SPAN = 0xFF3A8EE6;
    /**
     * Format of the cursor's label, which the first test parses back into a time.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AKe224cHome home;
    private PlaybackFragment playback;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        home = AppHost.startToHome();
        ListView menu = home.findViewById(R.id.homeke224cidmenu);
        // Third menu row, the playback page; the fragment is then taken from the main screen.
        menu.performItemClick(null, 2, 2);
        playback = home.getPlaybackFragment();
    }

    /** The playback page's "+": the chooser in playback mode, the named rows' select buttons. */
    private AddAKe224cToPlayBack chooser(String... names) {
        playback.getView().findViewById(R.id.menuke224cidbtn1).performClick();
        AddAKe224cToPlayBack add = AppHost.follow(home, AddAKe224cToPlayBack.class, 5000);
        ListView list = add.findViewById(R.id.ke224cidlvLive);
        // Rows arrive after the chooser opens, so nothing is selected until the list has at least
        // one.
        AppHost.runUntil(() -> list.getAdapter().getCount() > 0, 5000);
        for (String name : names) {
            // Every node with the given name is selected, so duplicates are all pressed; a name
            // with no match selects nothing and raises no error.
            for (int i = 0; i < add.nodeList.size(); i++) {
                if (add.nodeList.get(i).fke224cgetName().equals(name)) {
                    list.getAdapter().getView(i, null, list).findViewById(R.id.itemke224cidselect).performClick();
                }
            }
        }
        return add;
    }

    /** Ticks the start or end box and turns the picker's wheels to this time. */
    private static void pick(AddAKe224cToPlayBack add, int box, Calendar c) {
        ((CheckBox) add.findViewById(box)).setChecked(true);
        View picker = add.findViewById(R.id.ke224cidtime_picker);
        int[] wheels = {R.id.ke224cidyear, R.id.ke224cidmonth, R.id.ke224cidday, R.id.ke224cidhour, R.id.ke224cidmins};
        // The wheel indices follow the wheels. The year counts from 2010 and the month is 0-based
        // as in Calendar. The day is shifted to 0-based, while hour and minute are used as they
        // are. For example, the fifth day of a month is item 4.
        int[] items = {c.get(Calendar.YEAR) - 2010, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < wheels.length; i++) {
            ((Ke224cWheelView) picker.findViewById(wheels[i])).setfke224ccurrentItem(items[i]);
        }
    }

    /** Start: the search runs, the chooser closes and its result reaches the main screen. */
    private Intent search(AddAKe224cToPlayBack add) {
        add.findViewById(R.id.startke224cidliveview).performClick();
        // The chooser finishes itself once the search is done; the 30 s limit covers the search
        // round trip.
        AppHost.runUntil(add::isFinishing, 30000);
        Intent result = shadowOf(add).getResultIntent();
        // The result is passed on by hand, with the chooser's own start intent and result code, so
        // the main screen handles it as a returned result.
        shadowOf(home).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), result);
        return result;
    }

    private Ke224cVideoCanvas window(int i) {
        // Reads the layout afresh on every call, since the fragment may replace it when a new
        // result arrives.
        return playback.playBackLayout.fke224ccanvas[i];
    }

    private void waitPlaying(int windows) {
        AppHost.runUntil(() -> {
            Ke224cPlayBackLayout layout = playback.playBackLayout;
            for (int i = 0; i < windows; i++) {
                // The length check comes first, so window(i) is never indexed past an array that
                // still has fewer windows than expected.
                if (layout.fke224ccanvas.length < windows || window(i).fke224cgetState() != 2
                        || window(i).player.getCurrentTime() <= 0) {
                    return false;
                }
            }
            return true;
        }, 20000);
    }

    private void click(int id) {
        playback.getView().findViewById(id).performClick();
    }

    private static List<String> files(String dir, String ext) {
        List<String> found = FileUtils.listFiles(dir);
        // Keeps only paths ending in the extension, so the snapshot and recording counts below
        // ignore each other's files.
        found.removeIf(f -> !f.endsWith(ext));
        return found;
    }

    /** The seek bar as drawn: its recorded spans as {left, right} and the time its cursor shows. */
    private List<float[]> drawSeekBar(String[] cursor) {
        Ke224cSeekTimeBar bar = playback.seekBar;
        // The bitmap has the bar's laid-out size, so the drawing uses the same width that xOf
        // scales by.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<float[]> spans = new ArrayList<>();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            if (drawn.getDrawnRect(i).paint.getColor() == SPAN) {
                spans.add(new float[]{drawn.getDrawnRect(i).left, drawn.getDrawnRect(i).right});
            }
        }
        // Red text is taken as the cursor's label; if several are drawn the last one wins, and if
        // none is, cursor keeps its earlier value.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).paint.getColor() == Color.RED) {
                cursor[0] = drawn.getDrawnTextEvent(i).text;
            }
        }
        return spans;
    }

    private int xOf(long time, long start, long end) {
        // Linear map from a time in the range to a pixel. With a 40-minute range and a 400 px bar,
        // minute 15 gives 15 * 400 / 40 = 150. The product is formed in long before dividing, so
        // the fraction is not lost before the cast.
        return (int) ((time - start) * playback.seekBar.getWidth() / (end - start));
    }

    private void tapSeekBar(int x) {
        Ke224cSeekTimeBar bar = playback.seekBar;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x, 50 ms apart, at the bar's vertical middle make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void playsTheRecordingsOfTheChosenChannels() throws Exception {
        Intent result = search(chooser("Home DVR"));
        @SuppressWarnings("unchecked")
        List<Ke224cVideoListResult> found = (List<Ke224cVideoListResult>) result.getSerializableExtra("vedioList");
        // No time was picked here, and the search must yield four results; four windows are then
        // awaited.
        assertEquals(4, found.size());
        waitPlaying(4);
        assertEquals("Home DVR CH1", ((TextView) playback.getView().findViewById(R.id.tvke224cidtitle)).getText().toString());

        // the bar marks every recording found, its cursor shows where window 1 plays
        long first = window(0).player.getCurrentTime();
        // The cursor is checked only after window 1 has moved a second past its first time, so a
        // cursor stuck at the start cannot pass.
        AppHost.runUntil(() -> window(0).player.getCurrentTime() > first + 1000, 10000);
        String[] cursor = new String[1];
        // The span count must equal the number of recordings in the first result.
        assertEquals(found.get(0).multiData.size(), drawSeekBar(cursor).size());
        AppHost.runUntil(() -> {
            drawSeekBar(cursor);
            long shown = TIME.parse(cursor[0], new java.text.ParsePosition(0)).getTime();
            // Polled because both the label and the player move: the parsed label must be later
            // than the first time and within 2 s of the player.
            return shown > first && Math.abs(window(0).player.getCurrentTime() - shown) < 2000;
        }, 10000);

        click(R.id.btnke224cidsnap);
        // Exactly one JPEG is expected, so the image folder must hold none before the snapshot.
        AppHost.runUntil(() -> files(Ke224cConfig.fke224cUserImageDir, ".jpeg").size() == 1, 10000);
        click(R.id.btnke224cidrecord);
        long recordStart = window(0).player.getCurrentTime();
        // The second click comes only after more than 4 s of player time, so the recording has
        // some length before it ends.
        AppHost.runUntil(() -> window(0).player.getCurrentTime() > recordStart + 4000, 10000);
        click(R.id.btnke224cidrecord);
        AppHost.runUntil(() -> files(Ke224cConfig.fke224cUserImageDir, ".mp4").size() == 1, 15000);

        click(R.id.ke224cidplayview_cloud_stop);
        // Stop toggles: state 4 after the first click, and back to 2 after the second.
        AppHost.runUntil(() -> window(0).fke224cgetState() == 4, 5000);
        click(R.id.ke224cidplayview_cloud_stop);
        AppHost.runUntil(() -> window(0).fke224cgetState() == 2, 10000);
        click(R.id.playviewke224cidcloud_stop_all);
        for (int i = 0; i < 4; i++) {
            // Stop all is checked without waiting, so all four windows must reach state 4 within
            // the click.
            assertEquals(4, window(i).fke224cgetState());
        }
    }

    /**
     * A camera with three recordings in the range is played (the search count was taken for an
     * outcome code); the seek bar marks them and a tap plays from the recording at or after it.
     */
    @Test
    public void seekBarMapsTheRangeToTheRecordedSpans() {
        Calendar from = AppHost.yesterdayTen();
        Calendar to = (Calendar) from.clone();
        // A 40-minute range, so xOf maps the whole bar width to 40 minutes.
        to.add(Calendar.MINUTE, 40);
        AddAKe224cToPlayBack add = chooser("Front Door");
        pick(add, R.id.cboxke224cidtime_start, from);
        pick(add, R.id.cboxke224cidtime_end, to);
        Intent result = search(add);
        @SuppressWarnings("unchecked")
        List<Ke224cVideoListResult> found = (List<Ke224cVideoListResult>) result.getSerializableExtra("vedioList");
        assertEquals(3, found.get(0).multiData.size());
        waitPlaying(1);

        long start = from.getTimeInMillis();
        long end = to.getTimeInMillis();
        long minute = 60000;
        List<float[]> spans = drawSeekBar(new String[1]);
        assertEquals(3, spans.size());
        for (int i = 0; i < 3; i++) {
            // Recordings start every 15 minutes and last 5: minutes 0–5, 15–20 and 30–35 of the
            // range. The 1 px tolerance covers the int cast in xOf.
            assertEquals(xOf(start + i * 15 * minute, start, end), spans.get(i)[0], 1);
            assertEquals(xOf(start + (i * 15 + 5) * minute, start, end), spans.get(i)[1], 1);
        }

        tapSeekBar(xOf(start + 37 * minute, start, end));
        // Minute 37 lies after the last span, so playback stays in the first recording, below
        // minute 5.
        assertTrue(window(0).player.getCurrentTime() < start + 5 * minute);
        tapSeekBar(xOf(start + 8 * minute, start, end));
        // Minute 8 falls in the gap between the first two spans, so playback must jump to the next
        // span's start, minute 15.
        AppHost.runUntil(() -> window(0).player.getCurrentTime() >= start + 15 * minute
                && window(0).player.getCurrentTime() < start + 16 * minute, 10000);
        tapSeekBar(xOf(start + 32 * minute, start, end));
        // Minute 32 is inside the third span, so playback seeks near it, allowing it to start up
        // to 10 s earlier.
        AppHost.runUntil(() -> window(0).player.getCurrentTime() >= start + 32 * minute - 10000
                && window(0).player.getCurrentTime() < start + 33 * minute, 10000);
    }

    /** Waits for an expiry prompt other than the one given. */
    private static ConfirmDialog prompt(Dialog other) {
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    /** Every reply the cloud sent before this call has been handled once this returns. */
    private static void cloudReplied() {
        // A one-element array lets the handler set the flag that the wait reads.
        boolean[] done = {false};
        // A query with an empty uid list is sent only for its reply, which is handled on the main
        // looper like the replies queued before it.
        WebSocketClient.getInstance().postRequest("1.0.1", "/iot/uid/date/query", "{\"uids\":[]}",
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        done[0] = true;
                    }
                });
        AppHost.runUntil(() -> done[0], 10000);
    }

    @Test
    public void expiryPromptOfTheCloudStorage() {
        search(chooser("Home DVR"));
        ConfirmDialog expired = prompt(null);
        // The first prompt has no cancel button: the stored state has ended, and the only way on
        // is the shop.
        assertEquals(View.GONE, expired.getCancelButton().getVisibility());
        expired.findViewById(R.id.btke224cidconfirm).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(AKe224cPayYunServiceActivity.class.getName(), shop.getComponent().getClassName());
        // The shop is started with the device's umid in the "umid" extra.
        assertEquals("DVR2024A0001", shop.getStringExtra("umid"));

        // back from the shop the state is asked again: paid, ending within days, may be put off
        CloudServer.setPaid("DVR2024A0001", 3);
        // The shop's cancelled result makes the page ask the cloud again, which now answers with
        // the paid state just set.
        shadowOf(home).receiveResult(shop, Activity.RESULT_CANCELED, null);
        ConfirmDialog ending = prompt(expired);
        assertEquals(View.VISIBLE, ending.getCancelButton().getVisibility());
        ending.getCancelButton().performClick();
        // Putting the prompt off stores today's date under a key built from the umid.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                PrefUtils.getString(home, "showTipTime_DVR2024A0001", null));

        // put off for today: playing the device again (still chosen) asks nothing
        search(chooser());
        waitPlaying(1);
        cloudReplied();
        // Only the two prompts seen earlier were ever shown; a third would mean the put-off date
        // was ignored.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).count());
    }
}
