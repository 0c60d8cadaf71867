package com.lorrera.device.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.MotionAKe224cDetect;
import com.lorrera.view.widget.custom.LoadingDialog;

/**
 * General (motion) event of a device: an enable switch and the sensitivity, read from and written
 * to the device "currentId" (channel 0). The level row opens MotionAKe224cDetect, which returns
 * the picked level under "Sensor".
 */
public class Ke224cGeneralEventActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_SENSOR = 110;
    private static final int MSG_LOADED = 0, MSG_LOAD_FAILED = 1, MSG_SAVE_OK = 2, MSG_SAVE_FAILED = 3;

    private String currentId;
    private PlayerCore playerCore;
    private TAlarmMotionDetect motionDetect;
    private String[] sensorLevelNames;
    private SwitchCompat enableSwitch;
    private TextView sensorLevelText;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_LOADED:
                    enableSwitch.setChecked(motionDetect.bIfEnable == 1);
                    showLevel();
                    break;
                case MSG_LOAD_FAILED:
                    // Nothing to edit without the device's settings.
                    Ke224cShow.fke224ctoast(Ke224cGeneralEventActivity.this, R.string.getke224cs_failed);
                    finish();
                    break;
                case MSG_SAVE_OK:
                    Ke224cShow.fke224ctoast(Ke224cGeneralEventActivity.this, R.string.modify_ke224cssuccess);
                    finish();
                    break;
                case MSG_SAVE_FAILED:
                    Ke224cShow.fke224ctoast(Ke224cGeneralEventActivity.this, R.string.ke224csmodify_failed);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_general_event);
        currentId = getIntent().getStringExtra("currentId");
        ((TextView) findViewById(R.id.titleke224cidname)).setText(getIntent().getStringExtra("deviceName"));
        sensorLevelNames = getResources().getStringArray(R.array.ke224cssensor_type);
        enableSwitch = (SwitchCompat) findViewById(R.id.toggleke224cidaction_switch);
        sensorLevelText = (TextView) findViewById(R.id.tvke224cidsensor);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.rlke224cidsensor_level).setOnClickListener(this);
        findViewById(R.id.ke224cidsave_btn).setOnClickListener(this);

        playerCore = new PlayerCore(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                TAlarmMotionDetect detect = new TAlarmMotionDetect();
                if (playerCore.getMotionDetect(0, currentId, detect) == 0) {
                    motionDetect = detect;
                    handler.sendEmptyMessage(MSG_LOADED);
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        }.start();
    }

    private void showLevel() {
        // Level n is the n-th name; 0 (or a level beyond the list) shows no name.
        int level = motionDetect.iLevel;
        sensorLevelText.setText(level >= 1 && level <= sensorLevelNames.length ? sensorLevelNames[level - 1] : "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidback_btn) {
            finish();
        } else if (motionDetect == null) {
            return;
        } else if (id == R.id.rlke224cidsensor_level) {
            startActivityForResult(new Intent(this, MotionAKe224cDetect.class).putExtra("currentId", currentId), REQUEST_SENSOR);
        } else if (id == R.id.ke224cidsave_btn) {
            motionDetect.bIfEnable = enableSwitch.isChecked() ? 1 : 0;
            loadingDialog.show();
            new Thread() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(playerCore.setMotionDetect(currentId, motionDetect) == 0 ? MSG_SAVE_OK : MSG_SAVE_FAILED);
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SENSOR && resultCode == RESULT_OK && motionDetect != null) {
            motionDetect.iLevel = data.getIntExtra("Sensor", motionDetect.iLevel);
            showLevel();
        }
    }
}
