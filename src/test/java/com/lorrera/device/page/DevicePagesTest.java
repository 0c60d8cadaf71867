/*
 * Tests the DVR's settings pages and the camera's Wi-Fi page against the simulated device in
 * NetCamProtocol. Each test gets a fresh home screen from setUp, opens the hub with settings(),
 * reaches pages with open(), selects list entries with pick() and passes page results back with
 * returnResult(). Reads from the device are asynchronous, so each check polls a text field until
 * the loaded value appears. Changes are confirmed by reopening a page and seeing the saved values
 * read back from the device.
 */
package com.lorrera.device.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.DeviceAKe224cSetPassword;
import com.lorrera.device.DeviceAKe224cTime;
import com.lorrera.device.DeviceHost;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.WifiAKe224cList;
import com.lorrera.home.AKe224cHome;
import com.stream.NetCamProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.lorrera.device.DeviceHost.item;
import static com.lorrera.device.DeviceHost.open;
import static com.lorrera.device.DeviceHost.pick;
import static com.lorrera.device.DeviceHost.returnResult;
import static com.lorrera.device.DeviceHost.settings;
import static com.lorrera.device.DeviceHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The DVR's device pages of the hub (password, information, time, recording plan) and the camera's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {
    /**
     * The DVR's id is used both to reach its simulated device state and to check the information
     * page's text.
     */
    private static final String DVR = "DVR2024A0001";
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        home = DeviceHost.startHome();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private String dvrConnection() {
        // The first node of the home list is taken as the DVR. Its device id string carries the
        // connection parameters.
        return DeviceHost.list(home).adapter.getNodes().get(0).fke224cgetDeviceId();
    }

    @Test
    public void passwordChangesDeviceAndCloudEntry() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        DeviceAKe224cSetPassword pwd = open(hub, R.id.layoutke224cidm_set_password, DeviceAKe224cSetPassword.class);
        type(pwd, R.id.ke224cidnew_password, "s3cret");
        type(pwd, R.id.ke224cidagain_password, "s3cret");
        pwd.findViewById(R.id.ke224cidbtnSave).performClick();
        // The result is passed back from the password page to the hub and from the hub to home.
        // Only then does the home entry reflect the new password.
        returnResult(pwd, hub);
        returnResult(hub, home);
        // The trailing comma makes the match cover the whole value, so a password such as s3cret2
        // would not pass.
        AppHost.runUntil(() -> dvrConnection().contains("DevUserPwd=s3cret,"), 10000);

        // the old (empty) password is refused from now on
        hub = settings(home, "Home DVR");
        pwd = open(hub, R.id.layoutke224cidm_set_password, DeviceAKe224cSetPassword.class);
        type(pwd, R.id.ke224cidnew_password, "other");
        type(pwd, R.id.ke224cidagain_password, "other");
        pwd.findViewById(R.id.ke224cidbtnSave).performClick();
        // Any later change must be refused with this message as a toast.
        String refused = pwd.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
        AppHost.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void infoShowsDeviceQrAndReboots() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        Ke224cDevInfoNewDev info = open(hub, R.id.layoutke224cidm_info, Ke224cDevInfoNewDev.class);
        // The name arrives asynchronously, so the page counts as loaded once channel 1 shows the
        // camera name.
        AppHost.runUntil(() -> text(info, R.id.tvke224cidch1).equals("Camera " + DVR), 10000);
        assertEquals("4", text(info, R.id.tvke224cidch6));
        assertTrue(text(info, R.id.tvke224cidch8).startsWith(DVR));
        info.findViewById(R.id.ke224cidlayout_m_code_8).performClick();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(qr.isShowing());
        // The QR dialog's custom view must contain an ImageView with a drawable set.
        assertNotNull(find(qr.findViewById(android.R.id.custom), ImageView.class).getDrawable());
        info.findViewById(R.id.btnke224cidreboot).performClick();
        AppHost.runUntil(info::isFinishing, 10000);
        // The reboot must reach the simulated DVR exactly once.
        assertEquals(1, NetCamProtocol.device(DVR).rebootCount);
    }

    /** The first view of the class in the tree. */
    private static <V> V find(android.view.View v, Class<V> cls) {
        // A depth-first, pre-order search: the view itself is checked before its children. The
        // result is null when nothing in the tree matches.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        // The ViewGroup check is part of the loop condition, so leaf views skip the loop.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            V found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void timeZoneSyncTypeAndServerAreWrittenAndReadBack() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        Ke224cDevTimeNewDev time = open(hub, R.id.ke224cidlayout_m_time, Ke224cDevTimeNewDev.class);
        AppHost.runUntil(() -> text(time, R.id.tvke224cidcheck_time_type).equals("Manual"), 10000);
        // Position 2 of the zone list must read back as GMT-10:00.
        pick(time, R.id.llke224cidtime_zone, Ke224cSelectTimeZoneActivity.class, 2);
        assertEquals("GMT-10:00", text(time, R.id.tvke224cidtime_zone));
        pick(time, R.id.llke224cidcheck_time_type, Ke224cSelectCheckTimeTypesActivity.class, 1);
        assertEquals("NTP", text(time, R.id.tvke224cidcheck_time_type));
        pick(time, R.id.llke224cidNTP_server, Ke224cSelectNTPServerActivity.class, 1);
        // Saving finishes the page. Reopening it below must load the values from the device, not
        // from this page.
        time.findViewById(R.id.menuke224cidbtn1).performClick();
        AppHost.runUntil(time::isFinishing, 10000);

        Ke224cDevTimeNewDev again = open(hub, R.id.ke224cidlayout_m_time, Ke224cDevTimeNewDev.class);
        AppHost.runUntil(() -> text(again, R.id.tvke224cidcheck_time_type).equals("NTP"), 10000);
        assertEquals("GMT-10:00", text(again, R.id.tvke224cidtime_zone));
        assertEquals("time.nist.gov:123", text(again, R.id.tvke224cidNTP_server));
    }

    @Test
    public void oldDeviceTimeScreenSetsThePhoneTime() {
        // Setting version 500 leads the hub to the older time screen. Tying this to that screen
        // comes from the test's name and the class opened below.
        NetCamProtocol.device(DVR).versionNo = 500;
        // Sets the clock back 400 days: 400 × 86400000 = 34,560,000,000 ms. This exceeds the int
        // range, so the L suffix keeps the product in long. The device year then differs from the
        // phone's.
        NetCamProtocol.device(DVR).clockOffsetMs = -400L * 86400000L;
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        DeviceAKe224cTime time = open(hub, R.id.ke224cidlayout_m_time, DeviceAKe224cTime.class);
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        AppHost.runUntil(() -> text(time, R.id.tvke224ciddevice_time).length() > 0, 10000);
        // The device first shows a year other than the phone's. After saving, the reopened screen
        // must show the phone's year.
        assertTrue(!text(time, R.id.tvke224ciddevice_time).startsWith(year));
        time.findViewById(R.id.ke224cidbtnSave).performClick();
        AppHost.runUntil(time::isFinishing, 10000);
        DeviceAKe224cTime again = open(hub, R.id.ke224cidlayout_m_time, DeviceAKe224cTime.class);
        AppHost.runUntil(() -> text(again, R.id.tvke224ciddevice_time).startsWith(year), 10000);
    }

    @Test
    public void recordingPlanPickersEditAndSave() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        Ke224cVideoPlanActivity plan = open(hub, R.id.layoutke224cidm_video_plan, Ke224cVideoPlanActivity.class);
        // Positions are zero-based, so position 2 reads as Channel 3.
        pick(plan, R.id.llke224cidchannel, Ke224cSelectChannelActivity.class, 2);
        assertEquals("Channel 3", text(plan, R.id.tvke224cidchannel));
        Ke224cEditVideoPlanActivity edit = editor(plan);
        // Position 3 reads as Wednesday, which puts Friday at position 5.
        pick(edit, R.id.llke224cidweek, Ke224cSelectWeekActivity.class, 3);
        assertEquals("Wednesday", text(edit, R.id.tvke224cidweek));
        item(edit, 0).findViewById(R.id.llke224cidtime).performClick();
        Ke224cSelectPlanTimeActivity times = AppHost.follow(edit, Ke224cSelectPlanTimeActivity.class, 5000);
        ((TimePicker) times.findViewById(R.id.tpke224cidstart)).setHour(8);
        ((TimePicker) times.findViewById(R.id.tpke224cidend)).setHour(18);
        times.findViewById(R.id.menuke224cidbtn1).performClick();
        returnResult(times, edit);
        Ke224cSelectWeeksActivity weeks = open(edit, R.id.llke224cidcopy, Ke224cSelectWeeksActivity.class);
        // Ticking position 5 copies Wednesday's times to Friday.
        item(weeks, 5).findViewById(R.id.ke224cidcheckBox).performClick();
        weeks.findViewById(R.id.menuke224cidbtn1).performClick();
        returnResult(weeks, edit);
        // a later edit of Wednesday leaves its copy on Friday as it was
        item(edit, 0).findViewById(R.id.llke224cidtime).performClick();
        times = AppHost.follow(edit, Ke224cSelectPlanTimeActivity.class, 5000);
        ((TimePicker) times.findViewById(R.id.tpke224cidstart)).setHour(10);
        ((TimePicker) times.findViewById(R.id.tpke224cidend)).setHour(12);
        times.findViewById(R.id.menuke224cidbtn1).performClick();
        returnResult(times, edit);
        ((RadioButton) edit.findViewById(R.id.rbke224cidmanual_video_main)).setChecked(true);
        edit.findViewById(R.id.menuke224cidbtn1).performClick();
        returnResult(edit, plan);

        // the plan of channel 3 reads back with the new times on Wednesday and the copy on Friday
        Ke224cEditVideoPlanActivity reread = editor(plan);
        assertTrue(((RadioButton) reread.findViewById(R.id.rbke224cidmanual_video_main)).isChecked());
        // Indexed by week position, so only positions 3 and 5 are read. Each end hour is shown
        // through minute 59.
        String[] shown = {"", "", "", "10:00-12:59", "", "08:00-18:59"};
        for (int week : new int[]{3, 5}) {
            pick(reread, R.id.llke224cidweek, Ke224cSelectWeekActivity.class, week);
            assertEquals(shown[week], ((TextView) item(reread, 0).findViewById(R.id.tvke224cidtime)).getText().toString());
        }
    }

    /** The plan's editor, once the plan is loaded. */
    private static Ke224cEditVideoPlanActivity editor(Ke224cVideoPlanActivity plan) {
        // Runs pending work so the loading dialog exists, then waits for it to close before the
        // plan's editor is opened.
        ShadowLooper.idleMainLooper();
        AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        return open(plan, R.id.menuke224cidbtn1, Ke224cEditVideoPlanActivity.class);
    }

    @Test
    public void cameraJoinsWifiAndReadsItBack() {
        ModifyKe224cDevice hub = settings(home, "Front Door");
        WifiAKe224cList wifi = open(hub, R.id.layoutke224cidm_wifi, WifiAKe224cList.class);
        android.widget.ListView aps = wifi.findViewById(R.id.ke224cidlist);
        // Waits for three access points, then picks the first. Its password dialog's first
        // EditText takes the password.
        AppHost.runUntil(() -> aps.getAdapter().getCount() == 3, 10000);
        aps.performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        find(ask.getWindow().getDecorView(), EditText.class).setText("wifi-pass");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(wifi::isFinishing, 10000);
        WifiAKe224cList again = open(hub, R.id.layoutke224cidm_wifi, WifiAKe224cList.class);
        // Reopening reads the joined network back from the device.
        AppHost.runUntil(() -> text(again, R.id.tvke224cidcurrent_wifi).endsWith("HomeNet"), 10000);
    }

}
