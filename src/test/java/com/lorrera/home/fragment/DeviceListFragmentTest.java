/*
 * Each test starts home with the seeded account through DeviceHost and takes its device list
 * fragment. The first test covers expanding a DVR, pull-to-refresh after a directory is added and
 * the camera goes offline, the 30 s state poll, tapping a camera to play it, and icons filling the
 * live windows. The second checks that the live screen hands its node to home and finishes. The
 * third adds, renames and deletes a cloud device, then adds one by address and port and waits for
 * it to play. The helpers find rows by name in the current list order.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.Player.Core.PlayerCore2;
import com.Player.web.server.CloudServer;
import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.AKe224cLive;
import com.lorrera.device.AddAKe224cDevice;
import com.lorrera.device.DeviceHost;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.home.AKe224cHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device list of the main screen, from the start with the seeded account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {
    /**
     * Both fields are set again before each test, so no state carries over between tests through
     * them.
     */
    private AKe224cHome home;
    private DeviceListFragment list;

    @Before
    public void setUp() throws Exception {
        home = DeviceHost.startHome();
        list = DeviceHost.list(home);
    }

    private List<String> rows() {
        return DeviceHost.rows(home);
    }

    private void tapRow(String name) {
        ListView lv = home.findViewById(R.id.ke224cidlvLive);
        // The position is the name's index in the current rows; a missing name gives -1. The
        // looper is idled so work posted by the tap runs before the next check.
        lv.performItemClick(null, rows().indexOf(name), 0);
        ShadowLooper.idleMainLooper();
    }

    /** Back to the device page through the drawer, then a tap on the row's icon. */
    private void tapIcon(String name) {
        ((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(null, 0, 0);
        ListView lv = home.findViewById(R.id.ke224cidlvLive);
        // The row view is built through the adapter, and its icon child is clicked rather than the
        // row itself.
        lv.getAdapter().getView(rows().indexOf(name), null, lv).findViewById(R.id.itemke224cidimg).performClick();
    }

    /** Names of the cameras in the live page's windows. */
    private List<String> liveWindows() {
        List<String> names = new ArrayList<>();
        // Empty windows have a null node and are skipped, so the list names only filled windows,
        // in window order.
        for (Ke224cVideoCanvas w : home.getLivePlayFragment().getPlayLayout().fke224ccanvas) {
            if (w.node != null) {
                names.add(w.node.fke224cgetName());
            }
        }
        return names;
    }

    @Test
    public void listShowsNodesExpandsRefreshesAndPlays() {
        assertEquals(List.of("Home DVR", "Front Door"), rows());
        // a DVR row opens to its channels right below it, and closes again
        tapRow("Home DVR");
        List<String> open = List.of("Home DVR", "Home DVR CH1", "Home DVR CH2", "Home DVR CH3", "Home DVR CH4", "Front Door");
        // Expansion completes asynchronously, so the test waits up to 10 s for the four channels
        // to appear between the DVR and the camera.
        AppHost.runUntil(() -> rows().equals(open), 10000);
        tapRow("Home DVR");
        AppHost.runUntil(() -> rows().equals(List.of("Home DVR", "Front Door")), 10000);

        // pull to refresh reloads from the cloud: a directory added there is not a row
        Object[] added = new Object[1];
        // Adds a node named "Site" in the cloud, with zero and empty fields. The handler, bound to
        // the main looper, stores msg.obj so the test knows the reply arrived before refreshing.
        WebSocketClient.getInstance().addNode("Site", 0, 0, 0, "", "", 0, "", "", 0, 0, "", 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                added[0] = msg.obj;
            }
        });
        AppHost.runUntil(() -> added[0] != null, 10000);
        // The camera is set offline in the cloud before refreshing, so the refresh must bring in
        // its new state; node 1 is Front Door.
        CloudServer.setDeviceState("IPC2024B0001", 0);
        list.onRefresh();
        AppHost.runUntil(() -> !list.adapter.getNodes().get(1).fke224cisOnline(), 10000);
        // The rows are unchanged, so the added "Site" directory is not shown as a row.
        assertEquals(List.of("Home DVR", "Front Door"), rows());
        tapRow("Front Door");
        // Tapping an offline camera stays on the device page instead of switching to live.
        assertEquals(AKe224cHome.PAGE_DEVICES, home.getCurrentPage());

        // the state poll picks up the camera coming back within 30 s
        CloudServer.setDeviceState("IPC2024B0001", 1);
        // Advancing the main looper clock by 30 s runs any poll scheduled within that time, which
        // must pick up the camera being set online again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppHost.runUntil(() -> list.adapter.getNodes().get(1).fke224cisOnline(), 10000);

        // an online camera plays in the live page
        tapRow("Front Door");
        // The same tap on the now-online camera switches to the live page and makes it the current
        // node.
        assertEquals(AKe224cHome.PAGE_LIVE, home.getCurrentPage());
        assertEquals("Front Door", home.getLivePlayFragment().getCurrentNode().fke224cgetName());

        // a device's icon fills the live page with its cameras
        tapIcon("Home DVR");
        // The DVR's icon fills the windows with its four channels in order; the camera's icon then
        // leaves only itself.
        AppHost.runUntil(() -> liveWindows().equals(List.of("Home DVR CH1", "Home DVR CH2", "Home DVR CH3", "Home DVR CH4")), 10000);
        tapIcon("Front Door");
        AppHost.runUntil(() -> liveWindows().equals(List.of("Front Door")), 10000);
    }

    @Test
    public void liveScreenHandsTheNodeToTheMainScreen() {
        // Index 1 of the collapsed list is Front Door, passed to the live screen as the "node"
        // extra.
        Ke224cPlayNode camera = list.adapter.getNodes().get(1);
        Activity live = Robolectric.buildActivity(AKe224cLive.class,
                new Intent(home, AKe224cLive.class).putExtra("node", camera)).setup().get();
        // The live screen finishes at once, after moving home to its live page with the same node.
        assertTrue(live.isFinishing());
        assertEquals(AKe224cHome.PAGE_LIVE, home.getCurrentPage());
        assertEquals("Front Door", home.getLivePlayFragment().getCurrentNode().fke224cgetName());
    }

    @Test
    public void addModifyAndDeleteDevice() {
        home.findViewById(R.id.btnke224cidadd).performClick();
        AddAKe224cDevice add = AppHost.follow(home, AddAKe224cDevice.class, 5000);
        ((EditText) add.findViewById(R.id.ke224cidedit_name)).setText("Garage");
        ((EditText) add.findViewById(R.id.ke224cidedit_umid)).setText("IPC2024C0007");
        add.findViewById(R.id.ke224cidbtnSave).performClick();
        // Results are not delivered by Robolectric, so DeviceHost.returnResult passes the add
        // screen's result to home.
        DeviceHost.returnResult(add, home);
        AppHost.runUntil(() -> rows().contains("Garage"), 10000);

        // the hub's device row edits the entry
        ModifyKe224cDevice hub = DeviceHost.settings(home, "Garage");
        hub.findViewById(R.id.ke224cidlayout_m_parameters).performClick();
        // The hub's parameters row opens the same add screen, prefilled with the stored name.
        AddAKe224cDevice modify = AppHost.follow(hub, AddAKe224cDevice.class, 5000);
        EditText name = modify.findViewById(R.id.ke224cidedit_name);
        assertEquals("Garage", name.getText().toString());
        name.setText("Back Yard");
        modify.findViewById(R.id.ke224cidbtnSave).performClick();
        // Results go back one screen at a time: from the edit screen to the hub, then from the hub
        // to home.
        DeviceHost.returnResult(modify, hub);
        DeviceHost.returnResult(hub, home);
        AppHost.runUntil(() -> rows().contains("Back Yard") && !rows().contains("Garage"), 10000);

        // delete asks first, then removes the node in the cloud and from the list
        hub = DeviceHost.settings(home, "Back Yard");
        hub.findViewById(R.id.ke224ciddevice_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the deletion the dialog asks about.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceHost.returnResult(hub, home);
        AppHost.runUntil(() -> !rows().contains("Back Yard"), 10000);
        // The refresh reloads from the cloud, so the deleted device must be gone there as well,
        // leaving two rows.
        list.onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppHost.runUntil(() -> rows().size() == 2, 10000);
        assertFalse(rows().contains("Back Yard"));

        // a device without a cloud id is added by its address and port, and plays
        home.findViewById(R.id.btnke224cidadd).performClick();
        add = AppHost.follow(home, AddAKe224cDevice.class, 5000);
        ((EditText) add.findViewById(R.id.ke224cidedit_name)).setText("Shed");
        ((RadioButton) add.findViewById(R.id.ke224cidrb_address)).setChecked(true);
        ((EditText) add.findViewById(R.id.ke224cidedit_address)).setText("127.0.0.1");
        ((EditText) add.findViewById(R.id.ke224cidedit_port)).setText("34567");
        add.findViewById(R.id.ke224cidbtnSave).performClick();
        DeviceHost.returnResult(add, home);
        AppHost.runUntil(() -> rows().contains("Shed"), 10000);
        tapRow("Shed");
        // Waits up to 20 s for some live window to hold "Shed" in STATE_PLAYING.
        AppHost.runUntil(() -> Arrays.stream(home.getLivePlayFragment().getPlayLayout().fke224ccanvas).anyMatch(w ->
                w.node != null && w.node.fke224cgetName().equals("Shed") && w.fke224cgetState() == PlayerCore2.STATE_PLAYING), 20000);
    }
}
