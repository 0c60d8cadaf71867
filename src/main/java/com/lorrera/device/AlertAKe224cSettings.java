/*
 * A screen that shows and saves one device's alarm notification switch and its motion detection
 * settings. At the end of onCreate, loadAlarmSettings queries the cloud alarm settings through
 * WebSocketClient. On a 200 reply it keeps the first device entry in alarmSetInfo, then reads
 * motion detection through PlayerCore on a worker thread. Each outcome is posted to resultHandler
 * as a message code, and the handler updates the switches and the sensor-level text on the main
 * thread. Save compares the switches with the loaded values, sends an arm or disarm request for a
 * notification change, and writes motion changes with SaveMotionThread.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.BaseActivity;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.igexin.sdk.PushManager;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.ArmRequest;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.DisarmRequest;
import com.lorrera.view.widget.custom.PtzChooseDialog;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class AlertAKe224cSettings extends BaseActivity {

    /**
     * Handled as a no-op in resultHandler apart from the progress dialog dismiss that every code
     * gets.
     */
    public final static int MSG_CODE_8 = 8;

    private Ke224cPlayNode playNode;
    /**
     * A 1-based index into sensorLevelNames, so level 2 shows sensorLevelNames[1]; a loaded level
     * of 0 hides the sensor row.
     */
    int sensorLevel;
    AKe224cApplication app;
    private ProgressDialog progressDialog;
    PtzChooseDialog customView;
    boolean alarmEnabled = false;
    com.Player.Core.PlayerCore playerCore;
    /**
     * Stays null until the cloud query returns a usable entry; the save click returns early while
     * it is null.
     */
    private TAlarmSetInfor alarmSetInfo;
    private LoadingDialog loadingDialog;
    /**
     * Motion settings that were read from the device. Save edits this object in place before
     * SaveMotionThread writes it, and the failure handler flips bIfEnable back.
     */
    TAlarmMotionDetect motionDetect;

    TextView sensorLevelText;
    SwitchCompat notifySwitch, actionSwitch;
    /**
     * currentId is used for the PlayerCore motion calls and the level picker, and cloudDevId for
     * the cloud query and the arm or disarm requests.
     */
    String currentId, cloudDevId;
    TextView titleView;
    boolean isLoaded = false;
    String deviceName;
    private TextView nameView;
    String[] sensorLevelNames = null;

    /**
     * Codes 0 and 1 are for the notification save, and 2 and 3 are for the motion write done by
     * SaveMotionThread.
     */
    public final static int MSG_ALARM_SAVE_OK = 0, MSG_ALARM_SAVE_FAILED = 1,
            MSG_MOTION_SAVE_OK = 2, MSG_MOTION_SAVE_FAILED = 3;

    protected static final int MSG_ALARM_LOADED = 4;
    protected static final int MSG_QUERY_FAILED = 5;
    protected static final int MSG_MOTION_LOADED = 6;
    protected static final int MSG_MOTION_LOAD_FAILED = 7;
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread for every code; loadingDialog is the visible indicator here,
            // and progressDialog.dismiss after the switch runs for each code as well.
            switch (msg.what) {
                case MSG_MOTION_SAVE_OK:
                    loadingDialog.dismiss();
                    Ke224cShow.fke224ctoast(AlertAKe224cSettings.this,
                            R.string.modify_ke224cssuccess);
                    alarmSetInfo.bIfSetAlarm = actionSwitch.isChecked() ? 1
                            : 0;
                    finish();
                    break;
                case MSG_ALARM_SAVE_OK:
                    loadingDialog.dismiss();
                    Ke224cShow.fke224ctoast(AlertAKe224cSettings.this,
                            R.string.modify_ke224cssuccess);
                    finish();
                    break;
                case MSG_MOTION_LOAD_FAILED:
                    loadingDialog.dismiss();
                    // When motion settings cannot be read, the sensor-level row and the motion
                    // switch row are hidden, and motionDetect stays null, so save skips the motion
                    // write.
                    findViewById(R.id.rlke224cidsensor_level).setVisibility(
                            View.GONE);
                    findViewById(R.id.rlke224cidaction_toggle).setVisibility(
                            View.GONE);
                    break;
                // A null response, a non-200 header or an empty device list closes the screen.
                case MSG_QUERY_FAILED:
                    loadingDialog.dismiss();

                    finish();
                    break;
                case MSG_MOTION_LOADED:
                    loadingDialog.dismiss();
                    motionDetect = (TAlarmMotionDetect) msg.obj;
                    sensorLevel = motionDetect.iLevel;
                    // Example: iLevel 3 shows sensorLevelNames[2], while iLevel 0 hides the row so
                    // the names array is never indexed.
                    if (sensorLevel == 0) {
                        findViewById(R.id.rlke224cidsensor_level)
                                .setVisibility(View.GONE);
                    } else {
                        sensorLevelText.setText(sensorLevelNames[sensorLevel - 1]);
                    }

                    if (motionDetect.bIfEnable == 1) {
                        actionSwitch.setChecked(true);

                    } else {
                        actionSwitch.setChecked(false);
                    }
                    break;
                case MSG_ALARM_SAVE_FAILED:
                    loadingDialog.dismiss();
                    // Undoes the save attempt: the switch is toggled back and bIfSetAlarm is
                    // flipped, reversing the value the save click set before sending the request.
                    notifySwitch.setChecked(!notifySwitch.isChecked());

                    alarmSetInfo.bIfSetAlarm = alarmSetInfo.bIfSetAlarm == 1 ? 0
                            : 1;

                    Ke224cShow
                            .fke224ctoast(AlertAKe224cSettings.this, R.string.ke224csmodify_failed);
                    break;

                case MSG_MOTION_SAVE_FAILED:
                    loadingDialog.dismiss();
                    // Undoes the motion save the same way; the null check covers the case where no
                    // motion settings were loaded.
                    actionSwitch.setChecked(!actionSwitch.isChecked());

                    if (motionDetect != null) {

                        motionDetect.bIfEnable = motionDetect.bIfEnable == 1 ? 0
                                : 1;
                    }
                    Ke224cShow
                            .fke224ctoast(AlertAKe224cSettings.this, R.string.ke224csmodify_failed);
                    break;

                case MSG_ALARM_LOADED:
                    loadingDialog.dismiss();
                    // The switch shows as on only when the server flag is 1 and AlarmSettingStore
                    // also reports notification as enabled for this info.
                    if (alarmSetInfo.bIfSetAlarm == 1) {
                        alarmEnabled = AlarmSettingStore.isNotifyEnabled(
                                AlertAKe224cSettings.this,
                                alarmSetInfo);
                    } else {
                        alarmEnabled = false;
                    }
                    notifySwitch.setChecked(alarmEnabled);

                    break;
                case MSG_CODE_8:
                    break;
            }
            progressDialog.dismiss();
        }

    };

    @SuppressLint("HandlerLeak")
    void loadAlarmSettings() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        playerCore = new com.Player.Core.PlayerCore(this);
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseQueryAlarmSettings settings = (ResponseQueryAlarmSettings) msg.obj;
                if (settings == null || settings.h == null) {
                    resultHandler.sendEmptyMessage(MSG_QUERY_FAILED);
                } else if (settings.h.e == 200 && settings.b != null
                        && settings.b.devs != null && settings.b.devs.length > 0) {

                    // Only the first device entry of the reply is used.
                    alarmSetInfo = TAlarmSetInfor
                            .toTAlarmSetInfor(settings.b.devs[0]);
                    resultHandler.sendEmptyMessage(MSG_ALARM_LOADED);
                    new Thread() {
                        public void run() {
                            final TAlarmMotionDetect detect = new TAlarmMotionDetect();

                            // A return value of 0 counts as success, and detect is then sent as
                            // the message object that MSG_MOTION_LOADED stores in motionDetect.
                            if (playerCore.getMotionDetect(0, currentId,
                                    detect) == 0) {
                                resultHandler.obtainMessage(MSG_MOTION_LOADED, detect)
                                        .sendToTarget();
                            } else {
                                motionDetect = null;
                                resultHandler.sendEmptyMessage(MSG_MOTION_LOAD_FAILED);
                            }
                            super.run();
                        }

                    }.start();
                } else {
                    resultHandler.sendEmptyMessage(MSG_QUERY_FAILED);
                }

                super.handleMessage(msg);
            }
        };
        com.Player.web.websocket.WebSocketClient.getInstance()
                .queryAlarmSettings(cloudDevId, mHandler);

    }

    /**
     * Writes the edited motionDetect using the playerCore created in loadAlarmSettings, then posts
     * MSG_MOTION_SAVE_OK or MSG_MOTION_SAVE_FAILED.
     */
    class SaveMotionThread extends Thread {
        @Override
        public void run() {
            if (playerCore.setMotionDetect(currentId, motionDetect) == 0) {
                resultHandler.sendEmptyMessage(MSG_MOTION_SAVE_OK);
            } else {
                resultHandler.sendEmptyMessage(MSG_MOTION_SAVE_FAILED);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110: sensor level picked in MotionAKe224cDetect
        if (requestCode == 110 && resultCode == RESULT_OK) {
            // If the "Sensor" extra is absent, the current level is kept and its name is shown
            // again.
            sensorLevel = data.getIntExtra("Sensor", sensorLevel);
            sensorLevelText.setText(sensorLevelNames[sensorLevel - 1]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lalert_settings);

        app = (AKe224cApplication) getApplicationContext();
        titleView = (TextView) findViewById(R.id.titleke224cidname);
        sensorLevelText = (TextView) findViewById(R.id.tvke224cidsensor);
        deviceName = getIntent().getStringExtra("deviceName");
        nameView = (TextView) findViewById(R.id.tvke224cidname);
        nameView.setText(deviceName);
        currentId = getIntent().getStringExtra("currentId");
        cloudDevId = getIntent().getStringExtra("sDevId");
        sensorLevelNames = getResources().getStringArray(R.array.ke224cssensor_type);
        progressDialog = new ProgressDialog(this);
        String nodeId = getIntent().getStringExtra("dwNodeId");

        // This node is passed to the arm and disarm requests when the notification switch changes.
        playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(),
                nodeId);
        actionSwitch = (SwitchCompat) findViewById(R.id.toggleke224cidaction_switch);
        notifySwitch = (SwitchCompat) findViewById(R.id.toggleke224cidnotify);
        findViewById(R.id.rlke224cidsensor_level).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Request code 110 is what onActivityResult checks to take the picked
                        // level.
                        startActivityForResult(
                                new Intent(AlertAKe224cSettings.this,
                                        MotionAKe224cDetect.class).putExtra(
                                        "currentId", currentId), 110);
                    }
                });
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
                        // Nothing can be saved until the cloud settings have loaded.
                        if (alarmSetInfo == null) {
                            return;
                        }
                        boolean hasChanged = false;
                        boolean currentStatus = notifySwitch.isChecked();
                        // The switch is compared with AlarmSettingStore's view of the loaded info,
                        // not with the switch's first state.
                        boolean originStatus = AlarmSettingStore
                                .isNotifyEnabled(AlertAKe224cSettings.this,
                                        alarmSetInfo);

                        if (currentStatus != originStatus) {
                            String token = PushManager.getInstance().getClientid(
                                    AlertAKe224cSettings.this);
                            // Without a push client id, a notification change is skipped and does
                            // not set hasChanged.
                            if (!TextUtils.isEmpty(token)) {
                                if (notifySwitch.isChecked()) {
                                    // The flag is set before the request, so the failure handler
                                    // can flip it back.
                                    alarmSetInfo.bIfSetAlarm = 1;
                                    new ArmRequest(
                                            AlertAKe224cSettings.this,
                                            cloudDevId, token,
                                            playNode, resultHandler).sendArm();
                                } else {
                                    alarmSetInfo.bIfSetAlarm = 0;
                                    new DisarmRequest(
                                            AlertAKe224cSettings.this,
                                            cloudDevId, token,
                                            playNode,
                                            resultHandler).sendDisarm();
                                }
                                hasChanged = true;
                            }

                        }
                        // motionDetect is null when the motion read failed or has not finished,
                        // and then only the notification part is saved.
                        if (motionDetect != null) {
                            boolean modified = false;
                            // Example: a loaded iLevel of 1 with a picked level of 3 sets iLevel
                            // to 3 and marks the motion settings for writing.
                            if (sensorLevel != motionDetect.iLevel) {
                                motionDetect.iLevel = sensorLevel;
                                modified = true;
                                hasChanged = true;
                            }
                            currentStatus = actionSwitch.isChecked();
                            originStatus = motionDetect.bIfEnable == 1 ? true
                                    : false;

                            if (currentStatus != originStatus) {
                                hasChanged = true;
                                if (actionSwitch.isChecked()) {
                                    motionDetect.bIfEnable = 1;
                                } else {
                                    motionDetect.bIfEnable = 0;
                                }
                                modified = true;
                            }
                            // One thread writes the level and the enable flag together in a single
                            // setMotionDetect call.
                            if (modified) {
                                new SaveMotionThread().start();
                            }
                        }
                        // The loading dialog is shown only when a request or write has started;
                        // the result handler dismisses it.
                        if (hasChanged) {
                            loadingDialog.show();
                        }
                    }
                });
        // Loading starts last because its handlers use the views and ids bound above.
        loadAlarmSettings();
    }
}
