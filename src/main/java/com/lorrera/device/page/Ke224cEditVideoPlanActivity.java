/*
 * Lets the user edit a device's recording plan, meaning the record mode of each stream and the
 * schedule entries of each weekday, and then sends the whole plan back to the device. onCreate
 * reads the plan value and device id from the launching Intent, and refreshPlanView draws the
 * stream radio buttons and the schedule list for selectedWeek. Edits change the objects held by
 * planValue in place, either from row clicks or from the week, copy and time screens whose results
 * arrive in onActivityResult. savePlan copies the radio choices into planValue and sends it on a
 * worker thread, and resultHandler reports the outcome back on the UI thread.
 */
package com.lorrera.device.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMultipleSelectBean;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cSingleSelectBean;
import com.lorrera.user.data.Ke224cVideoPlanInfo;
import com.lorrera.view.adapter.Ke224cVideoPlanAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

public class Ke224cEditVideoPlanActivity extends BaseActivity implements View.OnClickListener {


    private TextView weekText;
    private String[] weekNames;
    private Ke224cVideoPlanAdapter planAdapter;
    private AKe224cApplication app;
    private LoadingDialog loadingDialog;
    private String currentId;
    private LinearLayout mainStreamLayout;
    private LinearLayout subStreamLayout;
    /**
     * The index in each button array is the record_state value, so refreshPlanView and savePlan
     * both depend on the close, manual, configure order built in initViews.
     */
    private RadioButton[] mainRecordButtons;
    private RadioButton[] subRecordButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_edit_video_plan);
        app = (AKe224cApplication) getApplicationContext();
        loadingDialog = new LoadingDialog(this);
        weekNames = getResources().getStringArray(R.array.ke224csweeks);
        // planValue must not be null, because refreshPlanView dereferences it straight away;
        // launch puts it under this same key.
        planValue = getIntent().getParcelableExtra("VIDEO_PLAN_VALUE");
        currentId = getIntent().getStringExtra("currentId");
        // initViews has to run first, because refreshPlanView writes into the views and the
        // adapter that it creates.
        initViews();
        refreshPlanView();
    }

    /**
     * A stream section is made visible only when the switch list has an entry for that stream. The
     * button at index record_state is checked, and a record_state outside 0..2 is caught so that
     * the schedule still loads.
     */
    private void refreshPlanView() {
        weekText.setText(weekNames[selectedWeek]);
        List<Ke224cVideoPlanInfo.ValueBean.SwtichBean> switchList = planValue.getSwtich();
        if (switchList != null && switchList.size() != 0) {
            for (Ke224cVideoPlanInfo.ValueBean.SwtichBean swtichBean : switchList) {
                // Stream 0 drives the main controls and stream 1 the sub controls; entries with
                // any other stream value are ignored.
                if (swtichBean.getStream() == 0) {
                    mainStreamLayout.setVisibility(View.VISIBLE);
                    try {
                        mainRecordButtons[swtichBean.getRecord_state()].setChecked(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (swtichBean.getStream() == 1) {
                    subStreamLayout.setVisibility(View.VISIBLE);
                    try {
                        subRecordButtons[swtichBean.getRecord_state()].setChecked(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean> week_sect = planValue.getPlan().getWeek_sect();
        // The week entry is chosen by its week field and not by its position. For example,
        // selectedWeek 3 shows the entry whose getWeek() is 3, and if no entry matches, the
        // adapter keeps its old rows. onActivityResult reaches the same list by index, so its
        // edits assume that entry i holds week i.
        for (Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean weekSectBean : week_sect) {
            if(weekSectBean.getWeek() == selectedWeek) {
                planAdapter.replaceData(weekSectBean.getSchedule());
            }
        }
    }

    private void initViews() {
        weekText = findViewById(R.id.tvke224cidweek);
        mainStreamLayout = findViewById(R.id.llke224cidmain_stream_configuration);
        subStreamLayout = findViewById(R.id.ke224cidll_sub_stream_configuration);
        RadioButton closeMainButton = findViewById(R.id.rbke224cidclose_main);
        RadioButton closeSubButton = findViewById(R.id.ke224cidrb_close_sub);
        RadioButton manualMainButton = findViewById(R.id.rbke224cidmanual_video_main);
        RadioButton manualSubButton = findViewById(R.id.ke224cidrb_manual_video_sub);
        RadioButton planMainButton = findViewById(R.id.ke224cidrb_configure_video_main);
        RadioButton planSubButton = findViewById(R.id.rbke224cidconfigure_video_sub);
        mainRecordButtons = new RadioButton[]{closeMainButton, manualMainButton, planMainButton};
        subRecordButtons = new RadioButton[]{closeSubButton, manualSubButton, planSubButton};
        RecyclerView recyclerView = findViewById(R.id.ke224cidrecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        planAdapter = new Ke224cVideoPlanAdapter(R.layout.l_ke224cl_item_video_plan);
        planAdapter.bindToRecyclerView(recyclerView);
        // The time row opens the time editor with the row position, which comes back in
        // onActivityResult. Each checkbox stores 1 or 0 in one flag of the schedule entry at that
        // position. The adapter was filled from planValue's schedule, so the flag lands in the
        // plan that savePlan sends.
        planAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.llke224cidtime:
                        Ke224cSelectPlanTimeActivity.launch(Ke224cEditVideoPlanActivity.this, REQUEST_EDIT_TIME, position);
                        break;
                    case R.id.cbke224cidgeneral:
                        Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean scheduleBean = (Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean) planAdapter.getData().get(position);
                        CheckBox checkBox = (CheckBox) view;
                        // The CheckBox has already toggled when the click arrives, so a box that
                        // has just been ticked stores 1.
                        scheduleBean.setEna_general(checkBox.isChecked() ? 1 : 0);
                        break;
                    case R.id.cbke224cidmotion:
                        ((Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean) planAdapter.getData().get(position)).setEna_motion(((CheckBox) view).isChecked() ? 1 : 0);
                        break;
                    case R.id.cbke224cidalarm:
                        ((Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean) planAdapter.getData().get(position)).setEna_inputalarm(((CheckBox) view).isChecked() ? 1 : 0);
                        break;
                    case R.id.cbke224cidanaly:
                        ((Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean) planAdapter.getData().get(position)).setEna_analyalarm(((CheckBox) view).isChecked() ? 1 : 0);
                        break;
                }
            }
        });
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(this);
        findViewById(R.id.llke224cidweek).setOnClickListener(this);
        findViewById(R.id.llke224cidcopy).setOnClickListener(this);
    }

    /**
     * In each group, the index of the checked button becomes the record_state of every switch
     * entry for that stream. For example, checking the third main button sets 2 on the stream 0
     * entries. The dialog shown here is dismissed by resultHandler.
     */
    private void savePlan() {
        loadingDialog.show();
        for (int i = 0; i < mainRecordButtons.length; i++) {
            if (mainRecordButtons[i].isChecked()) {
                List<Ke224cVideoPlanInfo.ValueBean.SwtichBean> switchList = planValue.getSwtich();
                if (switchList != null && switchList.size() != 0) {
                    for (Ke224cVideoPlanInfo.ValueBean.SwtichBean swtichBean : switchList) {
                        if (swtichBean.getStream() == 0) {
                            swtichBean.setRecord_state(i);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < subRecordButtons.length; i++) {
            if (subRecordButtons[i].isChecked()) {
                List<Ke224cVideoPlanInfo.ValueBean.SwtichBean> switchList = planValue.getSwtich();
                if (switchList != null && switchList.size() != 0) {
                    for (Ke224cVideoPlanInfo.ValueBean.SwtichBean swtichBean : switchList) {
                        if (swtichBean.getStream() == 1) {
                            swtichBean.setRecord_state(i);
                        }
                    }
                }
            }
        }

        // Send the edited plan to the device and report the outcome to the handler
        new Thread() {
            @Override
            public void run() {
                // When currentId is empty, no request is made and no message is posted.
                if (!TextUtils.isEmpty(currentId)) {
                    PlayerCore p2pRTSP = app.getPlayerCore();
                    Ke224cVideoPlanInfo p2pVideoPlanRequest = new Ke224cVideoPlanInfo();
                    // The request wraps planValue with fixed operation and request-type values,
                    // and Gson serializes the whole object tree.
                    p2pVideoPlanRequest.setOperation(106);
                    p2pVideoPlanRequest.setRequest_Type(1);
                    p2pVideoPlanRequest.setValue(planValue);
                    String inputJson = new Gson().toJson(p2pVideoPlanRequest);

                    // This blocking call runs on the worker thread and takes the device id, a
                    // fixed function code and the JSON bytes; a null reply counts as a failure.
                    byte[] outputData = p2pRTSP.callCustomFunc(currentId, 66051, inputJson.getBytes());
                    if (outputData != null) {
                        // trim drops leading and trailing characters at or below space, such as
                        // padding, before fastjson parses the reply.
                        String str = new String(outputData).trim();
                        Ke224cVideoPlanInfo videoPlanResponse = null;
                        try {
                            videoPlanResponse = JSON.parseObject(str, Ke224cVideoPlanInfo.class);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Only a reply that parses and has result 1 is a success. A parse error, a
                        // null result or any other value falls through to MSG_FAIL.
                        if (videoPlanResponse != null && videoPlanResponse.getResult() == 1) {
                            resultHandler.sendEmptyMessage(MSG_SUCCESS);
                            return;
                        }
                    }
                    resultHandler.sendEmptyMessage(MSG_FAIL);
                }
                super.run();
            }
        }.start();
    }

    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAIL = 1;
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    Ke224cShow.fke224ctoast(Ke224cEditVideoPlanActivity.this, R.string.ke224csset_ok);
                    // RESULT_OK goes to the caller under the request code it passed to launch.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case MSG_FAIL:
                    Ke224cShow.fke224ctoast(Ke224cEditVideoPlanActivity.this, R.string.ke224csset_fail);
                    break;
            }
        }
    };

    /**
     * Because the plan travels as a Parcelable extra, the new activity works on an unparceled copy
     * and not on the caller's object.
     */
    public static void launch(Activity activity, int requestCode, Ke224cVideoPlanInfo.ValueBean planValue, String currentId) {
        Intent intent = new Intent(activity, Ke224cEditVideoPlanActivity.class);
        intent.putExtra("VIDEO_PLAN_VALUE", planValue);
        intent.putExtra("currentId", currentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * These codes tell the three child screens apart in onActivityResult.
     */
    public static final int REQUEST_SELECT_WEEK = 101;
    public static final int REQUEST_COPY_WEEKS = 102;
    public static final int REQUEST_EDIT_TIME = 103;
    private Ke224cVideoPlanInfo.ValueBean planValue;
    /**
     * Starts at 0, so the first name in the week array and that week's schedule are shown first.
     */
    private int selectedWeek = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, leaves the plan unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_WEEK) {
                Ke224cSingleSelectBean weekSelectBean = (Ke224cSingleSelectBean) data.getSerializableExtra("SelectWeek");
                selectedWeek = weekSelectBean.getfke224cintValue();
                refreshPlanView();
            } else if (requestCode == REQUEST_COPY_WEEKS) {
                ArrayList<Ke224cMultipleSelectBean> weekBeans = data.getParcelableArrayListExtra("SelectWeeks");
                Gson gson = new Gson();
                // The copy goes through JSON: the current week's schedule is serialized once and
                // then deserialized for each target week. Each target therefore gets its own
                // ScheduleBean objects, and a later edit to one week does not change the others.
                // Target weeks are looked up by index.
                String scheduleJson = gson.toJson(planValue.getPlan().getWeek_sect().get(selectedWeek).getSchedule());
                for (int i = 0; i < weekBeans.size(); i++) {
                    Ke224cMultipleSelectBean weekBean = weekBeans.get(i);
                    Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean weekSectBean = planValue.getPlan().getWeek_sect().get(weekBean.getfke224cintValue());
                    weekSectBean.setSchedule(gson.fromJson(scheduleJson, new TypeToken<List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean>>() {}.getType()));
                }
                // There is no redraw here, because the week on screen is a source and was not
                // changed.
                Ke224cShow.fke224ctoast(this, R.string.copy_ke224cssucceed);
            } else if (requestCode == REQUEST_EDIT_TIME) {
                // A missing extra defaults to 0. The position is the adapter row index that was
                // sent to the time editor, and it is used against the current week's schedule
                // list.
                int startTime = data.getIntExtra("startTime", 0);
                int endTime = data.getIntExtra("endTime", 0);
                int position = data.getIntExtra("position", 0);
                Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean scheduleBean = planValue.getPlan().getWeek_sect().get(selectedWeek).getSchedule().get(position);
                scheduleBean.setStart_time(startTime);
                scheduleBean.setEnd_time(endTime);
                // The redraw makes the edited row show its new start and end times.
                refreshPlanView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The menu button saves and the two rows open the pickers. Back finishes without saving,
        // so edits held in planValue are never sent.
        switch (v.getId()) {
            case R.id.menuke224cidbtn1:
                savePlan();
                break;
            case R.id.llke224cidcopy:
                Ke224cSelectWeeksActivity.launch(Ke224cEditVideoPlanActivity.this, REQUEST_COPY_WEEKS);
                break;
            case R.id.llke224cidweek:
                Ke224cSelectWeekActivity.launch(Ke224cEditVideoPlanActivity.this, REQUEST_SELECT_WEEK);
                break;
            case R.id.ke224cidback_btn:
                finish();
                break;
        }
    }
}
