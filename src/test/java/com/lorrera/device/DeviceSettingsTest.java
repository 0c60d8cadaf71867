/*
 * Drives the hub's device settings screens under Robolectric. Each test opens a screen from the
 * hub settings of a named device, changes values the way a user would, saves, then opens the same
 * screen again to check that the saved values are read back. AppHost.runUntil waits, with a 10000
 * limit, until the screen has filled in or has finished. Only then is the screen touched or
 * reopened, because loading and saving complete later than the click that starts them.
 */
package com.lorrera.device;

import android.app.NotificationManager;
import android.content.Context;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.Player.web.server.CloudServer;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.home.AKe224cHome;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.lorrera.device.DeviceHost.open;
import static com.lorrera.device.DeviceHost.returnResult;
import static com.lorrera.device.DeviceHost.settings;
import static com.lorrera.device.DeviceHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each settings screen of the hub reads the device, writes what the user set, and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new home activity. Its settings(home, name) call selects the
        // device, and alarmSettingsWriteMotionAndArming also uses it to reach the notification
        // service.
        home = DeviceHost.startHome();
    }

    /** Picks row which of the single-choice dialog a row of the screen opens. */
    private static void choose(android.app.Activity a, int rowId, int which) {
        // The row click must come first: clickOnItem acts on the latest alert dialog, so without
        // it the pick would land on whatever dialog was shown before.
        a.findViewById(rowId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void codingSaveSendsWhatTheScreenBuilds() {
        ModifyKe224cDevice hub = settings(home, "Front Door");
        ADeviceAKe224cCode code = open(hub, R.id.layoutke224cidm_code, ADeviceAKe224cCode.class);
        // The frame field reading "10" shows the device's current coding has loaded, so the picks
        // below are made on a filled screen.
        AppHost.runUntil(() -> text(code, R.id.tvke224cidframe).equals("10"), 10000);
        // Row 3 gets item 2, row 4 gets item 14 and row 6 gets item 0. Read back, these must show
        // frame "15", resolution "720P" and audio "Off".
        choose(code, R.id.layoutke224cidm_code_3, 2);
        choose(code, R.id.layoutke224cidm_code_4, 14);
        choose(code, R.id.layoutke224cidm_code_6, 0);
        code.findViewById(R.id.btnke224cid_coding_save).performClick();
        // Saving closes the screen. Waiting for isFinishing keeps the reopen from reading values
        // the device has not yet taken.
        AppHost.runUntil(code::isFinishing, 10000);

        ADeviceAKe224cCode again = open(hub, R.id.layoutke224cidm_code, ADeviceAKe224cCode.class);
        AppHost.runUntil(() -> text(again, R.id.tvke224cidframe).equals("15"), 10000);
        assertEquals("720P", text(again, R.id.tvke224cidresolution));
        assertEquals("Off", text(again, R.id.tvke224cidaudio));
    }

    @Test
    public void alarmSettingsWriteMotionAndArming() {
        ModifyKe224cDevice hub = settings(home, "Front Door");
        AlertAKe224cSettings alarm = open(hub, R.id.layoutke224cidm_defence_settings, AlertAKe224cSettings.class);
        SwitchCompat motion = alarm.findViewById(R.id.toggleke224cidaction_switch);
        // The motion switch turning on is the sign that the alarm settings have loaded.
        AppHost.runUntil(motion::isChecked, 10000);
        String[] levels = alarm.getResources().getStringArray(R.array.ke224cssensor_type);
        assertEquals(levels[2], text(alarm, R.id.tvke224cidsensor));
        MotionAKe224cDetect pick = open(alarm, R.id.rlke224cidsensor_level, MotionAKe224cDetect.class);
        ListView levelList = pick.findViewById(R.id.ke224cidlist);
        // This picks position 4 in the level list. returnResult then hands the picker's result to
        // the alarm screen, which must show levels[4] instead of the loaded levels[2].
        levelList.performItemClick(null, 4, 4);
        returnResult(pick, alarm);
        assertEquals(levels[4], text(alarm, R.id.tvke224cidsensor));
        // Motion is switched off and notify on before the save, so the reread can tell both writes
        // apart from the loaded state.
        motion.setChecked(false);
        ((SwitchCompat) alarm.findViewById(R.id.toggleke224cidnotify)).setChecked(true);
        alarm.findViewById(R.id.ke224cidsave_btn).performClick();
        AppHost.runUntil(alarm::isFinishing, 10000);

        AlertAKe224cSettings again = open(hub, R.id.layoutke224cidm_defence_settings, AlertAKe224cSettings.class);
        SwitchCompat notify = again.findViewById(R.id.toggleke224cidnotify);
        // Both conditions are awaited together, because the switches and the level text may fill
        // in at different moments.
        AppHost.runUntil(() -> notify.isChecked() && text(again, R.id.tvke224cidsensor).equals(levels[4]), 10000);
        assertFalse(((SwitchCompat) again.findViewById(R.id.toggleke224cidaction_switch)).isChecked());
        // armed with this phone's push client id: the camera's next alarm is notified here
        CloudServer.raiseAlarm("IPC2024B0001", 0, 1);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test passes only once at least one notification has been posted for the raised
        // alarm.
        AppHost.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000);
    }

    @Test
    public void pictureFlipIsWrittenAndReadBack() {
        ModifyKe224cDevice hub = settings(home, "Front Door");
        DeviceAKe224cParameters camera = open(hub, R.id.layoutke224cidm_camera, DeviceAKe224cParameters.class);
        SwitchCompat flip = camera.findViewById(R.id.ke224cidcamera_rotate);
        // Idling the main looper lets the screen show its dialog. The wait that follows lasts
        // until that dialog is gone, so the flip switch holds the device's value, which starts
        // off.
        ShadowLooper.idleMainLooper();
        AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertFalse(flip.isChecked());
        // its time row is the older devices' time screen, for the same device
        String device = open(camera, R.id.ke224cidlayout_m_time, DeviceAKe224cTime.class).getIntent().getStringExtra("currentId");
        assertEquals(camera.getIntent().getStringExtra("currentId"), device);
        // A click on the flip switch alone saves and closes the screen; no save button is
        // involved.
        flip.performClick();
        AppHost.runUntil(camera::isFinishing, 10000);

        DeviceAKe224cParameters again = open(hub, R.id.layoutke224cidm_camera, DeviceAKe224cParameters.class);
        AppHost.runUntil(((SwitchCompat) again.findViewById(R.id.ke224cidcamera_rotate))::isChecked, 10000);
    }

    /** The network screen of the hub, once it shows the device's settings. */
    private static DeviceAKe224cNetConfig network(ModifyKe224cDevice hub, String mtu) {
        DeviceAKe224cNetConfig net = open(hub, R.id.layoutke224cidm_netconfig, DeviceAKe224cNetConfig.class);
        // The expected MTU is a parameter: the first opens expect "1500", and the check after
        // saving expects "1400".
        AppHost.runUntil(() -> text(net, R.id.ke224cided_mtu).equals(mtu), 10000);
        ShadowLooper.idleMainLooper();
        // opening it leaves the device's DHCP on
        assertTrue(((CheckBox) net.findViewById(R.id.ckke224cidisauto_get_ip)).isChecked());
        return net;
    }

    @Test
    public void networkOpensWithoutWritingAndSavesChecked() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        DeviceAKe224cNetConfig net = network(hub, "1500");
        // an invalid DNS is refused and nothing is sent
        ((EditText) net.findViewById(R.id.edke224ciddns_st)).setText("1.2.3");
        ((EditText) net.findViewById(R.id.ke224cided_mtu)).setText("1400");
        net.findViewById(R.id.btnke224cidip_save).performClick();
        // A refused save leaves the screen open, so the same screen is reused for the reset below.
        assertEquals(net.getString(R.string.main_dns_ke224csinvalid), ShadowToast.getTextOfLatestToast());
        // reset empties every field, and saving empty ports is refused, not a crash
        net.findViewById(R.id.btnke224cidip_reset).performClick();
        net.findViewById(R.id.btnke224cidip_save).performClick();
        assertEquals(net.getString(R.string.ke224csset_fail), ShadowToast.getTextOfLatestToast());
        // The screen is closed by hand because neither save finished it.
        net.finish();

        // Reopening still shows MTU "1500", which proves that neither refused save wrote anything.
        net = network(hub, "1500");
        ((EditText) net.findViewById(R.id.edke224ciddns_st)).setText("8.8.8.8");
        ((EditText) net.findViewById(R.id.ke224cided_mtu)).setText("1400");
        net.findViewById(R.id.btnke224cidip_save).performClick();
        AppHost.runUntil(net::isFinishing, 10000);
        // This single reopen checks both writes: the MTU wait inside network and the DNS text
        // asserted here.
        assertEquals("8.8.8.8", text(network(hub, "1400"), R.id.edke224ciddns_st));
    }

    @Test
    public void generalConfigSendsThePickedDate() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        DevAKe224cGeneralConfig general = open(hub, R.id.layoutke224cidm_general_config, DevAKe224cGeneralConfig.class);
        // A non-empty day field means the device's date has loaded.
        AppHost.runUntil(() -> text(general, R.id.edke224cidday_config).length() > 0, 10000);
        general.findViewById(R.id.edke224cidday_config).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 2 is March, and the reread expects
        // "2030.3.15".
        date.updateDate(2030, 2, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so the date pick is applied before the time dialog replaces it as
        // the latest dialog.
        ShadowLooper.idleMainLooper();
        general.findViewById(R.id.edke224cidtime_show).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        general.findViewById(R.id.btnke224cidgeneral_save).performClick();
        AppHost.runUntil(general::isFinishing, 10000);

        DevAKe224cGeneralConfig again = open(hub, R.id.layoutke224cidm_general_config, DevAKe224cGeneralConfig.class);
        AppHost.runUntil(() -> text(again, R.id.edke224cidday_config).length() > 0, 10000);
        assertEquals("2030.3.15", text(again, R.id.edke224cidday_config));
        // Only the prefix "8:3" is fixed, leaving the minutes' formatting open. The first argument
        // shows the actual text if the check fails.
        assertTrue(text(again, R.id.edke224cidtime_show), text(again, R.id.edke224cidtime_show).startsWith("8:3"));

        // a save that changes only the language sends the device's own time back, not the phone's
        ((Spinner) again.findViewById(R.id.spke224cidlanguage_choose)).setSelection(1);
        again.findViewById(R.id.btnke224cidgeneral_save).performClick();
        AppHost.runUntil(again::isFinishing, 10000);
        DevAKe224cGeneralConfig third = open(hub, R.id.layoutke224cidm_general_config, DevAKe224cGeneralConfig.class);
        AppHost.runUntil(() -> text(third, R.id.edke224cidday_config).length() > 0, 10000);
        // The third open must keep both the new language position 1 and the date saved earlier.
        assertEquals(1, ((Spinner) third.findViewById(R.id.spke224cidlanguage_choose)).getSelectedItemPosition());
        assertEquals("2030.3.15", text(third, R.id.edke224cidday_config));
    }
}
