/*
 * Opens the LAN search from the add-device screen and waits for the found cameras. It then changes
 * one camera's name, its address with DHCP turned off, and its password, each through the camera's
 * menu and parameter editor. After each change a new search reads the cameras again, and the
 * result is checked against the static SearchAKe224cDevice.devices list. That list is shared
 * state: found() treats a search as new only when the list is a different object from the one it
 * had before. Finally the search result goes back to the add screen, where choosing the camera
 * fills the form.
 */
package com.lorrera.device;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.home.AKe224cHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.lorrera.device.DeviceHost.open;
import static com.lorrera.device.DeviceHost.returnResult;
import static com.lorrera.device.DeviceHost.text;
import static org.junit.Assert.assertEquals;

/** LAN search from the add-device screen: the cameras found, and their address, name and password changed. */
@RunWith(RobolectricTestRunner.class)
public class SearchAKe224cDeviceTest {
    /**
     * The device id the search is expected to report. Rows are located by this id, not by
     * position.
     */
    private static final String CAMERA = "IPC2024B0001";

    /** The search list once a search newer than the list before has shown its cameras. */
    private static ListView found(SearchAKe224cDevice search, List<Ke224cSearchDeviceInfo> before) {
        ListView lv = search.findViewById(R.id.ke224cidlvLive);
        // The comparison is by reference, so a search counts as new only once devices is a
        // different list object; passing null accepts the first search. It also waits until the
        // adapter's first item is devices.get(0) itself, so the ListView shows the new list and
        // not a stale one.
        AppHost.runUntil(() -> SearchAKe224cDevice.devices != before && !SearchAKe224cDevice.devices.isEmpty()
                && lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(0) == SearchAKe224cDevice.devices.get(0), 10000);
        return lv;
    }

    /**
     * Returns the index in devices whose id matches, or -1. Callers do not check for -1.
     */
    private static int row(String devId) {
        for (int i = 0; i < SearchAKe224cDevice.devices.size(); i++) {
            if (devId.equals(SearchAKe224cDevice.devices.get(i).fke224csDevId)) {
                return i;
            }
        }
        return -1;
    }

    /** The parameter editor of one row of the searched camera's menu, saved with the given entries. */
    private static void change(SearchAKe224cDevice search, int rowId, String value, String extra) {
        ListView lv = search.findViewById(R.id.ke224cidlvLive);
        // Uses the index in devices as an adapter position, which relies on the adapter keeping
        // the order of devices.
        lv.getAdapter().getView(row(CAMERA), null, lv).performClick();
        ModifyAKe224cSearchDevice menu = AppHost.follow(search, ModifyAKe224cSearchDevice.class, 5000);
        ModifyAKe224cSearchDeviceParameters edit = open(menu, rowId, ModifyAKe224cSearchDeviceParameters.class);
        // The address is edited only after DHCP is switched off. The password row also takes the
        // extra entry in its second field.
        if (rowId == R.id.ke224cidlayout_m_ip) {
            ((SwitchCompat) edit.findViewById(R.id.toggleke224ciddhcp)).setChecked(false);
        } else if (rowId == R.id.ke224cidlayout_m_pass) {
            ((EditText) edit.findViewById(R.id.et1ke224cid)).setText(extra);
        }
        ((EditText) edit.findViewById(R.id.ke224cidet)).setText(value);
        edit.findViewById(R.id.btnke224cidsave).performClick();
        AppHost.runUntil(edit::isFinishing, 10000);
        // The editor has to have finished before the menu is closed, so the search page is on top
        // again for the new search.
        menu.finish();
        // a new search reads the cameras again
        List<Ke224cSearchDeviceInfo> before = SearchAKe224cDevice.devices;
        search.findViewById(R.id.menuke224cidbtn1).performClick();
        found(search, before);
    }

    @Test
    public void searchFindsCamerasAndChangesThem() throws Exception {
        AKe224cHome home = DeviceHost.startHome();
        AddAKe224cDevice add = open(home, R.id.btnke224cidadd, AddAKe224cDevice.class);
        SearchAKe224cDevice search = open(add, R.id.ke224cidbtn_search, SearchAKe224cDevice.class);
        found(search, null);
        assertEquals("Camera " + CAMERA, SearchAKe224cDevice.devices.get(row(CAMERA)).getfke224csDevName());

        change(search, R.id.ke224cidlayout_m_name, "Lobby", null);
        assertEquals("Lobby", SearchAKe224cDevice.devices.get(row(CAMERA)).getfke224csDevName());
        change(search, R.id.ke224cidlayout_m_ip, "192.168.1.77", null);
        assertEquals("192.168.1.77", SearchAKe224cDevice.devices.get(row(CAMERA)).fke224csIpaddr_1);
        // Switching the toggle off must store the DHCP flag as 0.
        assertEquals(0, SearchAKe224cDevice.devices.get(row(CAMERA)).fke224cbIfEnableDhcp);
        change(search, R.id.ke224cidlayout_m_pass, "n3w", "");
        assertEquals(1, SearchAKe224cDevice.devices.get(row(CAMERA)).fke224cbIfSetPwd);

        // back in the add screen, a found camera fills the form
        search.finish();
        // Hands the search page's result to the add screen, which then shows a chooser. The
        // chooser is clicked at the camera's index in devices, so its order is assumed to match.
        returnResult(search, add);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(choose).clickOnItem(row(CAMERA));
        assertEquals("Lobby", text(add, R.id.ke224cidedit_name));
        assertEquals(CAMERA, text(add, R.id.ke224cidedit_umid));
        assertEquals("192.168.1.77", text(add, R.id.ke224cidedit_address));
    }
}
