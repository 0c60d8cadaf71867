package com.lorrera.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrera.cctv.lite.R;
import com.lorrera.device.AlertAKe224cAddTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The arming-time page as far as the code joins it (nothing in the program hosts it, so the test
 * does): "add time" opens the add-time screen, whose saved days and times become a new row.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSetFragmentTest {

    @Test
    public void addedTimeBecomesANewRow() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmSetFragment page = new AlarmSetFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = page.listView;
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());

        page.addTimeButton.performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        AlertAKe224cAddTime addTime = Robolectric.buildActivity(AlertAKe224cAddTime.class, add).setup().get();
        ((CheckBox) addTime.findViewById(R.id.ke224cidrb_2)).setChecked(true);
        ((CheckBox) addTime.findViewById(R.id.ke224cidrb_4)).setChecked(true);
        addTime.findViewById(R.id.ke224cidsave_btn).performClick();
        assertTrue(addTime.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addTime).getResultCode());

        shadowOf(host).receiveResult(add, shadowOf(addTime).getResultCode(), shadowOf(addTime).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        TextView weeks = list.getChildAt(3).findViewById(R.id.tvke224cidweeks);
        assertEquals(host.getString(R.string.ke224csweek_2) + "  " + host.getString(R.string.ke224csweek_4) + "  ",
                weeks.getText().toString());
        assertEquals(2, AlertAKe224cAddTime.resultInfo.getTimeList().size());
    }
}
