/*
 * Drives the drawer's record search page through its own views, against the cloud that AppHost
 * starts. setUp opens the page by clicking its drawer row, then fetches the fragment by tag. The
 * helpers type a range measured from the fixed `from` calendar, pick a device from the page's
 * expandable list and press search. Each test then checks what the search leads to: a result list
 * whose file plays, the time-based player opened at the range start, or a toast for a bad input.
 */
package com.lorrera.home.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.Player.Source.TVideoFile;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.AKe224cVod;
import com.lorrera.device.RemoteAKe224cPlay;
import com.lorrera.device.SearchAKe224cRecordResult;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.DeviceListAdapter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Record search page of the drawer: a device's recordings of a range, listed and played, or played by time. */
@RunWith(RobolectricTestRunner.class)
public class RecordSearchFragmentTest {
    private AKe224cHome home;
    private RecordSearchFragment page;
    /**
     * Read once per test instance, so range() and the startMillis check in the time-mode test
     * measure from the same instant.
     */
    private final Calendar from = AppHost.yesterdayTen();

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        home = AppHost.startToHome();
        // The drawer row clicked is the page constant minus one, while the fragment tag on the
        // next line uses the constant itself.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_RECORD_SEARCH - 1);
        // The lookup only succeeds after the click above has added the fragment; a null here would
        // fail every helper that calls page.getView().
        page = (RecordSearchFragment) home.getSupportFragmentManager().findFragmentByTag("homePage" + AKe224cHome.PAGE_RECORD_SEARCH);
    }

    /** Types a range of minutes after 10:00 yesterday into the page's time fields. */
    private void range(int startMinute, int endMinute) {
        // Offsets are multiplied as long, so 40 minutes becomes 2,400,000 ms added to `from`. The
        // pattern keeps only minutes, so any seconds in `from` are dropped from the typed text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((EditText) page.getView().findViewById(R.id.etke224cidstart)).setText(format.format(from.getTimeInMillis() + startMinute * 60000L));
        ((EditText) page.getView().findViewById(R.id.etke224cidend)).setText(format.format(from.getTimeInMillis() + endMinute * 60000L));
    }

    /** Opens the device list and taps the device of this name. */
    private void choose(String name) {
        // The list is expanded first so that its rows exist and can be clicked.
        page.expandHeader.performClick();
        // The list adapter wraps header views, so the device adapter is unwrapped to read its
        // items by the same positions.
        DeviceListAdapter2 adapter = (DeviceListAdapter2) ((HeaderViewListAdapter) page.deviceList.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.items.get(i).fke224cgetName().equals(name)) {
                // Every row whose name matches is clicked, not only the first one. Each row is
                // built fresh by getView and clicked directly, without going through the ListView.
                adapter.getView(i, null, page.deviceList).performClick();
            }
        }
    }

    private void search() {
        page.getView().findViewById(R.id.searchke224cidbtn).performClick();
    }

    /**
     * True only once the image view holds a BitmapDrawable with a bitmap in it, so a drawable of
     * any other type does not count as a shown frame.
     */
    private static boolean showsPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** File mode, Motion: the motion recording of the range is listed, and tapping it plays it. */
    @Test
    public void motionSearchListsTheMotionRecordingAndPlaysIt() {
        range(0, 40);
        choose("Front Door");
        ((Spinner) page.getView().findViewById(R.id.spke224cidevent)).setSelection(2);
        // Idling the main looper lets the spinner deliver its selection callback before search
        // reads the event filter.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        search();
        SearchAKe224cRecordResult result = AppHost.follow(home, SearchAKe224cRecordResult.class, 10000);
        ListView files = result.findViewById(R.id.lvke224cidResult);
        // The 0–40 minute range under the filter at position 2 is expected to hold exactly one
        // file, and its sminute is 30.
        assertEquals(1, files.getAdapter().getCount());
        assertEquals(30, ((TVideoFile) files.getAdapter().getItem(0)).sminute);

        // A null view and id 0 are enough to fire the list's item listener for position 0.
        files.performItemClick(null, 0, 0);
        AKe224cVod vod = AppHost.follow(result, AKe224cVod.class, 5000);
        AppHost.runUntil(() -> showsPicture(vod.findViewById(R.id.imgLiveke224cid)), 15000);
    }

    /** Time mode: the chosen range goes to the remote play screen, which plays it from its start. */
    @Test
    public void timeModePlaysTheRangeFromItsStart() {
        range(0, 40);
        choose("Home DVR CH1");
        // The time button switches the page to time mode, so search opens RemoteAKe224cPlay
        // instead of a result list.
        page.getView().findViewById(R.id.btnke224cidtime).performClick();
        search();
        RemoteAKe224cPlay play = AppHost.follow(home, RemoteAKe224cPlay.class, 5000);
        // The typed start is minute 0, so this equality holds only if `from` carries no seconds or
        // milliseconds, because the typed text keeps minutes only.
        assertEquals(from.getTimeInMillis(), RemoteAKe224cPlay.startMillis);
        AppHost.runUntil(() -> showsPicture(play.findViewById(R.id.imgLiveke224cid)), 15000);
    }

    /** The page's own checks: the range comes first, then the device; a filter with no recordings. */
    @Test
    public void mistakesShowTheirMessages() {
        // left for the device list and chosen again first: the page still answers its searches
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_DEVICES - 1);
        // The page is chosen again after visiting the device list, so the checks below run on a
        // page that has been shown a second time.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_RECORD_SEARCH - 1);
        // An end 40 minutes before the start is caught before the device check, because no device
        // has been chosen yet.
        range(40, 0);
        search();
        assertEquals(home.getString(R.string.start_ke224csbig_end), ShadowToast.getTextOfLatestToast());
        // With a valid range the next check fails on the missing device.
        range(0, 40);
        search();
        assertEquals(home.getString(R.string.no_device_ke224csselected), ShadowToast.getTextOfLatestToast());

        choose("Front Door");
        ((Spinner) page.getView().findViewById(R.id.spke224cidevent)).setSelection(3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        search();
        // The search runs asynchronously, so the not-found toast is polled for up to 10 s instead
        // of being read at once.
        AppHost.runUntil(() -> home.getString(R.string.not_ke224csfound_record).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // No result screen is started when nothing is found.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
