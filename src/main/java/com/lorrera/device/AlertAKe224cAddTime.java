/*
 * A screen that builds an alarm schedule from seven weekday checkboxes and a list of time entries.
 * The list starts with two default entries, and AlarmTimeEditAdapter shows and edits them. Save
 * turns each checkbox into a 1 or 0 in weekFlags and stores that with the time list in the static
 * resultInfo. It then sets RESULT_OK and finishes, so the caller reads resultInfo once the result
 * comes back.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cAlarmTimeInfo;
import com.lorrera.data.Ke224cAlarmTimeListInfo;

import java.util.ArrayList;
import java.util.List;

public class AlertAKe224cAddTime extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Index i holds the checkbox whose id is dayIds[i]; both arrays have seven slots.
     */
    CheckBox[] dayCheckBoxes = new CheckBox[7];
    int[] dayIds = new int[]{R.id.ke224cidrb_1, R.id.ke224cidrb_2,
            R.id.ke224cidrb_3, R.id.ke224cidrb_4, R.id.ke224cidrb_5,
            R.id.ke224cidrb_6, R.id.ke224cidrb_7};
    public List<Ke224cAlarmTimeInfo> timeList;
    ListView listView;
    com.lorrera.view.adapter.AlarmTimeEditAdapter timeAdapter;
    /**
     * One flag per checkbox, 1 when checked, rewritten in full and passed to setWeeks on each
     * save.
     */
    int[] weekFlags = new int[7];
    /**
     * Static so the launching screen can read it after this activity finishes; each save replaces
     * it with a new object.
     */
    public static Ke224cAlarmTimeListInfo resultInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lalert_add_time);
        listView = (ListView) findViewById(R.id.ke224cidlvLive);
        for (int i = 0; i < 7; i++) {
            dayCheckBoxes[i] = (CheckBox) findViewById(dayIds[i]);
            dayCheckBoxes[i].setOnCheckedChangeListener(this);
        }
        timeList = new ArrayList<>();

        // The list always starts with these two entries, and the adapter works on this same list
        // object.
        timeList.add(Ke224cAlarmTimeInfo.fke224ccreateAlarmTimeInfo1());
        timeList.add(Ke224cAlarmTimeInfo.fke224ccreateAlarmTimeInfo2());
        timeAdapter = new com.lorrera.view.adapter.AlarmTimeEditAdapter(this, timeList);
        listView.setAdapter(timeAdapter);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(R.id.ke224cidsave_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resultInfo = new Ke224cAlarmTimeListInfo();
                        // Example: with only the first and third boxes checked, weekFlags becomes
                        // {1,0,1,0,0,0,0}.
                        for (int i = 0; i < dayIds.length; i++) {
                            if (dayCheckBoxes[i].isChecked()) {
                                weekFlags[i] = 1;
                            } else {
                                weekFlags[i] = 0;
                            }
                        }
                        resultInfo.setWeeks(weekFlags);
                        resultInfo.setTimeList(timeList);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Does nothing; the days are read from the checkboxes only when save is pressed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
