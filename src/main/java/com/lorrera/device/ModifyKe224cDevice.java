/*
 * Shows the settings screen for one device node: it hides or shows menu items by node kind, opens
 * a sub-screen for each tapped item, and can delete the node. Each onResume looks the node up from
 * the "position" extra and refreshes the views. On the first resume it starts two background
 * queries: a hardware-info thread that reports through checkHandler, and a version query that sets
 * oldDevice. checkHandler trims the remote items and opens the remote section. oldDevice picks the
 * time screen and blocks the event and video-plan screens. Deletion is confirmed in a dialog and
 * sent over the web socket, with the reply routed through deleteHandler.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Core.Utils.LogUtil;
import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cDeletePlayNodeEvent;
import com.lorrera.data.Ke224cDevHardInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.BackgroundExecutor;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.page.Ke224cDevInfoNewDev;
import com.lorrera.device.page.Ke224cDevTimeNewDev;
import com.lorrera.device.page.Ke224cGeneralEventActivity;
import com.lorrera.device.page.Ke224cVideoPlanActivity;
import com.lorrera.home.fragment.DeviceListFragment;
import com.lorrera.user.data.Ke224cDevHardInfoRet;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import org.greenrobot.eventbus.EventBus;

public class ModifyKe224cDevice extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "iChNo" extra (0 when absent) and passed on to the code and video-plan
     * screens.
     */
    private int channelNo;
    private LinearLayout generalEventItem;
    private LinearLayout videoPlanItem;
    View wifiItem;
    View parametersItem;
    View cameraItem;
    View remoteItem;
    View defenceItem;
    LinearLayout yunStorageLayout;
    View codeItem;
    private View passwordItem;
    private View infoItem;
    private View timeItem;
    View netConfigItem;
    View generalConfigItem;
    View videoConfigItem;


    AKe224cApplication app;
    View viewLayout;
    TextView titleName;
    Ke224cPlayNode playNode;

    View nameItem;
    private LoadingDialog loadingDialog;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main looper and may touch views. deleteDevice feeds it statusOk or statusFailed, and
     * onResume also posts the version result through it to get back onto the main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case statusOk:
                    Ke224cShow.fke224ctoast(ModifyKe224cDevice.this, R.string.delete_ke224cssuccess);
                    // The result is set before finish so the caller sees RESULT_OK; the event then
                    // tells any EventBus subscribers that a node was removed.
                    setResult(RESULT_OK);
                    ModifyKe224cDevice.this.finish();
                    EventBus.getDefault().post(new Ke224cDeletePlayNodeEvent());
                    break;
                case statusFailed:
                    Ke224cShow.fke224ctoast(ModifyKe224cDevice.this, R.string.ke224csdelete_failed);
                    break;
            }
            // Runs for both outcomes and for any other message code, closing the dialog that
            // deleteDevice opened.
            loadingDialog.dismiss();
        }
    };
    /**
     * Stays false until a version query succeeds, so taps made before the answer arrives are
     * handled as for a newer device. It is written only inside the runnable posted to the main
     * thread.
     */
    private volatile boolean oldDevice;
    /**
     * Non-null means a version query has been started or has succeeded. A failed query sets it
     * back to null so the next onResume tries again.
     */
    private DevInfo devInfo;

    LinearLayout progressContainer;
    LinearLayout localConfigFrame;
    ImageView localConfigIcon;
    /**
     * The expanded flags are static, so the local section's state carries over to the next
     * instance of this screen within the same process; the remote section starts collapsed on
     * each new screen until the device check opens it. Only the values 0 and 1 are handled.
     */
    static int localConfigExpanded = 1;

    LinearLayout remoteConfigFrame;
    ImageView remoteConfigIcon;
    ProgressBar remoteProgress;
    /**
     * Unlike the local flag, this one is reset to 0 in onCreate, so each new screen starts with
     * the remote section closed.
     */
    static int remoteConfigExpanded = 0;

    /**
     * These are message codes for deleteHandler. Being final ints set from constants, they can
     * serve as switch case labels.
     */
    final public int statusOk = 0;
    final public int statusFailed = 1;
    /**
     * Holds the hardware-info query thread; startDevInfoCheck replaces it only when no earlier run
     * is still alive.
     */
    CheckDevInfoThread checkThread;
    int connMode;
    /**
     * Set by checkHandler: true when the hardware query got no usable reply or the build passed
     * the date check, and false when the reply had no hardware info or build string.
     */
    Boolean remoteState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_ke224cl_lmodify_device_all);
        app = (AKe224cApplication) getApplication();

        wifiItem = findViewById(R.id.layoutke224cidm_wifi);
        parametersItem = findViewById(R.id.ke224cidlayout_m_parameters);
        cameraItem = findViewById(R.id.layoutke224cidm_camera);
        remoteItem = findViewById(R.id.ke224cidlayout_m_remote);
        defenceItem = findViewById(R.id.layoutke224cidm_defence_settings);
        codeItem = findViewById(R.id.layoutke224cidm_code);
        passwordItem = findViewById(R.id.layoutke224cidm_set_password);
        infoItem = findViewById(R.id.layoutke224cidm_info);
        timeItem = findViewById(R.id.ke224cidlayout_m_time);
        netConfigItem = findViewById(R.id.layoutke224cidm_netconfig);
        generalConfigItem = findViewById(R.id.layoutke224cidm_general_config);
        videoConfigItem = findViewById(R.id.layoutke224cidm_video_config);

        localConfigIcon = (ImageView) findViewById(R.id.ke224cidiv_local_config);
        remoteConfigIcon = (ImageView) findViewById(R.id.ivke224cidremote_config);

        progressContainer = (LinearLayout) findViewById(R.id.llke224cidshow_pb);
        localConfigFrame = (LinearLayout) findViewById(R.id.ke224cidframe_dev_local_config);
        remoteConfigFrame = (LinearLayout) findViewById(R.id.frameke224ciddev_remote_config);
        remoteProgress = (ProgressBar) findViewById(R.id.pbke224cidremote_config);
        yunStorageLayout = (LinearLayout) findViewById(R.id.layoutke224cidyun_storage);

        viewLayout = findViewById(R.id.layoutke224cidview);
        titleName = (TextView) findViewById(R.id.titleke224cidname);
        // Every item shares this activity as listener; onClick tells them apart by view id.
        parametersItem.setOnClickListener(this);
        remoteItem.setOnClickListener(this);
        defenceItem.setOnClickListener(this);
        codeItem.setOnClickListener(this);
        infoItem.setOnClickListener(this);
        wifiItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        timeItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        netConfigItem.setOnClickListener(this);
        generalConfigItem.setOnClickListener(this);
        videoConfigItem.setOnClickListener(this);
        yunStorageLayout.setOnClickListener(this);
        nameItem = findViewById(R.id.ke224cidlayout_m_name);
        nameItem.setOnClickListener(this);
        connMode = getIntent().getIntExtra("iConnMode", PlayerCore.DEFAULT_CONN_MODE);
        channelNo = getIntent().getIntExtra("iChNo", 0);
        // The one loading dialog is shared by the version query in onResume and by deleteDevice.
        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkThread != null && checkThread.isAlive() && checkThread.isInterrupted()) {
                    try {
                        checkThread.interrupt();
                        checkThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
        findViewById(R.id.ke224ciddevice_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkThread != null && checkThread.isAlive() && checkThread.isInterrupted()) {
                    try {
                        checkThread.interrupt();
                        checkThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This only shows the confirmation dialog; the delete request starts when its
                // positive button is pressed.
                confirmDelete();
            }
        });
        findViewById(R.id.ke224cidtitle_dev_local_config).setOnClickListener(this);
        findViewById(R.id.ke224cidtitle_dev_remote_config).setOnClickListener(this);


        // The frame is hidden and the flag reset so that the first toggleRemoteConfig call, made
        // by checkHandler, opens the section instead of closing it.
        remoteConfigFrame.setVisibility(View.GONE);
        remoteConfigExpanded = 0;
        generalEventItem = (LinearLayout) findViewById(R.id.layoutke224cidm_general_event);
        videoPlanItem = (LinearLayout) findViewById(R.id.layoutke224cidm_video_plan);
        // Both items start hidden; refreshNodeViews makes them visible only for DVR nodes.
        generalEventItem.setVisibility(View.GONE);
        videoPlanItem.setVisibility(View.GONE);

        generalEventItem.setOnClickListener(this);
        videoPlanItem.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (checkThread != null && checkThread.isAlive() && checkThread.isInterrupted()) {
                try {
                    checkThread.isInterrupted();
                    checkThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // isShown is true only when the bar and every ancestor are visible. In that case this
            // press hides the progress and remote areas and consumes the key instead of leaving
            // the screen.
            if (progressContainer != null && remoteProgress.isShown()) {
                progressContainer.setVisibility(View.GONE);
                remoteConfigFrame.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The node is looked up again on every resume. A null result leaves the views as they are
        // and makes onClick ignore all taps.
        String nodeId = getIntent().getStringExtra("position");
        playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(), nodeId);
        refreshNodeViews(playNode);

        // The devInfo check limits both queries to the first resume of this instance, unless a
        // failed version query cleared it.
        if (devInfo == null && playNode != null) {
            devInfo = new DevInfo();
            PlayerCore playerCore = new PlayerCore();
            loadingDialog.show();
            // The device check opens the remote section with the items the device supports.
            startDevInfoCheck();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // getDevInfo fills devInfo on the executor thread, and 0 counts as success.
                    // The outcome is handed to the main thread through deleteHandler's queue
                    // because it touches the dialog and shows toasts.
                    final int ret = playerCore.getDevInfo(playNode.fke224cgetDeviceId(), devInfo);
                    deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ret == 0) {
                                loadingDialog.dismiss();
                                LogUtil.logDebug("devVersion: " + devInfo.usDevVerNo);

                                // Version numbers below 535 count as old: 534 sets oldDevice,
                                // while 535 and above clear it.
                                if (devInfo.usDevVerNo < 535) {//老的设备
                                    oldDevice = true;
                                } else {
                                    oldDevice = false;
                                }

                            } else {
                                devInfo = null;
                                loadingDialog.dismiss();
                                Ke224cShow.fke224ctoast(ModifyKe224cDevice.this, R.string.get_ke224csdev_version_failed);
                            }
                        }
                    });
                }
            });
        }
        super.onResume();
    }

    /**
     * Only adjusts visibility. Apart from the two DVR items it never makes anything visible again,
     * so it cannot undo hiding done earlier by itself or by the handlers.
     */
    void refreshNodeViews(Ke224cPlayNode node) {
        if (node != null) {
            titleName.setText(node.fke224cgetName() + "");
            // Directory nodes hide viewLayout whatever their other flags.
            if (node.fke224cIsDirectory()) {
                viewLayout.setVisibility(View.GONE);
            }
            if (node.fke224cIsDvr()) {
                findViewById(R.id.ll_devider1ke224cid).setVisibility(View.GONE);

                findViewById(R.id.llke224ciddevider4).setVisibility(View.GONE);
                wifiItem.setVisibility(View.GONE);
                defenceItem.setVisibility(View.GONE);
                cameraItem.setVisibility(View.GONE);
                codeItem.setVisibility(View.GONE);
                // The event and video-plan items (started hidden) belong to DVRs.
                generalEventItem.setVisibility(View.VISIBLE);
                videoPlanItem.setVisibility(View.VISIBLE);
            } else if (node.fke224cisCamera()) {
                // The defence item stays only for cameras whose node iConnMode is 2. The event and
                // video-plan items are hidden for every camera in any mode.
                if (node.node.iConnMode != 2) {
                    defenceItem.setVisibility(View.GONE);
                    generalEventItem.setVisibility(View.GONE);
                }
                videoPlanItem.setVisibility(View.GONE);
                generalEventItem.setVisibility(View.GONE);


                // Cameras also lose the time, password, config and info items together with the
                // dividers between them.
                timeItem.setVisibility(View.GONE);
                passwordItem.setVisibility(View.GONE);
                netConfigItem.setVisibility(View.GONE);
                generalConfigItem.setVisibility(View.GONE);
                videoConfigItem.setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider3).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider4).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider6).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider8).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider9).setVisibility(View.GONE);
                infoItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the node has been found, or when it is missing, are ignored.
        if (playNode == null) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            // The channel is sent as dev_ch_no + 1, so a dev_ch_no of 0 is passed as 1.
            case R.id.layoutke224cidyun_storage:
                intent = new Intent(this, AKe224cPayYunServiceActivity.class);
                intent.putExtra("umid", playNode.fke224cumid);
                intent.putExtra("channel", playNode.fke224cdev_ch_no + 1);
                break;
            case R.id.ke224cidlayout_m_name:
                intent = new Intent(this, AddAKe224cDir.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                intent.putExtra("isModify", true);
                break;
            case R.id.layoutke224cidm_code:
                intent = new Intent(this, ADeviceAKe224cCode.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("deviceName", playNode.fke224cgetName());
                intent.putExtra("iChNo", channelNo);
                break;
            case R.id.ke224cidlayout_m_parameters: {
                // While the check thread is still alive, the remote section is toggled here before
                // the editor opens. The interrupt and join run only when the thread already has
                // its interrupt flag set.
                if (checkThread != null && checkThread.isAlive()) {
                    if (checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    toggleRemoteConfig();
                }
                intent = new Intent(this, AddAKe224cDevice.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                intent.putExtra("isModify", true);
            }
            break;
            case R.id.layoutke224cidm_camera:
                intent = new Intent(this, DeviceAKe224cParameters.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("isModify", true);
                break;
            case R.id.layoutke224cidm_netconfig:
                intent = new Intent(this, DeviceAKe224cNetConfig.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;
            case R.id.layoutke224cidm_general_config:
                intent = new Intent(this, DevAKe224cGeneralConfig.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;
            case R.id.layoutke224cidm_video_config:
                // The video config screen is started with no extras.
                intent = new Intent(this, ADeviceKe224cVideoConfig.class);
                break;
            case R.id.layoutke224cidm_defence_settings:
                intent = new Intent(this, AlertAKe224cSettings.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("sDevId", playNode.node.sDevId);
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.fke224cgetName());
                break;
            case R.id.layoutke224cidm_general_event: {
                // Old devices get a toast and no screen. Because oldDevice defaults to false, a
                // tap made before the version is known opens the screen.
                if (oldDevice) {
                    Ke224cShow.fke224ctoast(this, R.string.dev_ke224csnot_support);
                    return;
                }
                intent = new Intent(this, Ke224cGeneralEventActivity.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("sDevId", playNode.node.sDevId);
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.fke224cgetName());
            }
            break;
            case R.id.ke224cidlayout_m_remote:
                intent = new Intent(this, RemoteAKe224cSearch.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("title", playNode.fke224cgetName());
                break;
            case R.id.layoutke224cidm_set_password:
                intent = new Intent(this, DeviceAKe224cSetPassword.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("devuser", playNode.fke224cdev_user);
                intent.putExtra("nodeId", playNode.node.dwNodeId);
                intent.putExtra("deviceName", playNode.fke224cgetName());
                break;
            case R.id.ke224cidlayout_m_time: {
                // Both time screens get the same extras; only the target class depends on
                // oldDevice.
                if (oldDevice) {//老的设备
                    intent = new Intent(this, DeviceAKe224cTime.class);
                    intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                    intent.putExtra("title", playNode.fke224cgetName());
                } else {
                    intent = new Intent(this, Ke224cDevTimeNewDev.class);
                    intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                    intent.putExtra("title", playNode.fke224cgetName());
                }
            }
            break;
            case R.id.layoutke224cidm_wifi:
                intent = new Intent(this, WifiAKe224cList.class);
                intent.putExtra("currentId", playNode.node.dwNodeId);
                break;
            case R.id.layoutke224cidm_info:
                intent = new Intent(this, Ke224cDevInfoNewDev.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("deviceName", playNode.fke224cgetName());
                // Instead of choosing between classes, the info screen receives the old-device
                // flag.
                intent.putExtra("isOldDev", oldDevice);
                break;
            case R.id.layoutke224cidm_video_plan: {
                if (oldDevice) {//老的设备
                    Ke224cShow.fke224ctoast(this, R.string.dev_ke224csnot_support);
                    return;
                }
                intent = new Intent(this, Ke224cVideoPlanActivity.class);
                intent.putExtra("currentId", playNode.fke224cgetDeviceId());
                intent.putExtra("dwNodeId", playNode.node.dwNodeId);
                intent.putExtra("iChNo", channelNo);
            }
            break;
            case R.id.ke224cidtitle_dev_local_config:
                // The static flag, the frame and the icon change together: a closed section shows
                // the expand icon, and an open one shows the collapse icon.
                if (localConfigExpanded == 1) {
                    localConfigExpanded = 0;
                    localConfigFrame.setVisibility(View.GONE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ke224cc_tips_expand));
                } else if (localConfigExpanded == 0) {
                    localConfigExpanded = 1;
                    localConfigFrame.setVisibility(View.VISIBLE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ke224cc_tips_collapse));
                }
                break;
            case R.id.ke224cidtitle_dev_remote_config:
                if (remoteConfigExpanded == 1) {
                    remoteConfigExpanded = 0;
                    remoteConfigFrame.setVisibility(View.GONE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ke224cc_tips_expand));
                } else if (remoteConfigExpanded == 0) {
                    // Opening by tap hides the net, general and video config items and the code
                    // item first. Closing does not restore them, so after a tap-open they stay
                    // hidden whatever the check reported.
                    netConfigItem.setVisibility(View.GONE);
                    generalConfigItem.setVisibility(View.GONE);
                    videoConfigItem.setVisibility(View.GONE);
                    codeItem.setVisibility(View.GONE);
                    remoteConfigExpanded = 1;
                    remoteConfigFrame.setVisibility(View.VISIBLE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ke224cc_tips_collapse));
                }
                break;
        }
        // Only cases that built an intent launch anything, so the two section titles and unknown
        // ids end here. All screens share one request code, so onActivityResult reacts to any of
        // them.
        if (intent != null) {
            startActivityForResult(intent, DeviceListFragment.addDeviceRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen returning RESULT_OK closes this screen with RESULT_OK as well, passing the
        // change up to its caller.
        if (requestCode == DeviceListFragment.addDeviceRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the node id as a string with its node type and id type. The reply handler, made on the
     * main thread, maps the reply onto deleteHandler: header code 200 gives statusOk, while a null
     * response, a null header or any other code gives statusFailed.
     */
    void deleteDevice() {
        loadingDialog.show();
        WebSocketClient.getInstance().deleteNode(String.valueOf(playNode.node.dwNodeId), playNode.node.iNodeType, playNode.node.id_type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon mls = (ResponseCommon) msg.obj;
                if (mls == null || mls.h == null) {
                    deleteHandler.sendEmptyMessage(statusFailed);
                } else {
                    if (mls.h.e == 200) {
                        deleteHandler.sendEmptyMessage(statusOk);
                    } else {
                        deleteHandler.sendEmptyMessage(statusFailed);
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    void confirmDelete() {
        // The dialog uses the holo light theme whatever the activity theme is.
        AlertDialog.Builder b = new AlertDialog.Builder(ModifyKe224cDevice.this, AlertDialog.THEME_HOLO_LIGHT);
        b.setTitle(R.string.ke224csdelete);
        b.setMessage(getString(R.string.delete_ke224cstips));
        b.setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
        // A null listener means the negative button only dismisses the dialog, and nothing is
        // sent.
        b.setNegativeButton(R.string.ke224csnegative, null);
        b.show();
    }

    @SuppressLint("HandlerLeak")
    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressContainer.setVisibility(View.GONE);
            switch (msg.what) {
                case -1:
                    remoteState = true;
                    netConfigItem.setVisibility(View.GONE);
                    generalConfigItem.setVisibility(View.GONE);
                    timeItem.setVisibility(View.GONE);
                    videoConfigItem.setVisibility(View.GONE);
                    codeItem.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                case 0:
                    remoteState = false;
                    netConfigItem.setVisibility(View.GONE);
                    generalConfigItem.setVisibility(View.GONE);
                    infoItem.setVisibility(View.GONE);
                    videoConfigItem.setVisibility(View.GONE);
                    codeItem.setVisibility(View.GONE);
                    toggleRemoteConfig();
                    break;
                case 1:
                    remoteState = true;
                    toggleRemoteConfig();
                    break;
            }
        }
    };

    /**
     * Flips the remote flag between 0 and 1 along with the frame and icon; any other value leaves
     * everything unchanged. Unlike the title tap, opening here hides no items.
     */
    void toggleRemoteConfig() {
        if (remoteConfigExpanded == 0) {
            remoteConfigExpanded = 1;
            remoteConfigFrame.setVisibility(View.VISIBLE);
            remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ke224cc_tips_collapse));
        } else if (remoteConfigExpanded == 1) {
            remoteConfigExpanded = 0;
            remoteConfigFrame.setVisibility(View.GONE);
            remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ke224cc_tips_expand));
        }
    }

    /**
     * Sends a small JSON request through the application's shared PlayerCore and parses the byte
     * reply with fastjson. The outcome is posted to checkHandler as -1, 0 or 1, or not posted at
     * all.
     */
    class CheckDevInfoThread extends Thread {
        @Override
        public void run() {
            // A thread interrupted before it begins returns without a message, so checkHandler
            // never runs for it.
            if (isInterrupted()) {
                return;
            }
            try {
                // Without a device id there is nothing to query; the thread returns without a
                // message.
                if (playNode.fke224cgetDeviceId() == null) {
                    return;
                }
                PlayerCore playerCore = app.getPlayerCore();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Operation", 7);
                jsonObject.put("Request_Type", 0);

                String inputJson = jsonObject.toString();
                byte[] sendBytes = playerCore.callCustomFunc(playNode.fke224cgetDeviceId(), 66051, inputJson.getBytes());
                if (sendBytes != null) {
                    // The bytes are decoded with the platform default charset. trim drops leading
                    // and trailing characters at or below a space, NULs included, before parsing.
                    String value = new String(sendBytes).trim();
                    Ke224cDevHardInfoRet ret = JSON.parseObject(value, Ke224cDevHardInfoRet.class);
                    if (ret != null && ret.Result == 1) {
                        // Stores the reply in the static field shared by every instance; it is
                        // replaced only when Result is 1.
                        hardInfo = ret.Value;
                        if (hardInfo != null) {
                            String sysBuild = hardInfo.SYS_Build;
                            if (sysBuild != null) {
                                // The build string is split on dashes, and its first three parts
                                // are read as year, month and day. A missing or non-numeric part
                                // throws, the catch below prints it, and no message is sent.
                                String[] sysBuilds = sysBuild.split("-");
                                // build date is 2018-03-28 or later
                                int year = Integer.parseInt(sysBuilds[0]);
                                // A later year passes. In the bound year, any later month passes
                                // whatever the day, for example month 4. The bound month passes
                                // only from the bound day on.
                                if (year > 2018 || year == 2018 && (Integer.parseInt(sysBuilds[1]) > 3
                                        || Integer.parseInt(sysBuilds[1]) == 3 && Integer.parseInt(sysBuilds[2]) >= 28)) {
                                    checkHandler.sendEmptyMessage(1);
                                }
                                // Returns whether or not the build passed. An older build posts
                                // nothing, so the progress container and remote section stay as
                                // they were.
                                return;
                            }
                        }
                        // Reached when Result was 1 but the hardware info or its build string was
                        // null.
                        checkHandler.sendEmptyMessage(0);
                    } else {
                        // Reached when the reply parsed to null or its Result was not 1; a null
                        // reply from callCustomFunc takes the branch below with the same code.
                        checkHandler.sendEmptyMessage(-1);
                    }
                } else {
                    checkHandler.sendEmptyMessage(-1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts as an empty instance and is overwritten by each successful check. Being static, it
     * outlives this screen and is shared by all instances.
     */
    public static Ke224cDevHardInfo hardInfo = new Ke224cDevHardInfo();

    /**
     * Called from onResume at the same moment the version query starts, so a resume that retries a
     * failed version query also starts a new check once the old thread has ended.
     */
    private void startDevInfoCheck() {
        // start a new check only when none is running
        if (checkThread == null || !checkThread.isAlive()) {
            checkThread = new CheckDevInfoThread();
            checkThread.start();
        }
    }
}
