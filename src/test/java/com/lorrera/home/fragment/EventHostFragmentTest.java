/*
 * Drives the events page of the main screen end to end: setUp starts the cloud, signs in to the
 * main screen, opens the events entry of the drawer and waits until two alarms are listed with
 * their picture buttons shown. The alarm list's adapter carries a pull-to-refresh header ahead of
 * the alarms, so the helpers shift every alarm by one, both in adapter positions and in child
 * views. Each test then taps, long-presses or drags rows and checks the list, the application's
 * pending messages, the XML written in the app's data folder and what the cloud answers
 * afterwards.
 */
package com.lorrera.home.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeRio.AKe224cApplication;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.device.config.AlarmListLoader;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.widget.custom.ConfirmDialog;
import com.lorrera.view.widget.AKe224cShowAlarmPic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The events page from the main screen: the stand-in cloud's alarms in the alarm tab, their
 * read flags kept in the local XML, pictures, live view, deletes, and the system tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHostFragmentTest {
    private AKe224cHome home;
    private AKe224cApplication app;
    private EventHostFragment events;

    @Before
    public void setUp() throws Exception {
        // The cloud has to be running before the login inside startToHome, since the main screen
        // and the alarm list load from it.
        AppHost.startCloud();
        home = AppHost.startToHome();
        app = (AKe224cApplication) home.getApplication();
        // Drawer rows are one below the page numbers, so PAGE_EVENTS - 1 selects the events entry.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_EVENTS - 1);
        // The fragment is found by the tag "homePage" plus the page number, the same scheme the
        // other tests use for PAGE_DEVICES and PAGE_MORE.
        events = (EventHostFragment) home.getSupportFragmentManager().findFragmentByTag("homePage" + AKe224cHome.PAGE_EVENTS);
        // Both tests expect exactly two alarms; waiting for the picture button as well makes sure
        // the first row has been bound, not just counted.
        AppHost.runUntil(() -> rows() == 2 && row(0).findViewById(R.id.btnke224cidshowpic).getVisibility() == View.VISIBLE, 10000);
    }

    private ListView list() {
        return events.alarmListFragment.listView;
    }

    private int rows() {
        // The adapter count includes the pull header, so three entries mean two alarms; -1 stands
        // for a list not created yet, which keeps the wait in setUp from failing on null.
        return list() == null ? -1 : list().getAdapter().getCount() - 1;
    }

    /** The shown row of alarm i (the pull header is the list's first child). */
    private View row(int i) {
        // Idling the main looper first lets pending layout run, otherwise the child for a
        // just-changed adapter could be stale or missing.
        ShadowLooper.idleMainLooper();
        return list().getChildAt(i + 1);
    }

    private Ke224cMessageInfo pending(int i) {
        // Alarm i in the application's pending list is row i of the list, which the name checks
        // rely on.
        return app.getPendingMessages().get(i);
    }

    private void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void alarmTabShowsCloudAlarmsAndKeepsTheReadFlag() throws Exception {
        assertEquals("Front Door", pending(0).getfke224cname());
        assertEquals("Home DVR", pending(1).getfke224cname());
        assertTrue(((TextView) row(0).findViewById(R.id.showke224cidname)).getText().toString().endsWith("Front Door"));
        assertEquals("2024-05-01 09:42:10", ((TextView) row(0).findViewById(R.id.showke224cidtime)).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ke224ciditem_new).getVisibility());

        // a tap marks the alarm read, in the list and in the local XML
        shadowOf(list()).performItemClick(2);
        // Adapter position 2, tapped just above, is alarm 1 (Home DVR), because position 0 is the
        // header.
        assertEquals(View.GONE, row(1).findViewById(R.id.ke224ciditem_new).getVisibility());
        String xml = new String(Files.readAllBytes(new File(home.getApplicationInfo().dataDir, "AlarmList.xml").toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<AlarmId>" + pending(1).getfke224calarmId() + "</AlarmId><Name>Home DVR</Name><Type>1</Type>"));
        // The (?s) flag lets .* cross line breaks, so the New flag may sit anywhere after the
        // name.
        assertTrue(xml, xml.matches("(?s).*Home DVR.*<New>false</New>.*"));

        // pulled down and released, the list asks the cloud again; the read flag survives the reload
        List<Ke224cMessageInfo> before = app.getPendingMessages();
        // The reload replaces the pending list, so the wait below compares with the saved
        // reference by identity; child 1 of the header layout is the text that changes between
        // pull and refreshing.
        TextView header = (TextView) ((LinearLayout) ((HeaderViewListAdapter) list().getAdapter()).getView(0, null, list())).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to y 300 and a release is enough pull to start a refresh, and the
        // header must read refreshing at once, before any cloud reply.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        assertEquals(home.getString(R.string.viewke224cs_refreshing), header.getText().toString());
        AppHost.runUntil(() -> app.getPendingMessages() != before
                && home.getString(R.string.viewke224cs_pull_to_refresh).contentEquals(header.getText()), 10000);
        assertEquals(2, rows());
        // After the reload the untouched alarm 0 keeps its flag true while the tapped alarm 1
        // stays false, so the read state comes from the local XML rather than from the cloud.
        assertTrue(pending(0).isfke224c());
        assertTrue(!pending(1).isfke224c());

        // the system tab shows the system messages and hides the delete-all button
        ((View) home.findViewById(R.id.rbke224cidsystem)).performClick();
        // Idling lets the tab switch commit the system fragment before its list is read.
        ShadowLooper.idleMainLooper();
        assertTrue(events.systemFragment.isAdded());
        // The system list has no header, so its count equals the message count directly.
        assertEquals(app.getMessages().size(), events.systemFragment.listView.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.menuke224cidbtn1).getVisibility());
        assertEquals(home.getString(R.string.event_ke224cssystem), ((TextView) home.findViewById(R.id.titleke224cidname)).getText().toString());

        // left for the device list and chosen again, the page shows its tab again
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_DEVICES - 1);
        // Switching to the devices page and back must not lose the system tab chosen before.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_EVENTS - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(events.systemFragment.isAdded() && events.systemFragment.listView.isShown());
    }

    @Test
    public void pictureButtonShowsTheAlarmPictureAndPlayOpensLiveView() {
        row(0).findViewById(R.id.btnke224cidshowpic).performClick();
        AKe224cShowAlarmPic pic = AppHost.follow(home, AKe224cShowAlarmPic.class, 5000);
        assertEquals(pending(0).getfke224calarm_small_image(), pic.getIntent().getStringExtra("PicUrl"));
        ImageView image = pic.findViewById(R.id.imgke224cidalarm_picshow);
        AppHost.runUntil(() -> image.getDrawable() != null, 10000);
        // Only opening the picture clears the flag of alarm 0, just as the tap did for alarm 1.
        assertTrue(!pending(0).isfke224c());

        row(0).findViewById(R.id.itemke224cidplay).performClick();
        // The play button of a row jumps to the live page with that row's camera as the current
        // node.
        assertEquals(AKe224cHome.PAGE_LIVE, home.getCurrentPage());
        assertNotNull(home.getLivePlayFragment().getCurrentNode());
        assertEquals("Front Door", home.getLivePlayFragment().getCurrentNode().fke224cgetName());
        // the live view asks for the camera's cloud-storage term: unpaid, so the prompt shows
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 10000);
    }

    @Test
    public void longPressDeletesOneAlarmAndDeleteAllClearsTheRest() {
        // Position 1 and id 1 point at alarm 0 behind the header; the listener is called directly
        // instead of through a shadow long press.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 1, 1);
        // confirm presses the positive button of the latest AlertDialog, so it has to follow the
        // call that opened that dialog.
        confirm();
        AppHost.runUntil(() -> rows() == 1, 10000);
        assertEquals("Home DVR", pending(0).getfke224cname());

        // menuke224cidbtn1 is the delete-all button of the alarm tab, the same one the system tab
        // hides.
        home.findViewById(R.id.menuke224cidbtn1).performClick();
        confirm();
        AppHost.runUntil(() -> rows() == 0, 10000);

        // the cloud deleted them as well: a new query finds none
        new AlarmListLoader(home, null, null).queryAlarms();
        // A fresh loader queries the cloud again; with nothing left there, the only sign is the
        // no-data toast.
        AppHost.runUntil(() -> home.getString(R.string.nodataerroke224cs).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
