/*
 * Lets the user choose a device from a collapsible list, a start and end time and an event type,
 * then either opens remote playback for that device or searches its recorded files. In file mode
 * onClick checks the time text, startSearch shows a loading dialog and runs searchRecords on a new
 * thread, and that thread fills the static foundFiles list and posts MSG_FOUND, MSG_EMPTY or
 * MSG_FAILED to resultHandler. resultHandler closes the dialog and on MSG_FOUND opens the result
 * screen, passing only the device name. startTime, endTime and startMillis are static, and they
 * are written by initDefaultTimes, the two pickers and isTimeRangeValid.
 */
package com.lorrera.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Player.Core.RecordSearcher;
import com.Player.Core.RecordSearcherEx;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.RemoteAKe224cPlay;
import com.lorrera.device.SearchAKe224cRecordResult;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.DeviceListAdapter2;
import com.lorrera.view.widget.custom.DateTimePickerDialog;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both listener interfaces are implemented here: onClick dispatches on the view id of every
 * clickable view, and onItemSelected serves only the event-type spinner.
 */
public class RecordSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    private View rootView;
    private FragmentActivity activity;
    private Button timeButton;
    private Button fileButton;
    private Button searchButton;
    private LoadingDialog loadingDialog;
    RecordSearcher recordSearcher;
    RecordSearcherEx recordSearcherEx;
    EditText startInput;
    EditText endInput;
    com.lorrera.view.widget.custom.DateTimePickerDialog startPicker;
    com.lorrera.view.widget.custom.DateTimePickerDialog endPicker;
    private Spinner eventSpinner;
    private ArrayAdapter<String> eventAdapter;
    public ListView deviceList;
    /**
     * What codes the search threads post to resultHandler; handleMessage switches on them.
     */
    private static final int MSG_FOUND = 2;
    private static final int MSG_FAILED = 3;
    private static final int MSG_EMPTY = 4;

    /**
     * Shared static time range, null until initDefaultTimes runs from createView; the pickers and
     * isTimeRangeValid overwrite their fields in place.
     */
    public static TDateTime startTime, endTime;
    public static long startMillis;
    public AKe224cApplication app;
    /**
     * 255 matches spinner position 0 and is sent to RecordSearcher.startSearch as the event
     * filter.
     */
    private int eventMask = 255;
    public static int EVENT_MASK_HIGH = 0x0000ff00;// high mask
    public static int EVENT_MASK_MOTION = 0x00000100;
    public static int EVENT_MASK_ALARM = 0x00000200;
    public static int EVENT_MASK_VIDEO_LOSS = 0x00000400;
    public static int EVENT_MASK_EXTRA = 0x00000800;
    /**
     * Created on the first search and cleared, not replaced, on later ones, so every holder of
     * this static reference sees the newest results.
     */
    public static List<TVideoFile> foundFiles;
    public View headerLayout;
    public View expandHeader;
    public ImageView expandIcon;
    private boolean destroyed = false;
    /**
     * Starts true so the toggleDeviceList call in createView takes its collapse branch.
     */
    boolean expanded = true;
    DeviceListAdapter2 deviceAdapter;
    /**
     * false means file search (event row shown, search runs here); true means the search button
     * opens remote playback instead.
     */
    private boolean timeMode = false;

    private void createView(LayoutInflater inflater, ViewGroup container) {
        // Runs once per fragment instance; onCreateView reuses the cached rootView afterwards.
        rootView = inflater.inflate(R.layout.l_ke224cl_lremote_search, container, false);
        startInput = rootView.findViewById(R.id.etke224cidstart);
        endInput = rootView.findViewById(R.id.etke224cidend);
        timeButton = rootView.findViewById(R.id.btnke224cidtime);
        fileButton = rootView.findViewById(R.id.btnke224cidfile);
        deviceList = rootView.findViewById(R.id.lvke224ciddevice);
        rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        endInput.setOnClickListener(this);
        startInput.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.searchke224cidbtn);
        searchButton.setOnClickListener(this);
        // Must come after startInput and endInput are found, because it writes the default times
        // into them.
        initDefaultTimes();
        // Inflated with no parent and added as the list header, so it takes list position 0 ahead
        // of the adapter rows.
        headerLayout = LayoutInflater.from(activity).inflate(R.layout.l_ke224cl_layout_device_list_header, null);
        expandHeader = headerLayout.findViewById(R.id.ke224cidlist_header);
        expandIcon = headerLayout.findViewById(R.id.imgke224cidexpand);
        expandHeader.setOnClickListener(this);
        deviceList.addHeaderView(headerLayout);
        deviceAdapter = new DeviceListAdapter2(activity);
        deviceList.setAdapter(deviceAdapter);
        // With expanded still true this collapses the list: the adapter is emptied, the collapsed
        // icon is set and expanded becomes false.
        toggleDeviceList();

        eventSpinner = rootView.findViewById(R.id.spke224cidevent);
        eventAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.ke224csrecord_event_type));
        eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventSpinner.setAdapter(eventAdapter);
        eventSpinner.setOnItemSelectedListener(this);
        // Selecting position 0 lets onItemSelected set eventMask to 255, the same as its initial
        // value.
        eventSpinner.setSelection(0);

        // Starts the UI in file mode to match timeMode being false: event row visible and the file
        // button drawn with the _h background.
        rootView.findViewById(R.id.layke224cidevent_type).setVisibility(View.VISIBLE);
        timeButton.setBackgroundResource(R.drawable.p_ke224cc__item3);
        fileButton.setBackgroundResource(R.drawable.p_ke224cc__item3_h);
        searchButton.setText(getString(R.string.search_ke224cshint));
    }

    /**
     * Reads both fields in the "yyyy-MM-dd HH:mm" form formatDateTime writes and copies the parsed
     * values into startTime and endTime, so the search uses exactly what the fields show; seconds
     * are left as they were. Returns true only when start is strictly before end.
     */
    private boolean isTimeRangeValid(){
        String stime = startInput.getText().toString();
        String etime = endInput.getText().toString();
        startTime.iYear = Integer.parseInt(stime.split("\\-")[0]);
        startTime.iMonth = Integer.parseInt(stime.split("\\-")[1]);
        // The third piece of the split on "-" is "dd HH:mm"; its first two characters are the day.
        startTime.iDay = Integer.parseInt(stime.split("\\-")[2].substring(0,2).trim());
        // The first piece of the split on ":" ends with " HH", so its last two characters are the
        // hour.
        startTime.iHour = Integer.parseInt(stime.split("\\:")[0].substring(stime.split("\\:")[0].length()-2));
        startTime.iMinute = Integer.parseInt(stime.split("\\:")[1]);
        endTime.iYear = Integer.parseInt(etime.split("\\-")[0]);
        endTime.iMonth = Integer.parseInt(etime.split("\\-")[1]);
        endTime.iDay = Integer.parseInt(etime.split("\\-")[2].substring(0,2).trim());
        endTime.iHour = Integer.parseInt(etime.split("\\:")[0].substring(etime.split("\\:")[0].length()-2));
        endTime.iMinute = Integer.parseInt(etime.split("\\:")[1]);
        //日期的校验
        if (startTime.iYear > endTime.iYear) {
            return false;
        }
        if(startTime.iYear == endTime.iYear){
            if (startTime.iMonth > endTime.iMonth) {
                return false;
            }
            if(startTime.iMonth == endTime.iMonth){
                if (startTime.iDay > endTime.iDay) {
                    return false;
                }
                if (startTime.iDay == endTime.iDay) {
                    // Compares minutes since midnight, so equal times fail too: 10:30 against
                    // 10:30 gives 630 >= 630 and returns false, while 10:30 against 10:31 (630 <
                    // 631) passes.
                    if (startTime.iHour*60 + startTime.iMinute >= endTime.iHour*60 + endTime.iMinute) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a new TVideoFile field by field, so the entries kept in foundFiles are separate
     * objects from the ones the searcher hands back.
     */
    public TVideoFile copyVideoFile(TVideoFile videoFile){
        TVideoFile file = new TVideoFile();
        file.Channel = videoFile.Channel;
        file.eday = videoFile.eday;
        file.ehour = videoFile.ehour;
        file.eminute = videoFile.eminute;
        file.emonth = videoFile.emonth;
        file.eminute = videoFile.eminute;
        file.esecond = videoFile.esecond;
        file.eyear = videoFile.eyear;
        file.FileName = videoFile.FileName;
        file.nFileSize = videoFile.nFileSize;
        file.nFileType = videoFile.nFileType;
        file.nParam1 = videoFile.nParam1;
        file.nParam2 = videoFile.nParam2;
        file.sday = videoFile.sday;
        file.shour = videoFile.shour;
        file.sminute = videoFile.sminute;
        file.smonth = videoFile.smonth;
        file.ssecond = videoFile.ssecond;
        file.syear = videoFile.syear;
        file.iAlarmEvent = videoFile.iAlarmEvent;
        file.iCreateMode = videoFile.iCreateMode;
        return file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept for building views, toasts and intents; createView relies on
        // it being set here first.
        activity = getActivity();
        app = (AKe224cApplication)activity.getApplication();
        // AKe224cHome shows this same instance again after it was destroyed.
        destroyed = false;
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment; messages sent from the search threads run there, not on the search thread.
     */
    Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A result for a destroyed page is ignored (onDestroy closed its dialog). Every other
            // result message dismisses the loading dialog first. This relies on startSearch
            // having created and shown the dialog before any message is posted.
            if (destroyed) {
                return;
            }
            loadingDialog.dismiss();
            switch (msg.what) {
                // An empty result and a failed search show the same "not found" toast.
                case MSG_EMPTY:
                    Ke224cShow.fke224ctoast(activity, R.string.not_ke224csfound_record);
                    break;
                case MSG_FAILED:
                    Ke224cShow.fke224ctoast(activity, R.string.not_ke224csfound_record);
                    break;
                case MSG_FOUND:
                    //跳转到结果界面
                    Intent intent = new Intent(activity, SearchAKe224cRecordResult.class);
                    intent.putExtra("deviceName", deviceAdapter.getDeviceName());
                    activity.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Seconds from start to end built from the day, hour, minute and second differences; month and
     * year are not part of it. Example: day 5 23:59:50 to day 6 00:00:10 gives 86400 - 82800 -
     * 3540 - 40 = 20. Used only in the log lines.
     */
    public int durationSeconds(TVideoFile videoFile){
        int du = (videoFile.eday -videoFile.sday) * 24 * 60 * 60 + (videoFile.ehour -videoFile.shour) * 60 * 60 + (videoFile.eminute -videoFile.sminute) * 60
                + videoFile.esecond -videoFile.ssecond;
        return du;
    }

    /**
     * Blocking search run on the thread startSearch creates; it ends by posting exactly one result
     * code to resultHandler.
     */
    public void searchRecords(String deviceId) {
        if(foundFiles == null)
            foundFiles = new ArrayList<>();
        else
            foundFiles.clear();

        // The chosen device id is stored in global config before the search starts.
        DeviceConfig.currentDeviceId = deviceId;
        recordSearcher = new RecordSearcher(activity);
        Date_Time sTime;
        Date_Time eTime;
        sTime = toSdkTime(startTime);
        eTime = toSdkTime(endTime);

        // Searches with the device id, the range from startTime and endTime, 0 and the event mask
        // chosen in the spinner.
        long ret = recordSearcher.startSearch(deviceId, sTime, eTime, 0, eventMask);
        System.out.println("查找设备号：" + deviceId + "(" + sTime.hour + ":" + sTime.minute + "--"
                + eTime.hour + ":" + eTime.minute + ")" + ",ret=" + ret);
        // A return of zero or less counts as a failed start and no files are read.
        if (ret <= 0) {
            resultHandler.sendEmptyMessage(MSG_FAILED);
        } else {
            // Pulls files one at a time until nextFile returns null, storing a copy of each.
            while (true) {
                TVideoFile videoFile = recordSearcher.nextFile();
                if (videoFile == null) {
                    break;
                }
                foundFiles.add(copyVideoFile(videoFile));
                String sTimeStr = videoFile.shour + ":" + videoFile.sminute  + ":" + videoFile.ssecond;
                String eTimeStr = videoFile.ehour + ":" + videoFile.eminute  + ":" + videoFile.esecond;
                System.out.println("videofilename is:" + videoFile.FileName + " " + videoFile.nFileSize
                        + " " + sTimeStr + "--" + eTimeStr + "  时长：" + durationSeconds(videoFile));
            }
            System.out.println("查找结点结束");
            recordSearcher.close();
            // The early return keeps MSG_FOUND from being posted after MSG_EMPTY.
            if(foundFiles.size() == 0){
                resultHandler.sendEmptyMessage(MSG_EMPTY);
                return;
            }
            resultHandler.sendEmptyMessage(MSG_FOUND);
        }
    }

    /**
     * Same flow as searchRecords but with RecordSearcherEx: channel -1 and record, stream and
     * event types taken from RecordSearcherEx's static fields instead of eventMask. The result
     * code is posted from inside the loop when next returns null.
     */
    public void searchRecordsEx(String deviceId) {
        if(foundFiles == null)
            foundFiles = new ArrayList<>();
        else
            foundFiles.clear();

        DeviceConfig.currentDeviceId = deviceId;
        recordSearcherEx = new RecordSearcherEx();
        Date_Time sTime;
        Date_Time eTime;
        sTime = toSdkTime(startTime);
        eTime = toSdkTime(endTime);

        long ret = recordSearcherEx.search(deviceId, -1, sTime, eTime, RecordSearcherEx.recordType, RecordSearcherEx.streamType, RecordSearcherEx.eventType);
        System.out.println("查找设备号：" + deviceId + "(" + sTime.hour + ":" + sTime.minute + "--"
                + eTime.hour + ":" + eTime.minute + ")" + ",ret=" + ret);
        if (ret <= 0) {
            resultHandler.sendEmptyMessage(MSG_FAILED);
        } else {
            while (true) {
                TVideoFile videoFile = recordSearcherEx.next();
                if (videoFile == null) {
                    System.out.println("查找结点结束");
                    if(foundFiles.size() == 0){
                        resultHandler.sendEmptyMessage(MSG_EMPTY);
                        break;
                    }
                    resultHandler.sendEmptyMessage(MSG_FOUND);
                    break;
                }
                foundFiles.add(copyVideoFile(videoFile));
                String sTimeStr = videoFile.shour + ":" + videoFile.sminute  + ":" + videoFile.ssecond;
                String eTimeStr = videoFile.ehour + ":" + videoFile.eminute  + ":" + videoFile.esecond;
                System.out.println("videofilename is:" + videoFile.FileName + " " + videoFile.nFileSize
                        + " " + sTimeStr + "--" + eTimeStr + "  时长：" + durationSeconds(videoFile));
            }
        }
        // Reached after either branch, so the searcher is closed on both the failure and the
        // success path.
        recordSearcherEx.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to a previous container; a View can have only one
        // parent, so it is detached before being returned again.
        if(rootView == null)
            createView(inflater, container);
        ViewGroup viewGroup = (ViewGroup)rootView.getParent();
        if(viewGroup != null)
            viewGroup.removeView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // A search still running is left; its result is ignored, so its dialog is closed here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Narrows the TDateTime fields to the short and byte fields of Date_Time; years from the
     * pickers (2000 to 2050) and clock values fit these types.
     */
    public Date_Time toSdkTime(TDateTime tDateTime) {
        Date_Time ret = new Date_Time();
        ret.year = (short)tDateTime.iYear;
        ret.month = (short)tDateTime.iMonth;
        ret.day = (byte)tDateTime.iDay;
        ret.hour = (byte)tDateTime.iHour;
        ret.minute = (byte)tDateTime.iMinute;
        ret.second = (byte)tDateTime.iSecond;
        return ret;
    }

    /**
     * Zero-pads month, day, hour and minute to two digits, giving the "yyyy-MM-dd HH:mm" layout
     * isTimeRangeValid splits apart; the year is not padded.
     */
    public String formatDateTime(TDateTime time) {
        return "" + time.iYear
                + "-"
                + String.format("%02d",time.iMonth )
                + "-"
                + String.format("%02d", time.iDay)
                + " "
                + String.format("%02d", time.iHour)
                + ":"
                + String.format("%02d", time.iMinute);
    }

    /**
     * Sets end to the current time to the second and start to midnight of the day one hour
     * earlier. Example: at 14:30 start is 00:00 today; at 00:30 the hour-back calendar falls on
     * the previous day, so start is 00:00 yesterday.
     */
    void initDefaultTimes() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        startTime = new TDateTime();
        endTime = new TDateTime();
        endTime.iYear = (short)year;
        endTime.iMonth = (short)month;
        endTime.iDay = (byte)day;
        endTime.iHour = (byte)hour;
        endTime.iMinute = (byte)minute;
        endTime.iSecond = (byte)calendar.get(Calendar.SECOND);


        // Only the date is taken after this shift; the hour, minute and second of start are set to
        // zero below.
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        startTime.iYear = calendar.get(Calendar.YEAR);
        startTime.iMonth = calendar.get(Calendar.MONTH) + 1;
        startTime.iDay = calendar.get(Calendar.DAY_OF_MONTH);


        startTime.iHour = 0;
        startTime.iMinute = 0;
        startTime.iSecond = 0;
        // startMillis is parsed in the default time zone from the fields just set; on a
        // ParseException it is only logged and startMillis keeps its old value.
        try {
            Calendar calendar1 = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The text is yyyyMMddHHmm from startTime plus "00" for seconds, matching the
            // 14-character pattern.
            Date date = simpleDateFormat.parse(startTime.iYear +  String.format("%02d", startTime.iMonth) + String.format("%02d", startTime.iDay)+ String.format("%02d", startTime.iHour) + String.format("%02d", startTime.iMinute) + "00");
            calendar1.setTime(date);
            startMillis = (calendar1.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startInput.setText(formatDateTime(startTime));
        endInput.setText(formatDateTime(endTime));
        // Replaces the app field set in onCreate with the application context cast to the same type.
        app = (AKe224cApplication)activity.getApplicationContext();
    }

    /**
     * Expanding fills the adapter from the application's filtered play nodes; collapsing empties
     * the adapter so no device rows are shown under the header.
     */
    public void toggleDeviceList() {
        if (!expanded) {
            // time to expand now
            expanded = true;
            List<Ke224cPlayNode> currentNodes = app.getFilteredPlayNodes();
            deviceAdapter.setDevices(currentNodes);
            expandIcon.setImageResource(2131231031);
        } else {
            expanded = false;
            // The adapter's list is cleared directly, so the adapter has to be told with
            // notifyDataSetChanged.
            deviceAdapter.items.clear();
            deviceAdapter.notifyDataSetChanged();
            expandIcon.setImageResource(2131231190);
        }
    }

    /**
     * The loading dialog is created on the first search and reused; each call starts a new thread
     * that runs searchRecords.
     */
    public void startSearch() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessageRes(R.string.ke224cssearching);
        }
        // Shown before the thread starts, so the dialog already exists when resultHandler
        // dismisses it.
        loadingDialog.show();
        new Thread(){
            @Override
            public void run() {
                // The device id is read from the adapter on the new thread at the moment it runs.
                searchRecords(deviceAdapter.getDeviceId());
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchke224cidbtn:
                // Validation comes first and also fills startTime and endTime from the text, which
                // both branches below depend on.
                if (!isTimeRangeValid()) {
                    Ke224cShow.fke224ctoast(activity, R.string.start_ke224csbig_end);
                    return;
                }
                // An empty or null device id means nothing is selected in the list, so neither
                // playback nor a search starts.
                if (TextUtils.isEmpty(deviceAdapter.getDeviceId())) {
                    Ke224cShow.fke224ctoast(activity, R.string.no_device_ke224csselected);
                    return;
                }
                // In time mode the device id and name go to the remote playback screen and no
                // record search is made.
                if (timeMode) {
                    Intent intent = new Intent(activity, RemoteAKe224cPlay.class);
                    intent.putExtra("currentId", deviceAdapter.getDeviceId());
                    intent.putExtra("title", deviceAdapter.getDeviceName());
                    startActivity(intent);
                } else {
                    startSearch();
                }
                break;
            case R.id.btnke224cidtime:
                // Switching to time mode hides the event row, since the event type applies only to
                // the file search.
                timeMode = true;
                rootView.findViewById(R.id.layke224cidevent_type).setVisibility(View.GONE);
                timeButton.setBackgroundResource(R.drawable.p_ke224cc__item3_h);
                fileButton.setBackgroundResource(R.drawable.p_ke224cc__item3);
                searchButton.setText(getString(R.string.start_remote_ke224csplay));
                break;
            case R.id.btnke224cidfile:
                timeMode = false;
                rootView.findViewById(R.id.layke224cidevent_type).setVisibility(View.VISIBLE);
                timeButton.setBackgroundResource(R.drawable.p_ke224cc__item3);
                fileButton.setBackgroundResource(R.drawable.p_ke224cc__item3_h);
                searchButton.setText(getString(R.string.search_ke224cshint));
                break;
            case R.id.ke224cidmenu_btn:
                ((AKe224cHome) activity).showPage(AKe224cHome.PAGE_MENU);
                break;
            case R.id.ke224cidlist_header:
                toggleDeviceList();
                break;
            case R.id.etke224cidend:
                if (endPicker == null) {
                    // The picker offers years from 2000 to 2050. It is created once and reused,
                    // and choosing a value sets seconds to 0 and rewrites the text field that
                    // isTimeRangeValid parses.
                    endPicker = new com.lorrera.view.widget.custom.DateTimePickerDialog(activity, R.style.ke224cstMMTheme_DataSheet, 2000, 2050, getString(R.string.end_ke224cstime), new DateTimePickerDialog.DateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int i, int i1, int i2, int i3, int i4) {
                            endTime.iYear = (short)i;
                            endTime.iMonth = (short)i1;
                            endTime.iDay = (byte)i2;
                            endTime.iHour = (byte)i3;
                            endTime.iMinute = (byte)i4;
                            endTime.iSecond = 0;
                            endInput.setText(formatDateTime(endTime));
                        }
                    });
                }
                endPicker.show();
                break;
            case R.id.etke224cidstart:
                if (startPicker == null) {
                    // Built once and reused like the end picker; choosing a value also recomputes
                    // startMillis before updating the start field.
                    startPicker = new com.lorrera.view.widget.custom.DateTimePickerDialog(activity, R.style.ke224cstMMTheme_DataSheet, 2000, 2050, getString(R.string.start_ke224cstime), new DateTimePickerDialog.DateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int i, int i1, int i2, int i3, int i4) {
                            startTime.iYear = (short)i;
                            startTime.iMonth = (short)i1;
                            startTime.iDay = (byte)i2;
                            startTime.iHour = (byte)i3;
                            startTime.iMinute = (byte)i4;
                            startTime.iSecond = 0;
                            try {
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                // Same yyyyMMddHHmm plus "00" text as in initDefaultTimes, so
                                // startMillis follows every new start time.
                                Date date = simpleDateFormat.parse(startTime.iYear +  String.format("%02d", startTime.iMonth) + String.format("%02d", startTime.iDay)+ String.format("%02d", startTime.iHour) + String.format("%02d", startTime.iMinute) + "00");
                                calendar.setTime(date);
                                startMillis = (calendar.getTimeInMillis());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            startInput.setText(formatDateTime(startTime));
                        }
                    });
                }
                startPicker.show();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the spinner position to a single event bit, and position 0 selects all bits with
        // 255. Positions 2 and 3 map to 4 and 2, so they are not in bit order. searchRecords
        // sends eventMask with the search.
        switch (position) {
            case 0:
                eventMask = 255;
                break;
            case 1:
                eventMask = 1;
                break;
            case 2:
                eventMask = 4;
                break;
            case 3:
                eventMask = 2;
                break;
            case 4:
                eventMask = 8;
                break;
        }
    }

    /**
     * Leaves eventMask at its last value when the spinner reports no selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
