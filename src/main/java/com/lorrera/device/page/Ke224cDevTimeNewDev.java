/*
 * Reads, edits and writes a device's clock settings: time zone, time-setting type, device time and
 * NTP server. onCreate builds the date formatter and the views, then fetchTime asks the device for
 * its settings on a worker thread and posts the parsed value to the handler, which keeps it as
 * timeBean and renders it with showTime. Choices returned from picker activities in
 * onActivityResult, and from the inline time picker, edit timeBean in place and re-render it.
 * Saving sends timeBean plus the first NTP server entry back on another worker thread. A
 * successful save closes the page, and so does a failed read.
 */
package com.lorrera.device.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Core.Utils.LogUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cSingleSelectBean;
import com.lorrera.device.config.TimeZoneConfig;
import com.lorrera.user.data.Ke224cDevTimeModify;
import com.lorrera.user.data.Ke224cDevTimeRep;
import com.lorrera.view.widget.custom.Ke224cTimePickerView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.view.widget.custom.TimePickerCallbacks;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Ke224cDevTimeNewDev extends BaseActivity implements View.OnClickListener {
    private AKe224cApplication application;
    private LoadingDialog loadingDialog;
    private String deviceId;
    /**
     * Message codes posted by fetchTime and saveTime; MSG_RESERVED is handled as a no-op.
     */
    private static final int MSG_SET_OK = 0;
    private static final int MSG_SET_FAILED = 1;
    private static final int MSG_GET_FAILED = 2;
    private static final int MSG_RESERVED = 3;
    private static final int MSG_GET_OK = 4;
    private String[] timeTypeNames;
    /**
     * Request codes for the three picker activities; onActivityResult uses them to decide which
     * extra to read.
     */
    public static final int REQUEST_TIME_TYPE = 101;
    public static final int REQUEST_TIME_ZONE = 102;
    public static final int REQUEST_NTP_SERVER = 103;
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();//去除loading
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_OK:
                    Ke224cShow.fke224ctoast(Ke224cDevTimeNewDev.this, R.string.ke224csset_ok);
                    finish();
                    break;
                case MSG_SET_FAILED:
                    Ke224cShow.fke224ctoast(Ke224cDevTimeNewDev.this, R.string.ke224csset_fail);
                    break;
                case MSG_GET_FAILED:
                    Ke224cShow.fke224ctoast(Ke224cDevTimeNewDev.this, R.string.getke224cs_failed);
                    finish();
                    break;
                case MSG_RESERVED:
                    break;
                case MSG_GET_OK:
                    timeBean = (Ke224cDevTimeRep.ValueBean) msg.obj;
                    showTime(timeBean);
                    break;
            }
        }
    };

    /**
     * Uses the pattern yyyy-MM-dd HH:mm both to display stamps and to parse picker input. showTime
     * resets its time zone to the device's zone each time, so both directions use that zone.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Working copy of the device settings; null until MSG_GET_OK arrives.
     */
    private Ke224cDevTimeRep.ValueBean timeBean;
    private Ke224cTimePickerView timePickerView;
    private TextView timeZoneView;
    private TextView timeTypeView;
    private TextView deviceTimeView;
    private TextView ntpServerView;
    private LinearLayout ntpLayout;
    private LinearLayout deviceTimeLayout;
    /**
     * Refers to the first element of timeBean's server list, so editing it in onActivityResult
     * also changes that list entry. It stays null when the device sent no servers.
     */
    private Ke224cDevTimeRep.ValueBean.SrvListBean selectedServer;

    /**
     * Sends Operation 12 with Request_Type 0 through callCustomFunc on a new thread. A non-null
     * reply whose parsed Result is 1 posts MSG_GET_OK with the value; anything else posts
     * MSG_GET_FAILED. With an empty deviceId nothing is posted and the loading dialog stays
     * visible.
     */
    private void fetchTime() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                String id = deviceId;
                if (!TextUtils.isEmpty(id)) {
                    PlayerCore playerCore = application.getPlayerCore();
                    JSONObject obj = new JSONObject();
                    obj.put("Operation", 12);//操作
                    obj.put("Request_Type", 0);//操作
                    String s = obj.toString();
                    byte[] ret = playerCore.callCustomFunc(id, 66051, s.getBytes());
                    if (ret != null) {
                        String ns = new String(ret).trim();
                        Ke224cDevTimeRep result = BackgroundExecutor.parseReply(ns, Ke224cDevTimeRep.class);
                        if (result != null && result.getResult() == 1) {
                            handler.sendMessage(Message.obtain(handler, MSG_GET_OK, result.getValue()));
                        } else {
                            handler.sendEmptyMessage(MSG_GET_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_GET_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Renders bean into the views and fills in missing fields, so a later save sends complete
     * data: an empty zone becomes the default zone id, and an empty stamp becomes the current time
     * in seconds.
     */
    private void showTime(Ke224cDevTimeRep.ValueBean bean) {
        if (bean == null) {
            return;
        }
        try {
            String timeZoneId;
            if (TextUtils.isEmpty(bean.getTime_zone())) {
                timeZoneId = TimeZoneConfig.getDefaultTimeZoneId();
                timeZoneView.setText(timeZoneId);
                bean.setTime_zone(timeZoneId);
            } else {
                timeZoneId = bean.getTime_zone();
                timeZoneView.setText(bean.getTime_zone());
            }
            // This must come before formatting, so the displayed time is the stamp seen in the
            // device's zone rather than the phone's.
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            // Time types start at 1, so type 1 shows timeTypeNames[0] and type 2 shows
            // timeTypeNames[1]. A value outside the array throws, and the catch below skips the
            // rest of the rendering.
            timeTypeView.setText(timeTypeNames[bean.getTime_type() - 1]);
            if (TextUtils.isEmpty(bean.getTime_stamp())) {
                long currentTimeMillis = System.currentTimeMillis();
                Date currentDate = new Date(currentTimeMillis);
                String formatDate = dateFormat.format(currentDate);
                deviceTimeView.setText(formatDate);
                // Stamps are kept in seconds: for example, a current time of 1234567 ms is stored
                // as 1234.
                bean.setTime_stamp(String.valueOf(currentTimeMillis / 1000));
            } else {
                // A stamp of 90 becomes 90000 ms before formatting. A non-numeric stamp throws
                // NumberFormatException, which the catch below handles.
                Date currentDate = new Date(Long.parseLong(bean.getTime_stamp()) * 1000);
                String formatDate = dateFormat.format(currentDate);
                deviceTimeView.setText(formatDate);
            }
            updateLayoutVisibility(bean.getTime_type());
            List<Ke224cDevTimeRep.ValueBean.SrvListBean> srvList = bean.getSrv_list();
            // Only the first server is shown and later saved. An empty or missing list leaves the
            // NTP row text and selectedServer unchanged.
            if(srvList != null && srvList.size() > 0){
                selectedServer = srvList.get(0);
                ntpServerView.setText(selectedServer.getSrv_addr() + ":" + selectedServer.getSrv_port());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        timeZoneView = (TextView) findViewById(R.id.tvke224cidtime_zone);
        timeTypeView = (TextView) findViewById(R.id.tvke224cidcheck_time_type);
        deviceTimeView = (TextView) findViewById(R.id.tvke224ciddevice_time);
        ntpServerView = (TextView) findViewById(R.id.tvke224cidNTP_server);

        ntpLayout = (LinearLayout) findViewById(R.id.llke224cidNTP_server);
        deviceTimeLayout = (LinearLayout) findViewById(R.id.llke224ciddevice_time);

        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(this);//SAVE
        findViewById(R.id.llke224cidtime_zone).setOnClickListener(this);
        findViewById(R.id.llke224cidcheck_time_type).setOnClickListener(this);
        findViewById(R.id.llke224ciddevice_time).setOnClickListener(this);
        findViewById(R.id.llke224cidNTP_server).setOnClickListener(this);

        timePickerView = (Ke224cTimePickerView) findViewById(R.id.ke224cidtime_picker);

        // The picker reports the date and time as separate numbers. Each part after the year is
        // padded to two digits (for example, hour 9 and minute 5 give 09:05) to match dateFormat's
        // pattern, then parsed in the device's zone, so the chosen wall-clock time is taken in
        // that zone. The result is stored in seconds and re-rendered, which requires timeBean to
        // be set already.
        timePickerView.setfke224cmCallBack(new TimePickerCallbacks.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int year, int month, int day, int hour, int minute) {
                String tmp = year + "-" + String.format("%02d", (month)) + "-" + String.format("%02d", (day)) + " " + String.format("%02d", (hour)) + ":" + String.format("%02d", (minute));
                try {
                    Date date = dateFormat.parse(tmp);
                    LogUtil.logDebug("date.getTime():  " + date.getTime());
                    timeBean.setTime_stamp(date.getTime() / 1000 + "");
                    showTime(timeBean);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a Ke224cDevTimeModify with Operation 12 and Request_Type 1 from timeBean's zone,
     * stamp and type, and adds the selected server's address and port only when one exists. It
     * serialises the object with Gson and sends it; Result 1 posts MSG_SET_OK and anything else
     * posts MSG_SET_FAILED. It reads timeBean on the worker thread, so it depends on a fetch
     * having completed.
     */
    private void saveTime() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                String id = deviceId;
                if (!TextUtils.isEmpty(id)) {
                    PlayerCore playerCore = application.getPlayerCore();
                    Ke224cDevTimeModify obj = new Ke224cDevTimeModify();
                    obj.setOperation(12);//操作
                    obj.setRequest_Type(1);//操作

                    Ke224cDevTimeModify.ValueBean valueBean = new Ke224cDevTimeModify.ValueBean();
                    valueBean.setTime_zone(timeBean.getTime_zone());
                    valueBean.setTime_stamp(timeBean.getTime_stamp());
                    valueBean.setTime_type(timeBean.getTime_type());
                    if (selectedServer != null) {
                        valueBean.setSrv_addr(selectedServer.getSrv_addr());
                        valueBean.setSrv_port(selectedServer.getSrv_port());
                    }
                    obj.setValue(valueBean);
                    Gson toJson = new Gson();
                    String s = toJson.toJson(obj);
                    byte[] ret = playerCore.callCustomFunc(id, 66051, s.getBytes());
                    if (ret != null) {
                        String ns = new String(ret).trim();
                        // The set reply is parsed with the same class as the get reply, and only
                        // its Result is checked.
                        Ke224cDevTimeRep result = BackgroundExecutor.parseReply(ns, Ke224cDevTimeRep.class);
                        if (result != null && result.getResult() == 1) {
                            handler.sendEmptyMessage(MSG_SET_OK);
                        } else {
                            handler.sendEmptyMessage(MSG_SET_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_SET_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidback_btn:
                finish();
                break;
            case R.id.menuke224cidbtn1://SAVE
                saveTime();
                break;
            case R.id.llke224cidcheck_time_type://校时方式
                // Each picker is started for a result, which onActivityResult handles under the
                // matching request code.
                Ke224cSelectCheckTimeTypesActivity.launch(this, REQUEST_TIME_TYPE);
                break;
            case R.id.llke224cidtime_zone://时区
                Ke224cSelectTimeZoneActivity.launch(this, REQUEST_TIME_ZONE);
                break;
            case R.id.llke224cidNTP_server:
                // Passes the device's server list so the picker can offer it; timeBean must
                // already be loaded.
                Ke224cSelectNTPServerActivity.launch(this, REQUEST_NTP_SERVER, timeBean.getSrv_list());
                break;


            case R.id.llke224ciddevice_time://设备时间
                // The inline picker stays open until a touch reaches onTouchEvent.
                timePickerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.l_ke224cl_ldev_time_new_dev);
        application = (AKe224cApplication) getApplicationContext();
        deviceId = getIntent().getStringExtra("currentId");
        timeTypeNames = getResources().getStringArray(R.array.ke224cscheck_time_types);
        // The formatter is created before initViews because the picker callback registered there
        // parses with it. fetchTime runs last because it shows the loading dialog that initViews
        // creates.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneConfig.getDefaultTimeZoneId()));
        initViews();
        fetchTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Each branch reads its own extra key, writes into
        // timeBean and re-renders; a changed type also switches the visible rows through showTime.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TIME_TYPE) {
                Ke224cSingleSelectBean singleSelectBean = (Ke224cSingleSelectBean) data.getSerializableExtra("SelectCheckTimeType");
                int intValue = singleSelectBean.getfke224cintValue();
                timeBean.setTime_type(intValue);
                showTime(timeBean);
            } else if (requestCode == REQUEST_TIME_ZONE) {
                Ke224cSingleSelectBean singleSelectBean = (Ke224cSingleSelectBean) data.getSerializableExtra("SelectTimeZone");
                String getfke224cstringValue = singleSelectBean.getfke224cstringValue();
                timeBean.setTime_zone(getfke224cstringValue);
                showTime(timeBean);
            } else if (requestCode == REQUEST_NTP_SERVER) {
                Ke224cSingleSelectBean singleSelectBean = (Ke224cSingleSelectBean) data.getSerializableExtra("SelectNTPServer");
                // The selection is dropped when the device reported no servers, since there is no
                // entry to edit.
                if (selectedServer != null) {
                    selectedServer.setSrv_addr(singleSelectBean.getfke224cstringValue());
                    selectedServer.setSrv_port(singleSelectBean.getfke224cintValue());
                    ntpServerView.setText(selectedServer.getSrv_addr() + ":" + selectedServer.getSrv_port());
                }

            }
        }

    }

    /**
     * Type 2 shows only the NTP row, type 1 shows only the device-time row, and any other value
     * hides both.
     */
    private void updateLayoutVisibility(int type) {
        if (type == 2) {//NTP Server
            ntpLayout.setVisibility(View.VISIBLE);
            deviceTimeLayout.setVisibility(View.GONE);
        } else if (type == 1) {//设备时间
            ntpLayout.setVisibility(View.GONE);
            deviceTimeLayout.setVisibility(View.VISIBLE);
        } else {
            ntpLayout.setVisibility(View.GONE);
            deviceTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (timePickerView.getVisibility() == View.VISIBLE) {
            timePickerView.setVisibility(View.GONE);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
