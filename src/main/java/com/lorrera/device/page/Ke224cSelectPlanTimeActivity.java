/*
 * Collects a start and an end time of day from two 24-hour pickers and returns both as seconds
 * since midnight. The caller's position is passed back unchanged. The pickers' listeners keep
 * startSeconds and endSeconds in step with the pickers. Confirm puts both values and "position"
 * into the result and finishes. Back finishes without a result.
 */
package com.lorrera.device.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

public class Ke224cSelectPlanTimeActivity extends BaseActivity {
    private TimePicker startPicker;
    private TimePicker endPicker;
    private int position;
    private int startSeconds;
    private int endSeconds;

    public static void launch(Activity context, int requestCode, int position) {
        Intent intent = new Intent(context, Ke224cSelectPlanTimeActivity.class);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_plan_time);
        // Defaults to 0 when the caller gave no position.
        position = getIntent().getIntExtra("position", 0);
        initViews();
        // Must run after initViews because it uses the pickers; it presets the range 00:00 to
        // 23:59.
        initDefaultTimes();
    }

    private void initViews() {
        startPicker = (TimePicker) findViewById(R.id.tpke224cidstart);
        startPicker.setIs24HourView(true);
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Minutes are the finest unit, so seconds are always a multiple of 60; for
                // example, 08:30 gives 8*3600 + 30*60 = 30600.
                Ke224cSelectPlanTimeActivity.this.startSeconds = (hourOfDay * 3600) + (minute * 60);
            }
        });
        endPicker = (TimePicker) findViewById(R.id.tpke224cidend);
        endPicker.setIs24HourView(true);
        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Ke224cSelectPlanTimeActivity.this.endSeconds = (hourOfDay * 3600) + (minute * 60);
            }
        });
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ke224cSelectPlanTimeActivity.this.finish();
            }
        });
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The values go back as picked, so the end may be earlier than the start.
                intent.putExtra("startTime", Ke224cSelectPlanTimeActivity.this.startSeconds);
                intent.putExtra("endTime", Ke224cSelectPlanTimeActivity.this.endSeconds);
                intent.putExtra("position", Ke224cSelectPlanTimeActivity.this.position);
                Ke224cSelectPlanTimeActivity.this.setResult(RESULT_OK, intent);
                Ke224cSelectPlanTimeActivity.this.finish();
            }
        });
    }

    private void initDefaultTimes() {
        startPicker.setHour(0);
        startPicker.setMinute(0);
        // Set explicitly rather than waiting for a listener, so confirming without touching the
        // picker returns 0.
        startSeconds = (startPicker.getHour() * 3600) + (startPicker.getMinute() * 60);
        endPicker.setHour(23);
        endPicker.setMinute(59);
        // 23*3600 + 59*60 = 86340, which is the untouched end value.
        endSeconds = (endPicker.getHour() * 3600) + (endPicker.getMinute() * 60);
    }
}
