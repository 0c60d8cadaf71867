/*
 * Helpers shared by the device tests. They start at the main screen with the seeded device list,
 * open a row's settings hub, tap into sub-screens, hand results back and read views. Every wait
 * goes through AppHost.runUntil and every screen is built through AppHost.follow, so each step
 * waits for the activity the previous tap started.
 */
package com.lorrera.device;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.fragment.DeviceListFragment;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The device tests' part of the host: from the start to the device list and its settings. */
public final class DeviceHost {
    private DeviceHost() {
    }

    /** Fresh cloud and cameras, a new process (no login in memory), then the main screen's list. */
    public static AKe224cHome startHome() throws Exception {
        AppHost.startCloud();
        AKe224cHome home = AppHost.startToHome();
        // The seeded account has two devices. Waiting for both rows means later lookups by name
        // can find them.
        AppHost.runUntil(() -> rows(home).size() == 2, 10000);
        return home;
    }

    public static DeviceListFragment list(AKe224cHome home) {
        // The device page is found by its fragment tag, so this depends on the home screen having
        // added that page under that tag.
        return (DeviceListFragment) home.getSupportFragmentManager().findFragmentByTag("homePage" + AKe224cHome.PAGE_DEVICES);
    }

    /** Names of the rows the device list shows. */
    public static List<String> rows(AKe224cHome home) {
        List<String> names = new ArrayList<>();
        // This reads the adapter's nodes, not the laid-out views, so a row counts as soon as it is
        // in the data.
        for (Ke224cPlayNode n : list(home).adapter.getNodes()) {
            names.add(n.fke224cgetName());
        }
        return names;
    }

    /** The settings button of a row: the hub, once its version query and device check are done. */
    public static ModifyKe224cDevice settings(AKe224cHome home, String name) {
        ListView lv = home.findViewById(R.id.ke224cidlvLive);
        // The adapter builds a fresh row view rather than using one from the list. indexOf gives
        // -1 for a name that is not shown, so name must be one of rows(home).
        lv.getAdapter().getView(rows(home).indexOf(name), null, lv).findViewById(R.id.itemke224cidstting).performClick();
        ModifyKe224cDevice hub = AppHost.follow(home, ModifyKe224cDevice.class, 5000);
        // Ready means the progress area is GONE and the latest dialog is closed. Some dialog must
        // have been shown already, because getLatestDialog is dereferenced here.
        AppHost.runUntil(() -> hub.findViewById(R.id.llke224cidshow_pb).getVisibility() == View.GONE
                && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        return hub;
    }

    /** Taps a view of from and follows the screen it opens. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return AppHost.follow(from, cls, 5000);
    }

    /** Waits for child to finish and hands its result to the screen that started it. */
    public static void returnResult(Activity child, Activity parent) {
        AppHost.runUntil(child::isFinishing, 15000);
        // Robolectric does not pass results between activities on its own. receiveResult matches
        // the child's intent to the request the parent made and calls the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Row position of a screen's recycler list, laid out. */
    public static View item(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.ke224cidrecycler);
        // Measuring and laying out at 720 by 4000 px makes the RecyclerView bind its rows, which
        // findViewHolderForAdapterPosition needs. A row placed below 4000 px would have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a row of a picker screen and hands the picker's result back to parent. */
    public static void pick(Activity parent, int rowId, Class<? extends Activity> picker, int position) {
        Activity p = open(parent, rowId, picker);
        // returnResult below waits until the picker finishes after this click.
        item(p, position).performClick();
        returnResult(p, parent);
    }

    public static String text(Activity a, int viewId) {
        return ((TextView) a.findViewById(viewId)).getText().toString();
    }

    public static boolean shown(Activity a, int viewId) {
        return a.findViewById(viewId).isShown();
    }
}
