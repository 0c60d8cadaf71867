/*
 * Loads a device's general settings (date and time display formats, separator, language,
 * VideoFormat, Harddisk, boot wizard flag and system clock), shows them in spinners and date and
 * time fields, and writes the edited values back. onCreate resolves the play node from the
 * "currentId" extra, copies its connection credentials by connection mode, binds views and
 * listeners, and then initSpinnerDefaults starts the first load. Loading and saving each run on a
 * new thread that sends a JSON request through the player core, parses the reply and posts a
 * result code to handler, which dismisses the loading dialog and updates the screen or finishes.
 * The year to second fields are shared by the phone clock, the loaded device time, the two picker
 * dialogs and the save step.
 */
package com.lorrera.device;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TimePicker;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.user.data.Ke224cDevGeneralInfo;
import com.lorrera.user.data.Ke224cDevGeneralInfoRet;
import com.lorrera.user.data.Ke224cDevGeneralSysTimeInfo;
import com.lorrera.user.data.Ke224cDevNetInfoRet;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

import java.util.Calendar;

public class DevAKe224cGeneralConfig extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener,View.OnTouchListener{

    /**
     * Created lazily by showLoading and then reused; handler dismisses it on every message, and
     * the back key dismisses it too.
     */
    public LoadingDialog loadingDialog;

    /**
     * Result codes posted by the worker threads to handler; only MSG_INFO_LOADED carries an
     * object, the loaded Ke224cDevGeneralInfo in obj.
     */
    public static final int MSG_GET_FAILED = 1;
    public static final int MSG_INFO_LOADED = 2;
    public static final int MSG_SET_FAILED  = 3;
    public static final int MSG_SET_OK = 4;

    private AKe224cApplication app;

    private Ke224cDevGeneralInfo generalInfo;
    /**
     * The saved fields are assigned the same references as the live ones in handler and onClick,
     * so a change to one object shows through both names.
     */
    private Ke224cDevGeneralInfo savedGeneralInfo;
    private Ke224cDevGeneralSysTimeInfo sysTimeInfo;
    private Ke224cDevGeneralSysTimeInfo savedSysTimeInfo;

    /**
     * Hold the text of the chosen spinner items; initSpinnerDefaults sets each to its array's
     * first entry, and onItemSelected replaces one only after a touch; being static, they are
     * shared by every instance of this screen.
     */
    private static String selectedDateFormat;

    private static String selectedSeparator;

    private static String selectedLanguage;

    private static String selectedTimeFormat;

    private static String selectedVideoType;

    private static String selectedHarddisk;

    /**
     * Set by onTouch and cleared after each onItemSelected call, so selections made by
     * setSelection in showGeneralInfo do not change the selected strings.
     */
    static boolean touched = false;
    /**
     * 设备参数
     */
    public String devId;//设备唯一标志
    public String devUser;//设备用户名
    public String devPwd;//设备登录密码
    public String devAddress;//设备Ip地址
    public int vendorId;//设备Ip厂商ID
    public int devPort;//设备端口号
    private String currentId;
    Ke224cPlayNode playNode;

    ConfigViews views;

    TDevNodeInfor nodeInfo;

    /**
     * Date and time state: month is zero-based; seeded from the phone clock, replaced by the
     * device time on load, changed by the pickers and copied into sysTimeInfo on save.
     */
    public int year;
    public int month;
    public int day;

    public int hour = 0;
    public int minute = 0;
    public int second = 0;

    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;

    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * the main thread and may touch views; each message first closes the loading dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            switch (msg.what) {
                case MSG_INFO_LOADED:
                    generalInfo = (Ke224cDevGeneralInfo) msg.obj;
                    // A reply without Value gives null here, which leaves the screen unchanged
                    // while the dialog is already gone.
                    if (generalInfo != null) {

                        if (savedSysTimeInfo == null) {
                            savedSysTimeInfo = new Ke224cDevGeneralSysTimeInfo();
                        }
                        if (sysTimeInfo == null) {
                            sysTimeInfo = new Ke224cDevGeneralSysTimeInfo();
                        }

                        // sysTimeInfo now refers to the object inside generalInfo, so the time
                        // that save writes into it is the time that gets sent; the reply must
                        // contain SystemTime for the reads below.
                        sysTimeInfo = generalInfo.SystemTime;
                        // Save sends this device time back unless the user picks another; the
                        // fields keep the month zero-based, as the date picker gives it.
                        year = sysTimeInfo.Year;
                        // For example, a device month of 3 is stored as 2.
                        month = sysTimeInfo.Month - 1;
                        day = sysTimeInfo.Day;
                        hour = sysTimeInfo.Hour;
                        minute = sysTimeInfo.Minute;
                        second = sysTimeInfo.Second;

                        savedGeneralInfo = (Ke224cDevGeneralInfo) generalInfo;
                        savedSysTimeInfo = savedGeneralInfo.SystemTime;

                        showGeneralInfo(generalInfo);
                    }
                    break;
                case MSG_GET_FAILED:
                    // A failed read closes the screen, as there are no values to edit.
                    Ke224cShow.fke224ctoast(DevAKe224cGeneralConfig.this, R.string.getke224cs_failed);
                    finish();
                    break;

                case MSG_SET_FAILED:
                    Ke224cShow.fke224ctoast(DevAKe224cGeneralConfig.this, R.string.ke224csset_fail);
                    break;

                // Success closes the screen, while a failed save leaves it open so the user can
                // retry.
                case MSG_SET_OK:
                    Ke224cShow.fke224ctoast(DevAKe224cGeneralConfig.this, R.string.ke224csset_ok);
                    finish();
                    break;
            }
        }
    };

    /**
     * Sends generalInfo as the Value of a request with Operation 3 and Request_Type 1, serialized
     * by fastjson, and reads the reply as Ke224cDevNetInfoRet, where Result 1 counts as success
     * and anything else, a parse failure or a null reply posts MSG_SET_FAILED.
     */
    private  void saveGeneralConfig(final  int timeout){
        showLoading("");
        new Thread(){
            @Override
            public void run() {
                if(generalInfo == null){
                    return;
                }
                PlayerCore core = app.getPlayerCore();
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("Operation",3);
                jsonObj.put("Request_Type",1);
                jsonObj.put("Value",generalInfo);
                String inputJson = jsonObj.toString();

                byte[] ret =new byte[99];
                // A direct connection addresses the device by vendor, address and port, and an id
                // connection by device id; both pass the same credentials and function code.
                if (nodeInfo.iConnMode == PlayerCore.CONN_MODE_DIRECT)
                    ret = core.callCustomFuncByAddress(vendorId, devAddress, devPort, devUser, devPwd,
                            2306867, inputJson.getBytes());
                else if (nodeInfo.iConnMode == PlayerCore.CONN_MODE_UMID)
                    ret = core.callCustomFuncById(devId, devUser, devPwd, 2306867, inputJson.getBytes());

                if(ret != null) {
                    // trim drops characters up to space, NUL included, from both ends of the reply
                    // before parsing.
                    String jsonString = new String(ret).trim();

                    Ke224cDevNetInfoRet result = BackgroundExecutor.parseReply(jsonString, Ke224cDevNetInfoRet.class);
                    if(result != null && result.Result == 1)  {
                        handler.sendEmptyMessage(MSG_SET_OK);
                    }else{
                        handler.sendEmptyMessage(MSG_SET_FAILED);
                    }
                }else{
                    handler.sendEmptyMessage(MSG_SET_FAILED);
                }
                // Has no effect, since this thread was created without a Runnable.
                super.run();
            }
        }.start();
    }

    /**
     * Spinner positions are the device's integer codes, so each resource array must list its items
     * in the device's code order.
     */
    private void showGeneralInfo(Ke224cDevGeneralInfo info){
        views.dateFormatSpinner.setSelection(info.DateFormat);
        views.separatorSpinner.setSelection(info.Separator);
        views.timeFormatSpinner.setSelection(info.TimeFormat);
        views.languageSpinner.setSelection(info.Language);
        views.videoTypeSpinner.setSelection(info.VideoFormat);
        views.harddiskSpinner.setSelection(info.Harddisk);
        // Only the value 1 checks the box.
        views.bootWizardCheck.setChecked( info.BootWizard == 1?true:false);

        // DateFormat 0, 1 and 2 give year-month-day, month-day-year and day-month-year order, and
        // Separator 0, 1 and 2 give '.', '-' and '/'; other codes leave the text empty, and
        // numbers are not zero-padded, so day 7 of month 3 in format 2 with separator 2 starts
        // "7/3/".
        String showDate="" ,showTime = "";

            switch (info.DateFormat){
                case 0:
                    switch (info.Separator){
                        case 0:
                            showDate = info.SystemTime.Year+"."+info.SystemTime.Month+"."+info.SystemTime.Day;
                            break;
                        case 1:
                            showDate = info.SystemTime.Year+"-"+info.SystemTime.Month+"-"+info.SystemTime.Day;
                            break;
                        case 2:
                            showDate = info.SystemTime.Year+"/"+info.SystemTime.Month+"/"+info.SystemTime.Day;
                            break;
                    }
                    break;
                case 1:
                    switch (info.Separator){
                        case 0:
                            showDate = info.SystemTime.Month+"."+info.SystemTime.Day+"."+info.SystemTime.Year;
                            break;
                        case 1:
                            showDate = info.SystemTime.Month+"-"+info.SystemTime.Day+"-"+info.SystemTime.Year;
                            break;
                        case 2:
                            showDate = info.SystemTime.Month+"/"+info.SystemTime.Day+"/"+info.SystemTime.Year;
                            break;
                    }
                    break;
                case 2:
                    switch (info.Separator){
                        case 0:
                            showDate = info.SystemTime.Day+"."+info.SystemTime.Month+"."+info.SystemTime.Year;
                            break;
                        case 1:
                            showDate = info.SystemTime.Day+"-"+info.SystemTime.Month+"-"+info.SystemTime.Year;
                            break;
                        case 2:
                            showDate = info.SystemTime.Day+"/"+info.SystemTime.Month+"/"+info.SystemTime.Year;
                            break;
                    }
                    break;
            }


        // The only caller passes generalInfo, so this reads the same TimeFormat as info.
        switch (generalInfo.TimeFormat){
            case 0:
                // Code 0 shows the raw 24-hour values, for example 9:5:3.
                showTime = info.SystemTime.Hour+ ":" + info.SystemTime.Minute + ":" + info.SystemTime.Second;
                break;
            case 1:
                // Code 1 keeps the hour as sent and only appends the suffix, so hour 15 shows
                // "15:...PM"; hour 0 matches neither branch and leaves the time text empty.
                if(info.SystemTime.Hour >= 12) {
                    showTime = info.SystemTime.Hour + ":" + info.SystemTime.Minute + ":" + info.SystemTime.Second + "PM";
                }else if(info.SystemTime.Hour > 0 && info.SystemTime.Hour < 12){
                    showTime = info.SystemTime.Hour + ":" + info.SystemTime.Minute + ":" + info.SystemTime.Second + "AM";
                }
                break;
        }

        views.dayEdit.setText(showDate);
        views.timeEdit.setText(showTime);

    }
    /**
     * Seeds the date and time fields from the phone clock; bindListeners calls it before building
     * the picker dialogs so they open on the current time.
     */
    private void readSystemTime(){
        final Calendar ca = Calendar.getInstance();
        year 	= ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is stored as 0 (as the date picker gives it);
        // save sends it 1-based.
        month 	= ca.get(Calendar.MONTH);
        day 	= ca.get(Calendar.DATE);
        hour 	= ca.get(Calendar.HOUR_OF_DAY);
        minute  = ca.get(Calendar.MINUTE);
        second  = ca.get(Calendar.SECOND);

    }
    /**
     * Sends Operation 3 with Request_Type 0 and no Value, and passes the Value of a
     * Ke224cDevGeneralInfoRet reply with Result 1 on to handler.
     */
    private void loadGeneralConfig(final int timeout){
        showLoading("");
        new Thread(){
            @Override
            public void run() {
                PlayerCore core = app.getPlayerCore();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("Operation",3);
                jsonObj.put("Request_Type",0);
                String inputJson = jsonObj.toString();

                // A connection mode other than direct or id skips both calls and parses the
                // unchanged zeroed buffer.
                byte[] ret =new byte[99];
                if (nodeInfo.iConnMode == PlayerCore.CONN_MODE_DIRECT)
                    ret = core.callCustomFuncByAddress(vendorId, devAddress, devPort, devUser, devPwd,
                            2306867, inputJson.getBytes());
                else if (nodeInfo.iConnMode == PlayerCore.CONN_MODE_UMID)
                    ret = core.callCustomFuncById(devId, devUser, devPwd, 2306867, inputJson.getBytes());

                if(ret != null) {
                    String jsonString = new String(ret).trim();
                    Ke224cDevGeneralInfoRet result = BackgroundExecutor.parseReply(jsonString, Ke224cDevGeneralInfoRet.class);
                    if(result != null && result.Result == 1)  {
                        // Message.obtain takes a pooled message carrying the what code and the
                        // loaded record in obj.
                        handler.sendMessage(Message.obtain(handler,MSG_INFO_LOADED,result.Value));
                    }else{
                        handler.sendEmptyMessage(MSG_GET_FAILED);
                    }
                }else{
                    handler.sendEmptyMessage(MSG_GET_FAILED);
                }
                super.run();
            }
        }.start();
    }
    /**
     * Reuses a single dialog, which taps outside cannot cancel.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnke224cidgeneral_refresh:
                // Reloads from the device; the handler overwrites the fields, spinners and date
                // and time texts.
                loadGeneralConfig(0);
                break;
            case R.id.btnke224cidgeneral_save:

                // Saving before a load has arrived builds new records, so the sent values come
                // only from the pickers and spinners.
                if (generalInfo == null){
                    generalInfo = new Ke224cDevGeneralInfo();
                }
                if (sysTimeInfo == null){
                    sysTimeInfo = new Ke224cDevGeneralSysTimeInfo();
                }

                savedGeneralInfo = (Ke224cDevGeneralInfo) generalInfo;
                savedSysTimeInfo = (Ke224cDevGeneralSysTimeInfo) sysTimeInfo;

                // The device clock is set to the date and time of the pickers (the device's time
                // as loaded, unless picked); the device counts months from 1.
                sysTimeInfo.Hour = hour;
                sysTimeInfo.Minute = minute;
                sysTimeInfo.Second = second;
                sysTimeInfo.Year = year;
                // The device counts months from 1, so picker month 11 is sent as 12.
                sysTimeInfo.Month = month + 1;
                sysTimeInfo.Day = day;
                generalInfo.SystemTime = sysTimeInfo;
                // Each position is sent as the device code, the reverse of showGeneralInfo.
                generalInfo.DateFormat = views.dateFormatSpinner.getSelectedItemPosition();
                generalInfo.Separator = views.separatorSpinner.getSelectedItemPosition();
                generalInfo.TimeFormat = views.timeFormatSpinner.getSelectedItemPosition();
                generalInfo.Language = views.languageSpinner.getSelectedItemPosition();
                generalInfo.VideoFormat = views.videoTypeSpinner.getSelectedItemPosition();
                generalInfo.Harddisk = views.harddiskSpinner.getSelectedItemPosition();
                // Checked is sent as 1 and unchecked as 0.
                generalInfo.BootWizard = views.bootWizardCheck.isChecked()?1:0;
                saveGeneralConfig(0);
                break;
            case  R.id.ke224cidgeneral_back_btn:
                finish();
                break;
            case  R.id.rlke224cidgen_all:
                // A tap on the background closes both pickers.
                datePickerDialog.dismiss();
                timePickerDialog.dismiss();
                break;

            case R.id.edke224cidday_config:
                datePickerDialog.show();
                break;
            case R.id.edke224cidtime_show:
                timePickerDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ldev_general_config);
        app = (AKe224cApplication) getApplicationContext();

        currentId = getIntent().getStringExtra("currentId");

        playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(), currentId);
        // The node must exist in the application's node list, since its device id and connection
        // mode are read here.
        nodeInfo =  TDevNodeInfor.changeToTDevNodeInfor(playNode.fke224cgetDeviceId(), playNode.node.iConnMode);
        // A direct connection needs vendor, address and port, and an id connection needs only the
        // device id; both need the user and password below.
        if (nodeInfo.iConnMode == PlayerCore.CONN_MODE_DIRECT) {
            vendorId = nodeInfo.dwVendorId;
            devAddress = nodeInfo.pAddress;
            devPort = nodeInfo.devport;

        }
        else if (nodeInfo.iConnMode == PlayerCore.CONN_MODE_UMID)
        {
            devId = nodeInfo.pDevId;
        }
        devUser = nodeInfo.pDevUser;
        devPwd = nodeInfo.pDevPwd;
        bindViews();
        initSpinnerDefaults();

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        switch(parent.getId()){
            case R.id.ke224cidsp_date_format:
                if(touched) {
                    selectedDateFormat = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spke224ciddate_separator:
                if(touched) {
                    selectedSeparator = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spke224cidlanguage_choose:
                if(touched) {
                    selectedLanguage = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spke224cidtime_format:
                if(touched) {
                    selectedTimeFormat = parent.getItemAtPosition(position).toString();
                }
                break;
            case R.id.spke224cidwhile_full:
                if(touched) {
                    selectedHarddisk = parent.getItemAtPosition(position).toString();
                }
                break;
        }
        touched = false;
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closing the dialog does not stop the worker thread, so its result still reaches handler;
        // the toast tells the user that remote fetching was cancelled, and super then handles the
        // key as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                Ke224cShow.fke224ctoast(this, "已取消远程数据获取");
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the spinner handle the touch as usual after the flag is set.
        touched = true;
        return false;
    }

    /**
     * Each default is the first item of its array; the load then runs, and as touched is false,
     * the device values it shows leave these strings unchanged.
     */
    void initSpinnerDefaults(){
        selectedDateFormat = this.getResources().getStringArray(R.array.ke224csdate_format)[0].toString();
        selectedSeparator = this.getResources().getStringArray(R.array.ke224csdate_separator)[0].toString();
        selectedTimeFormat = this.getResources().getStringArray(R.array.ke224cstime_format)[0].toString();
        selectedLanguage = this.getResources().getStringArray(R.array.ke224cslanguage_choose)[0].toString();
        selectedVideoType = this.getResources().getStringArray(R.array.ke224csvideo_type)[0].toString();
        selectedHarddisk = this.getResources().getStringArray(R.array.ke224cswhile_full)[0].toString();
        loadGeneralConfig(0);
    }

    void bindListeners(){

        // The DST button is enabled with its normal background only while the box is checked, and
        // disabled and grayed otherwise.
        views.dstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(views.dstCheckBox.isChecked()){
                    views.dstButton.setEnabled(true);
                    views.dstButton.setBackgroundResource(R.drawable.p_ke224cc__more_logout_btn);

                }else{
                    views.dstButton.setEnabled(false);
                    views.dstButton.setBackgroundResource(R.color.grayke224cc_);
                }
            }
        });


        // Must come before the dialogs are built, as their starting values are read from these
        // fields.
        readSystemTime();
        // TYPE_NULL keeps the soft keyboard closed, so a tap on the field only opens the picker
        // through onClick.
        views.dayEdit.setInputType(InputType.TYPE_NULL);
        views.dayEdit.setOnClickListener(this);
        datePickerDialog = new DatePickerDialog(this, R.style.ke224cstMyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int iYear, int iMonth, int dayOfMonth) {
                year = iYear;
                month = iMonth;
                day = dayOfMonth;
                // Shows year, then month plus one, then day, so picker month 0 shows as month 1.
                views.dayEdit.setText(  year + "/" + (month + 1) + "/" + day);//设置tv显示
            }
        },year,month,day);

        views.timeEdit.setInputType(InputType.TYPE_NULL);
        views.timeEdit.setOnClickListener(this);
        // The picker uses 24-hour mode and sets only hour and minute, so second keeps the loaded
        // or phone value.
        timePickerDialog = new TimePickerDialog(this, R.style.ke224cstMyDatePickerDialogTheme,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int iHour, int iMinute) {
                hour = iHour;
                minute = iMinute;
                views.timeEdit.setText(hour + ":" + minute);
            }
        }, hour, minute, true);
        // Shows the phone's live time in this pattern.
        views.clockView.setFormat24Hour("yyyy-MM-dd hh:mm:ss, EEEE");
        views.clockView.setEnabled(true);
        findViewById(R.id.ke224cidgeneral_back_btn).setOnClickListener(this);
        findViewById(R.id.rlke224cidgen_all).setOnClickListener(this);
        findViewById(R.id.btnke224cidgeneral_save).setOnClickListener(this);
        findViewById(R.id.btnke224cidgeneral_refresh).setOnClickListener(this);

        // Each spinner gets the touch listener that sets the flag and the selection listener that
        // reads it.
        views.dateFormatSpinner.setOnTouchListener(this);
        views.dateFormatSpinner.setOnItemSelectedListener(this);
        views.separatorSpinner.setOnItemSelectedListener(this);

        views.separatorSpinner.setOnTouchListener(this);
        views.languageSpinner.setOnItemSelectedListener(this);
        views.languageSpinner.setOnTouchListener(this);
        views.timeFormatSpinner.setOnItemSelectedListener(this);
        views.timeFormatSpinner.setOnTouchListener(this);
        views.videoTypeSpinner.setOnItemSelectedListener(this);
        views.videoTypeSpinner.setOnTouchListener(this);
        views.harddiskSpinner.setOnItemSelectedListener(this);
        views.harddiskSpinner.setOnTouchListener(this);
    }

    /**
     * Finds every view first and then calls bindListeners, which needs all of them.
     */
    void bindViews(){
        views = new ConfigViews();
        views.dateFormatSpinner = (Spinner)findViewById(R.id.ke224cidsp_date_format);
        views.separatorSpinner = (Spinner)findViewById(R.id.spke224ciddate_separator);
        views.timeFormatSpinner = (Spinner)findViewById(R.id.spke224cidtime_format);
        views.languageSpinner = (Spinner)findViewById(R.id.spke224cidlanguage_choose);
        views.harddiskSpinner = (Spinner)findViewById(R.id.spke224cidwhile_full);
        views.videoTypeSpinner = (Spinner)findViewById(R.id.spke224cidvideo_type);

        views.dstButton = (Button)findViewById(R.id.ke224cidiptext_left);
        views.dayEdit = (EditText)findViewById(R.id.edke224cidday_config);
        views.timeEdit = (EditText)findViewById(R.id.edke224cidtime_show);
        views.dstCheckBox = (CheckBox)findViewById(R.id.ckke224cidisDst);
        views.clockView = (TextClock)findViewById(R.id.ke224ciddc_hour_config);
        views.bootWizardCheck = (CheckBox)findViewById(R.id.ckke224cidgeneral_guide);
        bindListeners();
    }

    /**
     * Holds the views looked up once in bindViews for the other methods.
     */
    static class ConfigViews{
        private Spinner dateFormatSpinner;
        private Spinner separatorSpinner;
        private Spinner timeFormatSpinner;
        private Spinner languageSpinner;
        private Spinner harddiskSpinner;
        private Spinner videoTypeSpinner;

        private CheckBox dstCheckBox;
        private Button dstButton;
        private EditText dayEdit;
        private EditText timeEdit;
        private TextClock clockView;
        private CheckBox bootWizardCheck;
    }
}
