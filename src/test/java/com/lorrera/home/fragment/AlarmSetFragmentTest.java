/*
 * Opens the arming-times page from the drawer, where three seeded rows must all read FIRST. It
 * then adds a time on the add-time screen and hands that screen's result back to home by hand,
 * which must append a fourth row. A cancelled add must leave the list unchanged, and the new row's
 * delete button must remove it again. rows() reads each row's time and day texts after idling the
 * main looper.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.AlertAKe224cAddTime;
import com.lorrera.home.AKe224cHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Arming-times page of the drawer: a time saved on the add-time screen becomes a row, Back adds none, a row's delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSetFragmentTest {
    /**
     * Four time ranges and four day names, each followed by two spaces, with the line break rows()
     * places between the two texts.
     */
    private static final String FIRST = "09:00~12:30  14:00~18:00  09:00~12:30  14:00~18:00  \nSun  Mon  Tue  Wed  ";

    /** Each time row as it reads: its times, a line break, its days. */
    private static List<String> rows(ListView list) {
        // Pending main-thread work is run first so the list children reflect the latest adapter
        // data.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        // Footer views come after the data rows and are left out. getChildAt(i) matches position i
        // only while every row is laid out from the top.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvke224cidtime)).getText() + "\n"
                    + ((TextView) row.findViewById(R.id.tvke224cidweeks)).getText());
        }
        return rows;
    }

    @Test
    public void addedTimeBecomesARowBackAddsNoneAndDeleteRemovesIt() throws Exception {
        AppHost.startCloud();
        AKe224cHome home = AppHost.startToHome();
        // The drawer position is one less than the page number, and the page's fragment is tagged
        // "homePage" plus that number.
        shadowOf((ListView) home.findViewById(R.id.homeke224cidmenu)).performItemClick(AKe224cHome.PAGE_ALARM_TIMES - 1);
        AlarmSetFragment page = (AlarmSetFragment) home.getSupportFragmentManager().findFragmentByTag("homePage" + AKe224cHome.PAGE_ALARM_TIMES);
        ListView list = page.getView().findViewById(R.id.ke224cidlvLive);
        assertEquals(List.of(FIRST, FIRST, FIRST), rows(list));

        // Monday and Friday, the first slot from 07:30, saved
        list.findViewById(R.id.ke224cidadd_time).performClick();
        AlertAKe224cAddTime add = AppHost.follow(home, AlertAKe224cAddTime.class, 5000);
        ((CheckBox) add.findViewById(R.id.ke224cidrb_2)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.ke224cidrb_6)).setChecked(true);
        ListView slots = add.findViewById(R.id.ke224cidlvLive);
        ((EditText) slots.getChildAt(0).findViewById(R.id.tvke224cidstart)).setText("07:30:00");
        // a part that is not a number is not taken
        ((EditText) slots.getChildAt(1).findViewById(R.id.tvke224cidstart)).setText("1a:00:00");
        add.findViewById(R.id.ke224cidsave_btn).performClick();
        // receiveResult matches the add screen's starting intent to home's request and passes that
        // screen's result code and data to home.
        shadowOf(home).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        String added = "07:30~12:30  14:00~18:00  \nMon  Fri  ";
        // The added row has two ranges, from its two slots, against the seeded rows' four.
        assertEquals(List.of(FIRST, FIRST, FIRST, added), rows(list));

        // Back, with a day ticked, adds nothing
        list.findViewById(R.id.ke224cidadd_time).performClick();
        add = AppHost.follow(home, AlertAKe224cAddTime.class, 5000);
        ((CheckBox) add.findViewById(R.id.ke224cidrb_1)).setChecked(true);
        add.findViewById(R.id.ke224cidback_btn).performClick();
        // Back gives RESULT_CANCELED even with a day ticked, and passing that on must not add a
        // row.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        shadowOf(home).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(List.of(FIRST, FIRST, FIRST, added), rows(list));

        // the added row's delete button removes that row
        list.getChildAt(3).findViewById(R.id.itemke224cidclear).performClick();
        assertEquals(List.of(FIRST, FIRST, FIRST), rows(list));
    }
}
