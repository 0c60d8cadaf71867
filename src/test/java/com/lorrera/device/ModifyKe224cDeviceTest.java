/*
 * Tests of the settings hub for the two seeded devices. They check which rows a DVR and a camera
 * show, where some of the DVR's rows lead along with their extras and first values, and that
 * renaming a device reaches the main list. Each test starts fresh through DeviceHost.startHome.
 * Each hub is opened through DeviceHost.settings, which waits until the hub has finished its
 * checks.
 */
package com.lorrera.device;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.gardeRio.AppHost;
import com.lorrera.device.page.Ke224cGeneralEventActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.home.AKe224cHome;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.lorrera.device.DeviceHost.open;
import static com.lorrera.device.DeviceHost.rows;
import static com.lorrera.device.DeviceHost.settings;
import static com.lorrera.device.DeviceHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings hub of a device, opened from its row in the device list. */
@RunWith(RobolectricTestRunner.class)
public class ModifyKe224cDeviceTest {
    /**
     * The main screen from setUp: the list the hub is opened from and the list the rename is
     * checked against.
     */
    private AKe224cHome home;

    @Before
    public void setUp() throws Exception {
        home = DeviceHost.startHome();
    }

    @Test
    public void rowsFollowTheNodeType() {
        ModifyKe224cDevice hub = settings(home, "Home DVR");
        // The hub's title carries the row's name, which also confirms that the right device was
        // opened.
        assertEquals("Home DVR", ((android.widget.TextView) hub.findViewById(R.id.titleke224cidname)).getText().toString());
        int[] dvrRows = {R.id.ke224cidlayout_m_name, R.id.ke224cidlayout_m_parameters, R.id.ke224cidlayout_m_remote,
                R.id.layoutke224cidm_general_event, R.id.layoutke224cidm_video_plan, R.id.layoutke224cidm_set_password,
                R.id.ke224cidlayout_m_time, R.id.layoutke224cidm_netconfig, R.id.layoutke224cidm_general_config,
                R.id.layoutke224cidm_video_config, R.id.layoutke224cidm_info, R.id.layoutke224cidyun_storage};
        // The resource entry name is the failure message, so a wrong row is named in the output.
        for (int id : dvrRows) {
            assertTrue(hub.getResources().getResourceEntryName(id), shown(hub, id));
        }
        // These rows belong to cameras and must stay hidden for a DVR.
        for (int id : new int[]{R.id.layoutke224cidm_wifi, R.id.layoutke224cidm_camera, R.id.layoutke224cidm_code,
                R.id.layoutke224cidm_defence_settings}) {
            assertFalse(hub.getResources().getResourceEntryName(id), shown(hub, id));
        }
        // cloud storage is bought for the device's channel, counted from 1
        Intent pay = open(hub, R.id.layoutke224cidyun_storage, AKe224cPayYunServiceActivity.class).getIntent();
        // The pay screen is keyed by the DVR's umid.
        assertEquals("DVR2024A0001", pay.getStringExtra("umid"));
        assertEquals(1, pay.getIntExtra("channel", 0));
        // the general event reads the DVR's motion detection
        Ke224cGeneralEventActivity event = open(hub, R.id.layoutke224cidm_general_event, Ke224cGeneralEventActivity.class);
        // Waiting on the switch shows the DVR's motion settings have been read. The level must
        // then be the third sensor entry, as seeded.
        AppHost.runUntil(((SwitchCompat) event.findViewById(R.id.toggleke224cidaction_switch))::isChecked, 10000);
        assertEquals(event.getResources().getStringArray(R.array.ke224cssensor_type)[2],
                ((android.widget.TextView) event.findViewById(R.id.tvke224cidsensor)).getText().toString());
        // the video configuration opens and closes as far as its code goes
        ADeviceKe224cVideoConfig video = open(hub, R.id.layoutke224cidm_video_config, ADeviceKe224cVideoConfig.class);
        video.findViewById(R.id.ke224cidvideo_back_btn).performClick();
        // The back button finishes the screen at once, with no round trip.
        assertTrue(video.isFinishing());
        // The DVR's hub is closed before the camera's hub is opened from the same list.
        hub.finish();

        hub = settings(home, "Front Door");
        // A camera shows the Wi-Fi, picture, coding and alarm rows and hides the DVR-only rows
        // checked below.
        for (int id : new int[]{R.id.ke224cidlayout_m_name, R.id.layoutke224cidm_wifi, R.id.layoutke224cidm_camera,
                R.id.layoutke224cidm_code, R.id.layoutke224cidm_defence_settings, R.id.layoutke224cidyun_storage}) {
            assertTrue(hub.getResources().getResourceEntryName(id), shown(hub, id));
        }
        for (int id : new int[]{R.id.layoutke224cidm_general_event, R.id.layoutke224cidm_video_plan,
                R.id.layoutke224cidm_set_password, R.id.ke224cidlayout_m_time, R.id.layoutke224cidm_netconfig,
                R.id.layoutke224cidm_general_config, R.id.layoutke224cidm_video_config, R.id.layoutke224cidm_info}) {
            assertFalse(hub.getResources().getResourceEntryName(id), shown(hub, id));
        }
    }

    @Test
    public void renameRowRenamesTheNode() {
        ModifyKe224cDevice hub = settings(home, "Front Door");
        AddAKe224cDir rename = open(hub, R.id.ke224cidlayout_m_name, AddAKe224cDir.class);
        EditText name = rename.findViewById(R.id.etke224ciduser_alias);
        // The rename screen opens with the current name filled in.
        assertEquals("Front Door", name.getText().toString());
        name.setText("Porch");
        rename.findViewById(R.id.btnke224cidsave).performClick();
        // The screen finishing means the new name has been saved.
        AppHost.runUntil(rename::isFinishing, 15000);
        // the list shows it after its next state round
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // rows reads the adapter's nodes, so the new name counts as soon as the data holds it.
        AppHost.runUntil(() -> rows(home).contains("Porch"), 10000);
    }
}
