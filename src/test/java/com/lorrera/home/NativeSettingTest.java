/*
 * Opens local settings from More, turns on four switches and sets the PTZ speed with a wheel
 * dialog. It then checks the values in the alert option file and in preferences, and that a second
 * visit shows them again. The second test reveals the hidden head-type row with a long press:
 * Cancel keeps the stored type and hides the row, while Sure stores 2 and sets the static protocol
 * head type. withText is shared with ThemesTest to find dialog buttons by label, and tearDown
 * resets the static head type.
 */
package com.lorrera.home;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.user.data.Ke224cAlertOption;
import com.lorrera.view.widget.scroll.Ke224cWheelView;
import com.stream.NetCamProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Local settings (More → settings): each switch and the PTZ speed wheel are stored where the code
 * reads them and shown again on the next visit; the hidden head-type switch needs confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeSettingTest {

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first TextView whose text equals the given string; it returns null when none
     * matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a plain view ends the search at once
        // and the cast is never reached for it.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the wheel by rows (negative = up, towards later items) and lets go. */
    static void drag(Ke224cWheelView wheel, int rows) {
        // All three events share the down time t; their event times are t, t + 100 and t + 1000
        // ms.
        long t = SystemClock.uptimeMillis();
        // The test takes one row to be twice textSize. For example, with rows -2 and textSize 20,
        // y moves from 500 to 420.
        float y = 500, to = y + rows * wheel.textSize * 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, to, 0));
    }

    private NativeAKe224cSetting openFromMore(AKe224cHome home) {
        home.findViewById(R.id.rlke224cidsettings).performClick();
        return AppHost.follow(home, NativeAKe224cSetting.class, 3000);
    }

    @Test
    public void settingsAreStoredWhereReadAndShownAgain() throws Exception {
        AppHost.startCloud();
        AKe224cHome home = AppHost.startToHome();
        ((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(null, 5, 0); // More
        NativeAKe224cSetting settings = openFromMore(home);
        // Each switch is clicked once, and the reopened screen must show all four checked, so each
        // click turns its setting on.
        int[] switches = {R.id.ke224cidcbwurao, R.id.ke224cidcbvoice, R.id.tgke224cidscale_screen, R.id.tgke224cidfluent};
        for (int id : switches) {
            settings.findViewById(id).performClick();
        }
        settings.findViewById(R.id.layoutke224cidptz).performClick();
        // The latest dialog is the one the PTZ row just opened.
        Dialog ptz = ShadowDialog.getLatestDialog();
        drag((Ke224cWheelView) ptz.findViewById(R.id.ke224cidptz), -2); // 4 → 6
        ptz.findViewById(R.id.btnke224cidsure).performClick();
        // The confirmed wheel value is shown on the settings row.
        assertEquals("6", ((TextView) settings.findViewById(R.id.tvke224cidptz)).getText().toString());

        // where the push service and the live view read them
        Ke224cAlertOption alert = AlarmSettingStore.loadAlertOption(Ke224cConfig.fke224cSETTING_PATH);
        // Two switches land as 1 in the alert option stored at the settings path, while scale and
        // fluent go to preferences below.
        assertEquals(1, alert.ckwurao);
        assertEquals(1, alert.ckVioce);
        assertEquals(1, PrefUtils.getInt(home, NativeAKe224cSetting.VIDEO_SCALE_KEY, 0));
        assertEquals(1, PrefUtils.getInt(home, NativeAKe224cSetting.FLUENT_KEY, 0));
        // The PTZ speed is stored as the int 6; the default 0 in these reads makes a missing key
        // fail.
        assertEquals(6, PrefUtils.getInt(home, "progressKe224clength", 0));

        settings.findViewById(R.id.ke224cidback_btn).performClick();
        assertTrue(settings.isFinishing());
        // A new settings activity is built, so the checked states and PTZ text come from storage
        // and not from the old screen's views.
        NativeAKe224cSetting again = openFromMore(home);
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
        assertEquals("6", ((TextView) again.findViewById(R.id.tvke224cidptz)).getText().toString());
    }

    @After
    public void tearDown() {
        NetCamProtocol.setHeadType(0); // static: as the next test's program start finds it
    }

    @Test
    public void hiddenHeadTypeSwitchAppliesOnlyWhenConfirmed() {
        // Built directly, with no cloud start or home screen, since only this screen and its
        // preference are involved.
        NativeAKe224cSetting settings = Robolectric.buildActivity(NativeAKe224cSetting.class).setup().get();
        View row = settings.findViewById(R.id.rlke224cidspecialHeadView);
        CompoundButton headType = settings.findViewById(R.id.tgke224cidhead_type);
        assertEquals(View.GONE, row.getVisibility());
        // A long press on btn_show_function is what reveals the hidden row.
        settings.findViewById(R.id.btn_show_function).performLongClick();
        assertEquals(View.VISIBLE, row.getVisibility());

        headType.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel is found by its label in the dialog's view tree.
        withText(confirm.getWindow().getDecorView(), "Cancel").performClick();
        assertEquals(View.GONE, row.getVisibility());
        // The default 1 in this read means the check holds whether the key was never written or
        // still holds 1.
        assertEquals(1, PrefUtils.getInt(settings, NativeAKe224cSetting.HEAD_TYPE_KEY, 1));
        settings.findViewById(R.id.btn_show_function).performLongClick();
        assertFalse(headType.isChecked()); // shown again as stored

        // confirm is still the dialog caught after the first click, and the test reuses it for
        // this second prompt.
        headType.performClick();
        withText(confirm.getWindow().getDecorView(), "Sure").performClick();
        assertEquals(2, PrefUtils.getInt(settings, NativeAKe224cSetting.HEAD_TYPE_KEY, 1));
        // The confirmed type reaches the static protocol setting as well as the preference, which
        // is why tearDown resets it.
        assertEquals(2, NetCamProtocol.getHeadType());
        assertEquals(View.GONE, row.getVisibility());
    }
}
