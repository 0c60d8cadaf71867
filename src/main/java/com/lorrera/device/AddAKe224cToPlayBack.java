/*
 * Lists the user's devices so cameras can be picked either for live view or for remote playback,
 * and returns the choice to the calling screen through setResult extras. The list comes from the
 * application's stored play nodes and is reloaded from the device list that WebSocketClient
 * returns on a swipe refresh. A repeating state poll keeps each node's online state current while
 * the screen is resumed. In playback mode, a time range and a stream number are chosen first.
 * Record searches then run on worker threads through RecordSearcher, paging through results, and
 * their outcome either finishes the screen with the records or shows a toast.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BaseActivity;
import com.Player.Core.RecordSearcher;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.PlayNodeAdapter;
import com.lorrera.view.widget.custom.Ke224cSimpleSwipeRefreshLayout;
import com.lorrera.view.widget.custom.Ke224cTimePickerView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.view.widget.custom.TimePickerCallbacks;
import com.gardeRio.AKe224cApplication;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, swipe-refresh, list-item and checkbox listener. The intent extras
 * "isSingleSelect" and "isPlayBack" choose among three flows: single camera for live view, single
 * camera for playback, or a multi-selection confirmed with the start button.
 */
public class AddAKe224cToPlayBack extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Camera chosen by a single-select playback tap; it is returned as the "playNode" extra once
     * its search succeeds.
     */
    Ke224cPlayNode selectedNode;
    private PlayNodeAdapter nodeAdapter;
    private AKe224cApplication app;
    private ListView listView;
    private Ke224cSimpleSwipeRefreshLayout refreshLayout;
    private TextView startButton;
    /**
     * Filtered rows now shown by the adapter, replaced after each LoadNodesTask completes;
     * onItemClick indexes into it by list position.
     */
    public List<Ke224cPlayNode> nodeList = new ArrayList<>();
    /**
     * 2, 3 and 4 are local search outcomes, while the negative values equal the startSearch return
     * codes they are mapped from. They double as Message.what codes for messageHandler, where 1 is
     * kept for a ready-made text message.
     */
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_NOT_FOUND = 3;
    private static final int MSG_NOT_FOUND_EMPTY = 4;
    private static final int MSG_PASSWORD_ERROR = -102;
    private static final int MSG_ACCESS_REJECTED = -111;
    private static final int MSG_CAMERA_OFFLINE = -112;
    private static final int MSG_NOT_SUPPORTED = -144;

    boolean singleSelect = false;

    boolean playBack = false;

    /**
     * Static, so the chosen range outlives this activity instance; both are sent as extras and
     * read by every search thread.
     */
    public static TDateTime startTime;
    public static TDateTime endTime;
    private ArrayList<TVideoFile> recordList;
    /**
     * Static like the range, so onCreate restores the last chosen stream on the radio group. 0
     * pairs with "DevStreamNo=0" and 1 with "DevStreamNo=1".
     */
    public static int streamType;
    /**
     * Only initeDate sets this: midnight at the start of the default range, in milliseconds in the
     * default time zone.
     */
    public static long startTimeMillis;
    /**
     * Text swapped into a device id string so that the search asks for the chosen stream number.
     */
    String streamParam = "DevStreamNo=1";

    CheckBox startTimeCheck;

    CheckBox endTimeCheck;

    Ke224cTimePickerView timePicker;

    RadioGroup streamRadioGroup;

    /**
     * One slot per node of a multi search, filled at that node's index by its own
     * RecordSearchThread.
     */
    private Ke224cVideoListResult[] videoResults;

    /**
     * Outcome code of the search in progress, written by the single-search thread and by each
     * multi-search thread.
     */
    long searchResult = 0;
    LoadingDialog loadingDialog;

    /**
     * Receives the WebSocketClient device-list reply on the main thread and passes it to
     * getDevList.
     */
    @SuppressLint("HandlerLeak")
    private Handler devListHandler = new Handler() {
        public void handleMessage(Message msg){
            getDevList(msg);
        }
    };

    /**
     * Count of finished multi-search threads, raised under the activity's lock so that only the
     * last thread assembles the result.
     */
    int finishedCount = 0;

    /**
     * Blocks a second multi search from starting before every thread of the current one has
     * finished.
     */
    boolean searchInProgress = false;

    /**
     * Final status per node of a multi search, at the same index as videoResults and the node
     * list.
     */
    Long[] retStates;

    /**
     * Swipe-to-refresh asks the server for the full device list. The reply goes to devListHandler
     * and from there to getDevList, which later stops the spinner through loadDevices.
     */
    @Override
    public void onRefresh(){
        WebSocketClient.getInstance().requestDeviceList("", 0, 0, devListHandler);
    }

    /**
     * Acts only on a reply whose header code is 200. It converts each non-null DevItemInfo into a
     * play node, stores the list through DeviceConfig and on the application, and reloads the
     * visible rows. Any earlier pending state poll is removed before scheduling a new one in 100
     * ms, so only one poll chain runs. On any other reply nothing changes.
     */
    void getDevList(Message msg){
        ResponseDevList getListResponse = (ResponseDevList)msg.obj;
        if (getListResponse != null && getListResponse.h != null){
            if (getListResponse.h.e == 200){
                List<DevItemInfo> nodes = getListResponse.b.nodes;
                List<Ke224cPlayNode> playNodes=new ArrayList<>();
                for (int i = 0; i < nodes.size(); i ++){
                    DevItemInfo nod = nodes.get(i);
                    if (nod != null){
                        playNodes.add(Ke224cPlayNode.fke224cChangeData(nod));
                    }
                }
                DeviceConfig.saveNodes(playNodes);
                app.setPlayNodes(playNodes);

                loadDevices();

                pollHandler.removeCallbacks(stateRefresher);
                schedulePoll(100);
            }
        }
    }

    /**
     * Sets the default playback range. The end is the current moment. The start is midnight of the
     * date one hour earlier, so at 00:30 it falls on the previous day's midnight, and at any later
     * hour on today's midnight.
     */
    void initeDate(){
        final Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + 1;
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        startTime = new TDateTime();
        endTime = new TDateTime();
        endTime.iYear = (short) year;
        endTime.iMonth = (short) month;
        endTime.iDay = (byte) day;
        endTime.iHour = (byte) hour;
        endTime.iMinute = (byte) minute;
        endTime.iSecond = (byte) second;
        // Subtracting through Calendar rolls the day, month and year back when the hour crosses
        // midnight.
        cal.add(Calendar.HOUR_OF_DAY, -1);
        startTime.iYear = cal.get(Calendar.YEAR);
        startTime.iMonth = cal.get(Calendar.MONTH) + 1;
        startTime.iDay = cal.get(Calendar.DAY_OF_MONTH);
        startTime.iHour = 0;
        startTime.iMinute = 0;
        startTime.iSecond = 0;

        // Builds a yyyyMMddHHmmss string from the start fields with two-digit padding and parses
        // it to get epoch milliseconds. On a parse failure startTimeMillis keeps its old value.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(sdf.parse(startTime.iYear + String.format("%02d", startTime.iMonth) + String.format("%02d", startTime.iDay) + String.format("%02d", startTime.iHour) + String.format("%02d", startTime.iMinute) + "00"));
            startTimeMillis = startCalendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Needs startTimeCheck and endTimeCheck to be set already, so onCreate calls this only
        // after finding both views.
        endTimeCheck.setText(getString(R.string.kEndTimeke224cs) + "  " + formatTime(endTime));
        startTimeCheck.setText(getString(R.string.kStartTimeke224cs) + "  " + formatTime(startTime));
    }


    /**
     * Reads the stream choice from the radio group at tap time, shows the loading dialog, then
     * runs searchRecords off the main thread, because RecordSearcher calls block.
     */
    private void startSingleSearch(final String devEtString){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        if (streamRadioGroup.getCheckedRadioButtonId() == R.id.btnke224cidpb_stram_type_0){
            streamParam = "DevStreamNo=0";
            streamType = 0;
        } else {
            streamParam = "DevStreamNo=1";
            streamType = 1;
        }

        Thread searchThread = new Thread(){
            public void run() {
                searchRecords(devEtString);
            }
        };
        searchThread.start();
    }

    /**
     * Runs on a worker thread. Searches one device over startTime to endTime, collecting files
     * into recordList and paging by restarting from the end of the last file read. The outcome is
     * stored in searchResult and then turned into a messageHandler message. Only success sets the
     * activity result and finishes.
     */
    public void searchRecords(String devStringEx)
    {
        // recordList is reused between searches, so it is emptied first to keep an earlier
        // device's files out.
        if(recordList==null)
        {
            recordList = new ArrayList<TVideoFile>();
        } else {
            recordList.clear();
        }

        // The device id is stored before the stream swap, so it still carries its original
        // DevStreamNo text.
        DeviceConfig.currentDeviceId = devStringEx;
        // Swaps "DevStreamNo=1" for the chosen stream. When that leaves the string unchanged, it
        // swaps "DevStreamNo=0" instead. An id carrying neither text is searched as it is.
        String devString = devStringEx.replace("DevStreamNo=1", streamParam);
        if (devString.equals(devStringEx)) {
            devString = devStringEx.replace("DevStreamNo=0", streamParam);
        }
        // A new searcher for each search, given this activity as its context.
        RecordSearcher tRecordSearcher = new RecordSearcher(this);
        long err=0;
        boolean isFirst = true;
        int iRecordNum = 0;
        Date_Time beginTime = toDateTime(startTime);
        Date_Time endTime1 = toDateTime(endTime);

        // Reset so that a code from a previous search cannot decide this one.
        searchResult = 0;

        Ke224cVideoListResult videoListResult = new Ke224cVideoListResult();

        // Search again from the last record's end while a search returns 256 or more records
        do {
            err = tRecordSearcher.startSearch(devString, beginTime, endTime1, streamType, 0);
            System.out.println("查找设备号："+devString+"("
                    +beginTime.hour+":"+beginTime.minute+"--"+endTime1.hour+":"+endTime1.minute+")"
                    +",ret="+err+"RecFilenum文件数量 ："+iRecordNum);
            // A pass that follows one which returned files is not the first. On such a pass, a
            // nonpositive return ends the paging and keeps the records already collected.
            if (iRecordNum == 0) {
                // iRecordNum still holds the previous pass's file count here. It is 0 only before
                // the first pass, so isFirst is false on any later pass.
                isFirst = true;
            } else {
                isFirst = false;
            }

            // A positive return means files can be read with nextFile until it returns null. Each
            // file read moves beginTime to that file's end.
            if(err>0)
            {
                // Counts only this pass, so the loop condition asks whether this page held 256 or
                // more files.
                iRecordNum = 0;
                while (true) {
                    TVideoFile tTVideoFile = tRecordSearcher.nextFile();

                    if (tTVideoFile == null) {
                        System.out.println("查找结点结束");
                        if (recordList.size() == 0) {
                            searchResult = MSG_NOT_FOUND_EMPTY;
                        } else {
                            videoListResult.multiData = recordList;
                            searchResult = MSG_SUCCESS;
                        }

                        break;
                    }
                    iRecordNum++;
                    recordList.add(tTVideoFile);

                    // advanceTime writes into the same Date_Time object, so the next startSearch
                    // begins at the end time of the last file returned.
                    beginTime = advanceTime(beginTime, tTVideoFile);
                    String sTime = tTVideoFile.syear + "-" + tTVideoFile.smonth
                            + "-" + tTVideoFile.sday + "  "
                            + tTVideoFile.shour + ":" + tTVideoFile.sminute
                            + ":" + tTVideoFile.ssecond;
                    String sTime2 = tTVideoFile.eyear + "-" + tTVideoFile.emonth
                            + "-" + tTVideoFile.eday + "  "
                            + tTVideoFile.ehour + ":" + tTVideoFile.eminute
                            + ":" + tTVideoFile.esecond;
                    System.out.println(sTime + "--" + sTime2 + "  时长："
                            + durationSeconds(tTVideoFile) + ";文件类型:"
                            + tTVideoFile.iCreateMode + ";报警类型:"
                            + tTVideoFile.iAlarmEvent);
                }
            }
            else
            {
                // These three codes stop paging at once and discard any records already read.
                if(err == -102)
                {
                    searchResult = MSG_PASSWORD_ERROR;
                    break;
                }
                else if (err == -111) {
                    searchResult = MSG_ACCESS_REJECTED;
                    break;
                }else if (err == -112) {
                    searchResult = MSG_CAMERA_OFFLINE;
                    break;
                }
                else {

                    // On the first pass, a nonpositive code that is not one of the three above is
                    // kept raw in searchResult. The branches after the loop then map -139 and -144
                    // to toasts, and any other code to not found.
                    if (!isFirst) {
                        searchResult = recordList.size() > 0 ? MSG_SUCCESS : MSG_NOT_FOUND;
                        break;
                    } else {
                        searchResult = err;
                        break;
                    }
                }
            }


        } while (iRecordNum >= 256);
        // The dialog belongs to the UI thread, so its dismissal is posted through messageHandler.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
        // Only MSG_SUCCESS returns data. Every other branch just sends a message that
        // messageHandler turns into a toast, and the activity stays open.
        if (searchResult == MSG_NOT_FOUND_EMPTY) {
            messageHandler.sendEmptyMessage(MSG_NOT_FOUND_EMPTY);
        } else if (searchResult == MSG_SUCCESS) {
            messageHandler.sendEmptyMessage(MSG_SUCCESS);
            // The caller gets the node, both ends of the range, the stream type, and the collected
            // files wrapped in a Ke224cVideoListResult.
            Intent playbackIntent = new Intent(this, AKe224cHome.class);
            setResult(RESULT_OK,
                    playbackIntent.putExtra("playNode", selectedNode)
                            .putExtra("startDateTime", startTime)
                            .putExtra("endTDateTime", endTime)
                            .putExtra("tmpStreamType", streamType)
                            .putExtra("vedioList", videoListResult)
            );
            finish();
        } else if (searchResult == MSG_NOT_FOUND) {
            messageHandler.sendEmptyMessage(MSG_NOT_FOUND);
            tRecordSearcher.close();
        } else if (searchResult == MSG_PASSWORD_ERROR) {
            messageHandler.sendEmptyMessage(MSG_PASSWORD_ERROR);
            tRecordSearcher.close();
        }  else if (searchResult == MSG_ACCESS_REJECTED) {
            messageHandler.sendEmptyMessage(MSG_ACCESS_REJECTED);
            tRecordSearcher.close();
        } else if (searchResult == MSG_CAMERA_OFFLINE) {
            messageHandler.sendEmptyMessage(MSG_CAMERA_OFFLINE);
            tRecordSearcher.close();
        } else if (searchResult == -139) {
            messageHandler.sendEmptyMessage(MSG_NOT_FOUND_EMPTY);
        } else if (searchResult == MSG_NOT_SUPPORTED) {
            messageHandler.sendEmptyMessage(MSG_ACCESS_REJECTED);
        } else {
            messageHandler.sendEmptyMessage(MSG_NOT_FOUND);
            tRecordSearcher.close();
        }
    }

    /**
     * Runs on the main thread and maps each search outcome code to a toast. MSG_SUCCESS shows
     * nothing, because the success paths finish the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    break;
                case MSG_NOT_FOUND:
                case MSG_NOT_FOUND_EMPTY:
                    Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,R.string.not_ke224csfound_record);
                    break;
                case MSG_PASSWORD_ERROR:
                    Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,R.string.ke224cspassworderro);
                    break;
                case MSG_ACCESS_REJECTED:
                    Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                    break;
                case MSG_CAMERA_OFFLINE:
                    Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,R.string.camera_ke224csoffline);
                    break;
                case MSG_NOT_SUPPORTED:
                    Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,R.string.not_support_subke224cs);
                    break;
                // what 1 carries the joined per-device error lines built by the last multi-search
                // thread. A null text is ignored.
                case 1:
                    String messageString = (String) msg.obj;
                    if (messageString != null) {
                        Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,messageString);
                    }
                    break;
            }
        };
    };



    /**
     * Duration worked out from the day, hour, minute and second fields only. Negative parts cancel
     * across boundaries: 23:59:50 to next-day 00:00:10 gives 86400 - 82800 - 3540 - 40 = 20
     * seconds.
     */
    public int durationSeconds(TVideoFile video) {
        return (video.eday - video.sday) * (24 * 60 * 60) + (video.ehour - video.shour) * (60 * 60)
                + (video.eminute - video.sminute) * (60) + (video.esecond - video.ssecond);
    }

    /**
     * A tap on a DVR row expands or collapses it. A camera tap acts only in single-select mode: it
     * starts a playback search, or returns the node directly for live view. Other taps do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Ke224cPlayNode n = nodeList.get(position);
        // The rows shown come from getFilteredPlayNodes, so the toggled flag is copied onto the
        // matching application node, matched by dwNodeId. The reload then reflects the new
        // expansion.
        if (n.fke224cIsDvr()) {
            n.fke224cisExanble = !n.fke224cisExanble;
            for (int i = 0; i < app.getPlayNodes().size(); i++) {
                if (n.fke224cgetNode().dwNodeId == app.getPlayNodes().get(i).fke224cgetNode().dwNodeId) {
                    app.getPlayNodes().get(i).fke224cisExanble = n.fke224cisExanble;
                    break;
                }
            }
            loadDevices();
        } else {
            // In playback mode an invalid range stops here with a toast from validateTimeRange,
            // before any search or dialog starts.
            if (singleSelect && n.fke224cisCamera()) {
                if (playBack) {
                    if (!validateTimeRange()){
                        return;
                    }
                    selectedNode = n;
                    startSingleSearch(n.fke224cgetDeviceId());
                } else {
                    setResult(RESULT_OK, new Intent(this,AKe224cHome.class).putExtra("playNode", n));
                    finish();
                }
            }
        }
    }

    /**
     * Does nothing before onCreate has set app.
     */
    public void loadDevices() {
        if (app != null) {
            new LoadNodesTask().execute();
        }
    }

    /**
     * Loads the filtered node list off the main thread, then publishes it to the adapter on the
     * main thread.
     */
    class LoadNodesTask extends AsyncTask<Void, Void, Void> {

        boolean polling = false;
        List<Ke224cPlayNode> loadedNodes;

        public LoadNodesTask() {

        }

        public LoadNodesTask(boolean polling) {
            this.polling = polling;
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadedNodes = app.getFilteredPlayNodes();
            return null;
        }

        /**
         * Stops the swipe spinner started by onRefresh, then hands the new list to both nodeList
         * and the adapter.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            nodeList = loadedNodes;
            nodeAdapter.setNodes(nodeList);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Wires the views and listeners. In playback mode it also sets up the time picker and stream
     * choice and fills in the default range; otherwise the time section is hidden. It ends by
     * loading the node list.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ladd_to_play);
        // Single-select hides the start button, because a single tap then decides the outcome in
        // onItemClick.
        singleSelect = this.getIntent().getBooleanExtra("isSingleSelect", false);
        playBack = this.getIntent().getBooleanExtra("isPlayBack", false);
        app = (AKe224cApplication) getApplication();

        startButton = (TextView) findViewById(R.id.startke224cidliveview);
        startButton.setOnClickListener(this);
        if (singleSelect) {
            startButton.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.ke224cidlvLive);
        nodeAdapter = new PlayNodeAdapter(this, singleSelect);
        listView.setOnItemClickListener(this);
        listView.setAdapter(nodeAdapter);

        refreshLayout = (Ke224cSimpleSwipeRefreshLayout) findViewById(R.id.swipeke224cidcontainer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.lake224cidpb_stream_no_checker).setVisibility(View.VISIBLE);

        // The checkboxes, picker and radio group are looked up only in playback mode. The time and
        // stream members stay null otherwise, and the code that uses them runs only when playBack
        // is true.
        if (playBack) {
            startButton.setText(getResources().getString(R.string.start_remote_ke224csplay));
            startTimeCheck = (CheckBox) findViewById(R.id.cboxke224cidtime_start);
            endTimeCheck = (CheckBox) findViewById(R.id.cboxke224cidtime_end);
            startTimeCheck.setOnCheckedChangeListener(this);
            endTimeCheck.setOnCheckedChangeListener(this);

            timePicker = (Ke224cTimePickerView) findViewById(R.id.ke224cidtime_picker);
            // The picker edits whichever end of the range has its checkbox ticked, with the end
            // taking priority. Seconds are always reset to 0.
            timePicker.setfke224cmCallBack(new TimePickerCallbacks.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(int startYear, int startMonth, int startDay,
                                                int startHour, int startMinute) {
                    String selectedTime = startYear + "-" + String.format("%02d", startMonth) + "-" + String.format("%02d", startDay) + " " + String.format("%02d", startHour) + ":" + String.format("%02d", startMinute);
                    if (endTimeCheck.isChecked()) {
                        endTimeCheck.setText(getString(R.string.kEndTimeke224cs) + "  " + selectedTime);
                        endTime.iYear = (short) startYear;
                        endTime.iMonth = (short) startMonth;
                        endTime.iDay = (byte) startDay;
                        endTime.iHour = (byte) startHour;
                        endTime.iMinute = (byte) startMinute;
                        endTime.iSecond = (byte) 0;
                    } else {
                        startTimeCheck.setText(getString(R.string.kStartTimeke224cs) + "  " + selectedTime);
                        startTime.iYear = (short) startYear;
                        startTime.iMonth = (short) startMonth;
                        startTime.iDay = (byte) startDay;
                        startTime.iHour = (byte) startHour;
                        startTime.iMinute = (byte) startMinute;
                        startTime.iSecond = (byte) 0;

                    }
                }
            });
            refreshLayout.setTargetListView(listView);

            streamRadioGroup = (RadioGroup) findViewById(R.id.rgke224cidpb_steam_no);
            streamRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.btnke224cidpb_stram_type_0) {
                        streamParam = "DevStreamNo=0";
                        streamType = 0;
                    } else {
                        streamParam = "DevStreamNo=1";
                        streamType = 1;
                    }
                }
            });
            // Restores the radio selection from the static streamType. Checking a button also
            // fires the listener above, which sets streamParam to match.
            if (streamType == 0) {
                streamRadioGroup.check(R.id.btnke224cidpb_stram_type_0);
            } else {
                streamRadioGroup.check(R.id.btnke224cidpb_stram_type_1);
            }

            // Called last, after the checkboxes exist, because it writes their labels.
            initeDate();
        } else {
            findViewById(R.id.ke224cidselectTime).setVisibility(View.GONE);
        }


        // Gives the adapter the start button as its title view.
        nodeAdapter.setTitleView(startButton);
        loadDevices();

    }

    /**
     * Clears both flags so a pending poll reply does not reschedule and a new multi search is not
     * blocked.
     */
    @Override
    protected void onDestroy() {
        searchInProgress = false;
        polling = false;
        super.onDestroy();
    }

    /**
     * Keeps the start and end checkboxes mutually exclusive, and shows the picker while either is
     * ticked. Swipe refresh is disabled meanwhile, so picker gestures are not taken as a pull.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking the other box calls this method again with false. The picker stays visible
        // because the box just ticked is still checked.
        if (buttonView.getId() == R.id.cboxke224cidtime_end) {
            if (isChecked) {
                startTimeCheck.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.cboxke224cidtime_start) {
            if (isChecked) {
                endTimeCheck.setChecked(false);
            }
        }
        // The picker is hidden and refresh turned back on only when both boxes are unticked.
        if (isChecked) {
            if (timePicker.getVisibility() == View.GONE) {
                timePicker.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(false);
            }
        } else {
            if (!startTimeCheck.isChecked() && !endTimeCheck.isChecked()) {
                timePicker.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * Moves the search start to the file's end time by changing the given object and returning
     * that same object.
     */
    public Date_Time advanceTime(Date_Time beginTime, TVideoFile tTVideoFile) {
        beginTime.year = tTVideoFile.eyear;
        beginTime.month = tTVideoFile.emonth;
        beginTime.day = tTVideoFile.eday;
        beginTime.hour = tTVideoFile.ehour;
        beginTime.minute = tTVideoFile.eminute;
        beginTime.second = tTVideoFile.esecond;
        return beginTime;
    }

    /**
     * Copies a TDateTime into a new Date_Time field by field, narrowing each value to the short or
     * byte type that Date_Time uses.
     */
    public Date_Time toDateTime(TDateTime tDateTime) {
        Date_Time dateTime = new Date_Time();
        dateTime.year = (short) tDateTime.iYear;
        dateTime.month = (short) tDateTime.iMonth;
        dateTime.day = (byte) tDateTime.iDay;
        dateTime.hour = (byte) tDateTime.iHour;
        dateTime.minute = (byte) tDateTime.iMinute;
        dateTime.second = (byte) tDateTime.iSecond;
        return dateTime;
    }

    /**
     * Text of the form year-MM-dd HH:mm, with two-digit padding; seconds are left out.
     */
    public String formatTime(TDateTime tDateTime) {
        String selectedTime = tDateTime.iYear + "-" + String.format("%02d", tDateTime.iMonth) + "-" + String.format("%02d", tDateTime.iDay) + " " + String.format("%02d", tDateTime.iHour) + ":" + String.format("%02d", tDateTime.iMinute);

        return selectedTime;
    }

    /**
     * Compares the range by year, then month, then day, then minute of the day. It toasts and
     * returns false when the start is not earlier than the end. A start and end in different years
     * or months pass unchanged.
     */
    private boolean validateTimeRange() {
        if (startTime.iYear > endTime.iYear) {

            Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
            return false;
        } else if (startTime.iYear == endTime.iYear) {
            if (startTime.iMonth > endTime.iMonth) {
                Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
                return false;
            } else if (startTime.iMonth == endTime.iMonth) {
                if (startTime.iDay > endTime.iDay) {
                    Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
                    return false;
                } else if (startTime.iDay == endTime.iDay) {
                    // On the same day, times are compared in minutes, so an equal minute fails:
                    // 10:30 against 10:30 gives 630 >= 630.
                    if (startTime.iHour*60 + startTime.iMinute >= endTime.iHour*60 + endTime.iMinute) {
                        Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
                        return false;
                    }
                } else {
                    // Same year and month with the start on an earlier day: the end is moved to
                    // 23:59 of the start day. Start day 3 and end day 5 therefore become a range
                    // within day 3.
                    endTime.iDay = startTime.iDay;
                    endTime.iHour = 23;
                    endTime.iMinute = 59;
                    endTime.iSecond = 0;
                }
            }
        }
        return true;
    }

    /**
     * The start button gathers the cameras whose fke224cselectState is 1 from every application
     * node, not only the filtered rows. With none selected it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startke224cidliveview) {

            List<Ke224cPlayNode> nodes = app.getPlayNodes();
            List<Ke224cPlayNode> liveNodes = new ArrayList<Ke224cPlayNode>();
            for (int i = 0; i < nodes.size(); i++) {
                Ke224cPlayNode n = nodes.get(i);
                if (n.fke224cisCamera() && n.fke224cselectState == 1) {
                    liveNodes.add(n);
                }
            }
            // Live view returns the whole list at once. Playback first checks the range and allows
            // at most four cameras before searching.
            if (liveNodes.size() > 0) {

                Intent intent = new Intent();
                if (!playBack) {
                    setResult(RESULT_OK, intent.putExtra("playList", (Serializable) liveNodes));
                    finish();
                } else {
                    if (!validateTimeRange()){
                        return;
                    }
                    if (liveNodes.size() > 4){
                        Ke224cShow.fke224ctoast(this,R.string.Maximum_ke224csSupport);
                        return;
                    }
                    startMultiSearch(liveNodes);
                }


            }
        }
    }

    /**
     * Starts one RecordSearchThread per node. Each thread writes only its own index of
     * videoResults and retStates, and the last one to finish builds the result.
     */
    public void startMultiSearch(final List<Ke224cPlayNode> nodes){
        // While a multi search is still running, further taps are ignored.
        if (searchInProgress) {
            return;
        }
        searchInProgress = true;
        if (videoResults != null) {
            videoResults = null;
        }
        if (streamRadioGroup.getCheckedRadioButtonId() == R.id.btnke224cidpb_stram_type_0){
            streamParam = "DevStreamNo=0";
            streamType = 0;
        } else {
            streamParam = "DevStreamNo=1";
            streamType = 1;
        }
        // The arrays are sized before any thread starts, because every thread indexes into them.
        videoResults = new Ke224cVideoListResult[nodes.size()];
        retStates = new Long[nodes.size()];
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // Reset here, before the threads start, because the last thread to finish is the one whose
        // count equals the array length.
        finishedCount = 0;

        for (int i=0; i<nodes.size(); i++) {
            RecordSearchThread recordSearchThread = new RecordSearchThread(i,nodes);
            recordSearchThread.start();
        }
    }


    /**
     * Searches the node at index, with the same paging as searchRecords but with its own file
     * list. It records a per-node status in retStates.
     */
    class RecordSearchThread extends Thread {
        int index;
        List<Ke224cPlayNode> nodes;
        public RecordSearchThread(int index, List<Ke224cPlayNode> list) {
            nodes = list;
            System.out.println("StartSearchRecorde current nodeList"+list.size());
            this.index = index;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void run() {
            String devString = null;


            // Each thread uses its own searcher and closes it when its paging ends.
            RecordSearcher tRecordSearcher = new RecordSearcher(AddAKe224cToPlayBack.this);
            List<TVideoFile> r = new ArrayList<TVideoFile>();
            long err = 0;
            int iRecordNum = 0;
            boolean isFirst = true;
            Date_Time beginTime = toDateTime(startTime);
            Date_Time endTime1 = toDateTime(endTime);

            searchResult = 0;

            // The same DevStreamNo swap as in searchRecords, applied to this node's id.
            devString = nodes.get(index).fke224cgetDeviceId().replace("DevStreamNo=1", streamParam);
            if (devString.equals(nodes.get(index).fke224cgetDeviceId())) {
                devString = nodes.get(index).fke224cgetDeviceId().replace("DevStreamNo=0", streamParam);
            }
            // Search again from the last record's end while a search returns 256 or more records
            do {
                err = tRecordSearcher.startSearch(devString, beginTime, endTime1, streamType, 0);
                System.out.println("查找设备号："+devString+"("
                        +beginTime.hour+":"+beginTime.minute+"--"+endTime1.hour+":"+endTime1.minute+")"
                        +",ret="+err);
                if (iRecordNum == 0) {
                    isFirst = true;
                } else {
                    isFirst = false;
                }

                // A positive return is read to the end with nextFile. beginTime moves forward so
                // that a following pass continues after the last file.
                if(err>0)
                {
                    iRecordNum = 0;
                    while (true) {
                        TVideoFile tTVideoFile = tRecordSearcher.nextFile();
                        if (tTVideoFile == null) {
                            System.out.println("查找结点结束:"+r.size());
                            if (r.size() == 0) {
                                searchResult = MSG_NOT_FOUND_EMPTY;
                            } else {
                                searchResult = MSG_SUCCESS;
                            }

                            break;
                        }
                        iRecordNum++;
                        r.add(tTVideoFile);

                        beginTime = advanceTime(beginTime, tTVideoFile);
                        String sTime = tTVideoFile.shour + ":" + tTVideoFile.sminute
                                + ":" + tTVideoFile.ssecond;
                        String sTime2 = tTVideoFile.ehour + ":" + tTVideoFile.eminute
                                + ":" + tTVideoFile.esecond;
                        System.out.println(sTime + "--" + sTime2 + "  时长："
                                + durationSeconds(tTVideoFile) + ";文件类型:"
                                + tTVideoFile.iCreateMode + ";报警类型:"
                                + tTVideoFile.iAlarmEvent);
                    }
                }
                else
                {
                    if(err == -102)
                    {
                        searchResult = MSG_PASSWORD_ERROR;
                        retStates[index]=(long)MSG_PASSWORD_ERROR;
                        break;
                    } else if (err == -111) {
                        searchResult = MSG_ACCESS_REJECTED;
                        retStates[index]=(long)MSG_ACCESS_REJECTED;
                        break;
                    } else if (err == -112) {
                        searchResult = MSG_CAMERA_OFFLINE;
                        retStates[index]=(long)MSG_CAMERA_OFFLINE;
                        break;
                    } else {

                        // Here a first-pass failure does not break. Setting iRecordNum to 0 ends
                        // the loop, and the status line below stores the raw code.
                        if (!isFirst) {
                            searchResult = r.size() > 0 ? MSG_SUCCESS : MSG_NOT_FOUND;
                            retStates[index] = r.size() > 0 ? (long)MSG_SUCCESS : (long)MSG_NOT_FOUND;
                            break;
                        }
                        iRecordNum = 0;
                    }
                }
                // Runs after every pass that did not break out early: a pass that read files leaves
                // MSG_SUCCESS, any other the raw startSearch return value.
                retStates[index] = err > 0 ? MSG_SUCCESS : err;



            } while (iRecordNum >= 256);

            tRecordSearcher.close();

            // The list is wrapped even when empty, so every slot of videoResults is filled once
            // its thread ends.
            Ke224cVideoListResult videoListResult = new Ke224cVideoListResult();
            videoListResult.multiData = r;
            // The counter and the array are shared by the search threads, so only one of them
            // sees the last count.
            boolean lastFinished;
            synchronized (AddAKe224cToPlayBack.this) {
                videoResults[index] = videoListResult;
                lastFinished = ++finishedCount == videoResults.length;
            }
            System.out.println("StartSearchRecorde current searchIndex = "+finishedCount+", current multiData.length = "+videoResults.length);
            // Only the thread that brought the count to the array length goes on, and it clears
            // searchInProgress so that a new search can start.
            if (lastFinished) {
                searchInProgress = false;
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });

                System.out.println("StartSearchRecorde current retState array length = "+retStates.length);
                // Built in node order, with null where a node failed, so its entries line up with
                // the node list returned as "playNode".
                ArrayList<Ke224cVideoListResult> mutils=new ArrayList<Ke224cVideoListResult>(videoResults.length);
                String messageString = "";
                // Every status listed below adds one line naming the device and its problem.
                // Success and any unlisted status keep that node's records.
                for (int i=0; i<videoResults.length; i++) {
                    System.out.println("StartSearchRecorde current retState["+i+"] = "+retStates[i]);
                    if (retStates[i] == MSG_SUCCESS) {
                        mutils.add(videoResults[i]);
                    } else if (retStates[i] == (long)MSG_NOT_FOUND) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.not_ke224csfound_record);
                        mutils.add(null);
                    } else if (retStates[i] == (long)MSG_NOT_FOUND_EMPTY) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.not_ke224csfound_record);
                        mutils.add(null);
                    } else if (retStates[i] == MSG_PASSWORD_ERROR) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.ke224cspassworderro);
                        mutils.add(null);
                    } else if (retStates[i] == MSG_ACCESS_REJECTED) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                        mutils.add(null);
                    } else if (retStates[i] == MSG_CAMERA_OFFLINE) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.camera_ke224csoffline);
                        mutils.add(null);
                    } else if (retStates[i] == (long)MSG_NOT_SUPPORTED) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.not_support_subke224cs);
                        mutils.add(null);
                    } else if (retStates[i] == -139L) {
                        if (!messageString.equals("")) {
                            messageString += "\n";
                        }
                        messageString += String.format(getString(R.string.message_ke224cstitle), nodes.get(i).node.sNodeName) + getString(R.string.not_ke224csfound_record);
                        mutils.add(null);

                    }else {
                        mutils.add(videoResults[i]);
                    }
                }

                // A single failing node keeps the activity open and shows all the lines as one
                // toast through message code 1. Only when no node failed are the results returned
                // and the screen finished.
                if (!messageString.equals("")) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = messageString;
                    messageHandler.sendMessage(message);
                } else {
                    // Returns the whole node list together with the aligned list of results, the
                    // range and the stream type.
                    Intent playbackIntent = new Intent(AddAKe224cToPlayBack.this, AKe224cHome.class);
                    setResult(RESULT_OK,
                            playbackIntent.putExtra("playNode", (Serializable) nodes)
                                    .putExtra("startDateTime", startTime)
                                    .putExtra("endTDateTime", endTime)
                                    .putExtra("tmpStreamType", streamType)
                                    .putExtra("vedioList", mutils)
                    );

                    finish();
                }


            }

            super.run();
        }
    }

    /**
     * One round of the state poll. It gathers the distinct, non-empty fke224cumid values of the
     * shown rows and asks WebSocketClient for their states.
     */
    class DeviceStateRefresher implements Runnable {

        @Override
        public void run() {
            WebSocketClient webSocketClient = WebSocketClient.getInstance();
            // With nodeList null, no message reaches pollHandler, so no later poll is scheduled
            // from this round.
            if (nodeList != null) {
                List<String> devIds = new ArrayList<>();

                for (int i=0; i<nodeList.size(); i++) {
                    String dev =  nodeList.get(i).fke224cumid;
                    String nodeUserId = nodeList.get(i).node.sDevId;
                    if (!devIds.contains(dev) && !TextUtils.isEmpty(dev)) {
                        devIds.add(dev);
                    }
                }

                if (devIds.size() > 0) {
                    // The reply handler runs on the thread that ran this Runnable, which is the
                    // main thread, because pollHandler posts it there.
                    webSocketClient.requestDeviceStates(devIds, new Handler(){
                        public void handleMessage(Message msg) {
                            ResponseDevState devStateResponse = (ResponseDevState)msg.obj;
                            if (devStateResponse != null && devStateResponse.h != null) {
                                if (devStateResponse.h.e == 200) {
                                    ResponseDevStateBody devStateDevs = devStateResponse.b;
                                    if (devStateDevs != null){
                                        List<DevState> states = devStateDevs.devs;
                                        if (states != null){
                                            List<Ke224cPlayNode> nodes = app.getPlayNodes();
                                            for (int i = 0; i < states.size(); i ++){
                                                DevState se = states.get(i);
                                                for (int j = 0; j < nodes.size(); j ++){
                                                    Ke224cPlayNode node = nodes.get(j);
                                                    // Writes the new state onto every application node
                                                    // with a matching fke224cumid, then reloads the rows
                                                    // once after all states are applied.
                                                    if (se.dev_id.equals(nodes.get(j).fke224cumid)){
                                                        node.node.ucDevState = se.state;
                                                    }
                                                }
                                            }
                                            loadDevices();
                                        }
                                    }
                                }
                            }

                            // Sent whatever the reply held, so the 30-second chain continues after
                            // failed replies too.
                            pollHandler.sendEmptyMessage(0);
                            super.handleMessage(msg);
                        }
                    });



                } else {
                    // With no ids to ask about, the next poll is still scheduled.
                    pollHandler.sendEmptyMessage(0);
                }
            }

        }
    }
    /**
     * A single Runnable instance, so removeCallbacks in onPause and getDevList can cancel a
     * pending poll.
     */
    DeviceStateRefresher stateRefresher = new DeviceStateRefresher();

    /**
     * Clearing polling stops a reply that is already in flight from rescheduling; removeCallbacks
     * drops a poll that has not yet run.
     */
    @Override
    protected void onPause() {
        polling = false;
        pollHandler.removeCallbacks(stateRefresher);
        super.onPause();
    }

    /**
     * Starts polling soon after the screen becomes visible again.
     */
    @Override
    protected void onResume() {

        schedulePoll(100);
        super.onResume();
    }

    /**
     * True while polls may be rescheduled. schedulePoll sets it, and onPause and onDestroy clear
     * it.
     */
    boolean polling = false;

    /**
     * Also sets polling to true, so every explicit scheduling turns the repeating chain back on.
     */
    public void schedulePoll(int delayMillis) {
        polling = true;

        pollHandler.postDelayed(stateRefresher, delayMillis);

    }

    /**
     * Receives the signal that a poll round has ended and, while polling is on, schedules the next
     * round 30 000 ms later.
     */
    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (polling) {
                schedulePoll(30000);
            }
            super.handleMessage(msg);
        }
    };
}
