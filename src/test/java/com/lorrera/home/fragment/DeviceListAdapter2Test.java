/*
 * Opens the remote search from the settings hub of "Home DVR" and expands its device list header.
 * It then checks the single-choice adapter behind that list: six entries, none checked, and an
 * empty id at first. After two taps, only the second tapped device is checked and named.
 * Collapsing and reopening the list keeps that choice, and pressing search starts the next screen
 * with currentId equal to the adapter's device id.
 */
package com.lorrera.home.fragment;

import android.widget.CheckedTextView;
import android.widget.ListView;

import com.lorrera.cctv.lite.R;
import com.lorrera.device.DeviceHost;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.RemoteAKe224cSearch;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.DeviceListAdapter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device choice of the remote search (from the hub's remote row) holds one device at a time. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapter2Test {

    /**
     * Builds each row fresh with getView rather than reading the list's children, so every entry
     * is checked whether laid out or not; names come back in adapter order.
     */
    private static List<String> checked(ListView list, DeviceListAdapter2 adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CheckedTextView row = (CheckedTextView) adapter.getView(i, null, list);
            if (row.isChecked()) {
                names.add(row.getText().toString());
            }
        }
        return names;
    }

    /**
     * Clicks every row whose text equals name, so with duplicate names all of them would be
     * tapped.
     */
    private static void tap(ListView list, DeviceListAdapter2 adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            CheckedTextView row = (CheckedTextView) adapter.getView(i, null, list);
            if (row.getText().toString().equals(name)) {
                row.performClick();
            }
        }
    }

    @Test
    public void oneDeviceIsSelectedAtATime() throws Exception {
        AKe224cHome home = DeviceHost.startHome();
        ModifyKe224cDevice hub = DeviceHost.settings(home, "Home DVR");
        RemoteAKe224cSearch search = DeviceHost.open(hub, R.id.ke224cidlayout_m_remote, RemoteAKe224cSearch.class);
        ListView list = search.findViewById(R.id.lvke224ciddevice);
        search.findViewById(R.id.ke224cidlist_header).performClick();
        // The list has a header, so its adapter is a HeaderViewListAdapter and must be unwrapped
        // to reach DeviceListAdapter2.
        DeviceListAdapter2 adapter = (DeviceListAdapter2) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the playable nodes in the app's order: the DVR, its channels, the camera
        assertEquals(6, adapter.getCount());
        assertEquals(List.of(), checked(list, adapter));
        // With nothing chosen, the id is an empty string, not null.
        assertEquals("", adapter.getDeviceId());

        tap(list, adapter, "Home DVR CH2");
        // The second tap replaces the first, so CH2 is no longer checked.
        tap(list, adapter, "Front Door");
        assertEquals(List.of("Front Door"), checked(list, adapter));
        assertEquals("Front Door", adapter.getDeviceName());

        // closing and opening the list keeps the choice, and the search plays that device
        search.findViewById(R.id.ke224cidlist_header).performClick();
        search.findViewById(R.id.ke224cidlist_header).performClick();
        assertEquals(List.of("Front Door"), checked(list, adapter));
        search.findViewById(R.id.searchke224cidbtn).performClick();
        assertEquals(adapter.getDeviceId(), shadowOf(search).getNextStartedActivity().getStringExtra("currentId"));
        // IPC2024B0001 is the id DeviceListFragmentTest uses to change Front Door's cloud state,
        // so the id passed on names the chosen camera.
        assertEquals(true, adapter.getDeviceId().contains("DevId=IPC2024B0001"));
    }
}
