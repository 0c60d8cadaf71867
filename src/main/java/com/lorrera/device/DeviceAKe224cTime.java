/*
 * Reads the device's general settings once, in the background, when the screen opens, and shows
 * their SystemTime part as text. On Save it writes the whole settings object back with only
 * SystemTime replaced by the phone's current local time. Every device call runs on a worker thread
 * through call and returns to the main thread as a message code on handler. generalValue is the
 * state shared between the read and the write, so Save does nothing until a read has succeeded.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.Calendar;

/**
 * Clock of an older device (one without the time-zone/NTP operation): shows the device's system
 * time from the general settings (Operation 3) and sets it to the phone's time. The other general
 * settings are written back as the device reported them.
 */
public class DeviceAKe224cTime extends BaseActivity implements View.OnClickListener {
    /**
     * Codes that worker threads send to handler; each one ends one background call.
     */
    private static final int MSG_GET_OK = 0, MSG_GET_FAILED = 1, MSG_SET_OK = 2, MSG_SET_FAILED = 3;

    private AKe224cApplication app;
    private String deviceId;
    /**
     * The Value object from the last good read. The worker thread sets it before sending
     * MSG_GET_OK, so handler and onClick see it only once it is set.
     */
    private JSONObject generalValue;
    private TextView deviceTimeView;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_GET_OK:
                    // A reply without SystemTime leaves the view's layout text in place.
                    JSONObject t = generalValue.getJSONObject("SystemTime");
                    if (t != null) {
                        // Each field is zero-padded, so Month 3 and Minute 5 show as 03 and 05. A
                        // missing field reads as 0 through getIntValue.
                        deviceTimeView.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d", t.getIntValue("Year"), t.getIntValue("Month"),
                                t.getIntValue("Day"), t.getIntValue("Hour"), t.getIntValue("Minute"), t.getIntValue("Second")));
                    }
                    break;
                case MSG_GET_FAILED:
                    Ke224cShow.fke224ctoast(DeviceAKe224cTime.this, R.string.getke224cs_failed);
                    // A failed read closes the screen, since without generalValue there is nothing
                    // to write back.
                    finish();
                    break;
                case MSG_SET_OK:
                    Ke224cShow.fke224ctoast(DeviceAKe224cTime.this, R.string.ke224csset_ok);
                    // A good write closes the screen, while a failed one keeps it open so the user
                    // can retry.
                    finish();
                    break;
                case MSG_SET_FAILED:
                    Ke224cShow.fke224ctoast(DeviceAKe224cTime.this, R.string.ke224csset_fail);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ldevice_time);
        app = (AKe224cApplication) getApplicationContext();
        // Used directly as the device id for PlayerCore; if it is empty, every call fails.
        deviceId = getIntent().getStringExtra("currentId");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.titleke224cidname)).setText(title);
        }
        deviceTimeView = (TextView) findViewById(R.id.tvke224ciddevice_time);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.ke224cidbtnSave).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Request type 0 reads the settings and sends no Value.
                JSONObject reply = call(0, null);
                // The read succeeds only when Result is 1 and a Value object is present.
                if (reply != null && reply.getJSONObject("Value") != null) {
                    generalValue = reply.getJSONObject("Value");
                    handler.sendEmptyMessage(MSG_GET_OK);
                } else {
                    handler.sendEmptyMessage(MSG_GET_FAILED);
                }
            }
        }.start();
    }

    /** Sends Operation 3 to the device; the reply when its Result is 1, otherwise null. */
    private JSONObject call(int requestType, JSONObject value) {
        // A missing id returns before any device call, and the read path turns that into
        // MSG_GET_FAILED.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("Operation", 3);
        obj.put("Request_Type", requestType);
        if (value != null) {
            obj.put("Value", value);
        }
        PlayerCore playerCore = app.getPlayerCore();
        // call is only ever invoked from the worker threads started in this class, never on the
        // main thread.
        byte[] ret = playerCore.callCustomFunc(deviceId, 66051, obj.toString().getBytes());
        if (ret == null) {
            return null;
        }
        JSONObject reply;
        try {
            // The bytes are decoded with the platform default charset. trim strips leading and
            // trailing characters up to the space character, including NUL padding, before
            // parsing.
            reply = JSON.parseObject(new String(ret).trim());
        } catch (JSONException e) {
            // An unparsable reply is treated the same as a failed call.
            reply = null;
        }
        // Result must be exactly 1; a missing Result reads as 0 and fails.
        return reply != null && reply.getIntValue("Result") == 1 ? reply : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidback_btn) {
            finish();
        } else if (id == R.id.ke224cidbtnSave && generalValue != null) {
            // The device month counts from 1.
            Calendar c = Calendar.getInstance();
            // Calendar.getInstance gives the phone's time in its default time zone and locale.
            JSONObject t = new JSONObject();
            t.put("Year", c.get(Calendar.YEAR));
            // Calendar.MONTH is 0 for January, so January is sent as 1.
            t.put("Month", c.get(Calendar.MONTH) + 1);
            t.put("Day", c.get(Calendar.DAY_OF_MONTH));
            t.put("Hour", c.get(Calendar.HOUR_OF_DAY));
            t.put("Minute", c.get(Calendar.MINUTE));
            t.put("Second", c.get(Calendar.SECOND));
            // Writing into a clone keeps generalValue as read; only its top-level SystemTime entry
            // differs in what is sent.
            final JSONObject value = (JSONObject) generalValue.clone();
            value.put("SystemTime", t);
            loadingDialog.show();
            new Thread() {
                @Override
                public void run() {
                    // Request type 1 writes the whole settings object.
                    handler.sendEmptyMessage(call(1, value) != null ? MSG_SET_OK : MSG_SET_FAILED);
                }
            }.start();
        }
    }
}
