/*
 * Shows the weekly recording plan of one device channel as seven day rows, and lets the user
 * switch channels or open the plan editor. requestPlan sends a JSON request through PlayerCore on
 * a background thread and parses the reply. It then posts either the plan or a failure to the
 * handler, which dismisses the loading dialog and fills the rows. Picking a channel, or coming
 * back from the editor with RESULT_OK, triggers a reload. The current channel and the last loaded
 * plan are the state shared by the thread, the handler and the editor launch.
 */
package com.lorrera.device.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cSingleSelectBean;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.user.data.Ke224cChannelInfoReq;
import com.lorrera.user.data.Ke224cVideoPlanInfo;
import com.lorrera.view.widget.Ke224cVideoPlanTimeView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;

public class Ke224cVideoPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which child screen is answering.
     */
    public static final int REQUEST_EDIT_PLAN = 102;
    public static final int REQUEST_SELECT_CHANNEL = 101;
    private AKe224cApplication app;
    private LoadingDialog loadingDialog;
    private Ke224cPlayNode playNode;
    private String currentId;
    /**
     * This is null until a load succeeds, and editPlan refuses to open the editor while it is
     * null. A failed reload leaves the previous plan here.
     */
    private Ke224cVideoPlanInfo.ValueBean planValue;

    private TextView channelText;
    /**
     * Zero-based; the label shows it plus one.
     */
    private int channel = 0;
    private final int MSG_PLAN_LOADED = 1;
    private final int MSG_LOAD_FAILED = 2;
    /**
     * Indexed by the week value in the reply; index 0 maps to the seventh view (see initViews).
     */
    private Ke224cVideoPlanTimeView[] timeViews = new Ke224cVideoPlanTimeView[7];

    @SuppressLint({"HandlerLeak"})
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so every message, including unknown ones, ends the
            // loading state.
            Ke224cVideoPlanActivity.this.loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAN_LOADED:
                    Ke224cVideoPlanActivity.this.planValue = (Ke224cVideoPlanInfo.ValueBean) msg.obj;
                    Ke224cVideoPlanActivity.this.showPlan(Ke224cVideoPlanActivity.this.planValue);
                    return;
                case MSG_LOAD_FAILED:
                    Ke224cShow.fke224ctoast(Ke224cVideoPlanActivity.this, R.string.getke224cs_failed);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_video_plan);
        this.app = (AKe224cApplication) getApplicationContext();
        this.loadingDialog = new LoadingDialog(this);
        this.currentId = getIntent().getStringExtra("currentId");
        // selectChannel does nothing while this is null.
        this.playNode = DeviceConfig.getPlayNodeByNodeId(this.app.getPlayNodes(), getIntent().getStringExtra("dwNodeId"));
        initViews();
        // Called once here, and again after each accepted channel pick or edit.
        requestPlan();
    }

    private void editPlan() {
        if (this.planValue == null) {
            Ke224cShow.fke224ctoast(this, R.string.getke224cs_failed);
        } else {
            // The editor gets the plan as it was last loaded.
            Ke224cEditVideoPlanActivity.launch(this, REQUEST_EDIT_PLAN, this.planValue, this.currentId);
        }
    }

    private void requestPlan() {
        // For example, channel 0 is labelled with the channel string followed by 1.
        this.channelText.setText(getString(R.string.ke224cschannel) + (this.channel + 1));
        this.loadingDialog.show();
        new Thread() {
            public void run() {
                // A request is sent only when the device id is non-empty.
                if (!TextUtils.isEmpty(Ke224cVideoPlanActivity.this.currentId)) {
                    PlayerCore mPlayerCore = Ke224cVideoPlanActivity.this.app.getPlayerCore();
                    Ke224cChannelInfoReq channelInfoReq = new Ke224cChannelInfoReq();
                    channelInfoReq.setOperation(106);
                    channelInfoReq.setRequest_Type(0);
                    Ke224cChannelInfoReq.ValueBean valueBean = new Ke224cChannelInfoReq.ValueBean();
                    valueBean.setChannel(Ke224cVideoPlanActivity.this.channel);
                    channelInfoReq.setValue(valueBean);
                    // The request is the Gson JSON of channelInfoReq, sent as bytes in the
                    // platform default charset.
                    String inputJson = new com.google.gson.Gson().toJson(channelInfoReq);
                    // This is a blocking call, which is why it runs on this worker thread; a null
                    // reply is treated as a failure.
                    byte[] retbuf = mPlayerCore.callCustomFunc(Ke224cVideoPlanActivity.this.currentId, 66051, inputJson.getBytes());
                    if (retbuf != null) {
                        // trim strips leading and trailing characters up to and including space,
                        // which covers NUL padding, before parsing.
                        String jsonStr = new String(retbuf).trim();
                        Ke224cVideoPlanInfo channelInfo = BackgroundExecutor.parseReply(jsonStr, Ke224cVideoPlanInfo.class);
                        // Only a parsed reply whose result equals 1 counts as success; anything
                        // else posts MSG_LOAD_FAILED.
                        if (channelInfo == null || channelInfo.getResult() != 1) {
                            Ke224cVideoPlanActivity.this.handler.sendEmptyMessage(MSG_LOAD_FAILED);
                        } else {
                            Handler handler = Ke224cVideoPlanActivity.this.handler;
                            // The plan value travels in msg.obj, and the handler stores it in
                            // planValue.
                            handler.sendMessage(Message.obtain(handler, MSG_PLAN_LOADED, channelInfo.getValue()));
                        }
                    } else {
                        Ke224cVideoPlanActivity.this.handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                }
                super.run();
            }
        }.start();
    }

    private void showPlan(Ke224cVideoPlanInfo.ValueBean valueBean) {
        for (com.lorrera.user.data.Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean weekSectBean :
                valueBean.getPlan().getWeek_sect()) {
            // Each section's week value picks the row; it must be 0 to 6, or the array access
            // throws. Days missing from the reply keep whatever they showed before.
            this.timeViews[weekSectBean.getWeek()].setSchedules(weekSectBean.getSchedule());
        }
    }

    private void initViews() {
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(this);
        findViewById(R.id.llke224cidchannel).setOnClickListener(this);
        this.channelText = (TextView) findViewById(R.id.tvke224cidchannel);
        this.timeViews[1] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_1);
        this.timeViews[2] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_2);
        this.timeViews[3] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_3);
        this.timeViews[4] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_4);
        this.timeViews[5] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_5);
        this.timeViews[6] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_6);
        // week index 0 is shown in the seventh row
        this.timeViews[0] = (Ke224cVideoPlanTimeView) findViewById(R.id.ke224cidvideoPlanTimeView_7);
    }

    private void selectChannel() {
        if (this.playNode != null) {
            ArrayList<Integer> channels = new ArrayList<>();
            // A device with dev_ch_num 4 offers channels 0, 1, 2 and 3.
            for (int i = 0; i < this.playNode.dev_ch_num; i++) {
                channels.add(i);
            }
            Ke224cSelectChannelActivity.launch(this, REQUEST_SELECT_CHANNEL, channels);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of RESULT_OK; canceled results are ignored.
        if (resultCode == -1) {
            if (requestCode == REQUEST_SELECT_CHANNEL) {
                // The channel screen must return a Ke224cSingleSelectBean under "SelectChannel";
                // its int value becomes the new zero-based channel.
                this.channel = ((Ke224cSingleSelectBean) data.getSerializableExtra("SelectChannel")).getfke224cintValue();
                requestPlan();
            } else if (requestCode == REQUEST_EDIT_PLAN) {
                // Reloading shows the plan the device now holds after the edit.
                requestPlan();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidback_btn) {
            finish();
        } else if (id == R.id.llke224cidchannel) {
            selectChannel();
        } else if (id == R.id.menuke224cidbtn1) {
            editPlan();
        }
    }
}
