/*
 * Shows a device's hardware details and lets the user reboot it. onCreate binds nine text rows and
 * reads the device id and the old-device flag from the launching Intent. loadDeviceInfo then
 * queries the device on a worker thread through the player core and posts the parsed reply to the
 * handler, which stores it in devHardInfo and fills the rows through showDeviceInfo. The reboot
 * button follows the same worker-to-handler path. The old-device flag chooses which serial and
 * which channel count are shown and which serial the QR dialog encodes.
 */
package com.lorrera.device.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cDevHardInfo;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.user.data.Ke224cDevHardInfoRet;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

public class Ke224cDevInfoNewDev extends BaseActivity implements View.OnClickListener {
    Activity activity;
    private TextView titleView;
    private String currentId;
    private LoadingDialog loadingDialog;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.l_ke224cl_ldev_info_new_dev);
        activity = this;
        // The three arrays are loaded once here; cloudStatuses and cloudFailures are the ones
        // showDeviceInfo indexes with the device's Cloud_State and Cloud_Fail values.
        p2pStates = getResources().getStringArray(R.array.ke224csp2p_state);
        cloudStatuses = getResources().getStringArray(R.array.ke224cscloud_status);
        cloudFailures = getResources().getStringArray(R.array.ke224cscloud_fails);
        application = (AKe224cApplication) getApplicationContext();
        findViewById(R.id.ke224cidlayout_m_code_8).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //二维码
                Bitmap bitmap;
                // Old devices encode Dev_Serial and others encode P2p_Serial, the same serial that
                // showDeviceInfo puts in row 7. Nothing happens until the info reply has arrived,
                // or when the chosen serial is empty.
                if (oldDevice) {
                    if (devHardInfo == null || TextUtils.isEmpty(devHardInfo.Dev_Serial))
                        return;
                    bitmap = AlarmSettingStore.generateQrCode(devHardInfo.Dev_Serial);
                    // A null bitmap from the generator skips the dialog without any message.
                    if (bitmap != null) {
                        ImageView imageView = new ImageView(activity);
                        imageView.setImageBitmap(bitmap);
                        new AlertDialog.Builder(Ke224cDevInfoNewDev.this, 3).setView(imageView).setTitle(getString(R.string.device_ke224csCloud_ID)).setNegativeButton(R.string.ke224csnegative, null).show();
                    }
                } else {
                    if (devHardInfo == null || TextUtils.isEmpty(devHardInfo.P2p_Serial))
                        return;
                    bitmap = AlarmSettingStore.generateQrCode(devHardInfo.P2p_Serial);
                    if (bitmap != null) {
                        ImageView imageView = new ImageView(activity);
                        imageView.setImageBitmap(bitmap);
                        new AlertDialog.Builder(Ke224cDevInfoNewDev.this, 3).setView(imageView).setTitle(getString(R.string.device_ke224csCloud_ID)).setNegativeButton(R.string.ke224csnegative, null).show();
                    }
                }
            }
        });
        findViewById(R.id.btnke224cidreboot).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rebootDevice();
            }
        });
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.tvke224cidtitle);

        // Position i in this array becomes channelViews[i], and showDeviceInfo writes each field
        // to a fixed position, so reordering the ids moves values between rows.
        int[] channelIds = new int[]{
                R.id.tvke224cidch1, R.id.tvke224cidch2, R.id.tvke224cidch3, R.id.tvke224cidch4,
                R.id.tvke224cidch5, R.id.tvke224cidch6, R.id.tvke224cidch7, R.id.tvke224cidch8,
                R.id.tvke224cidch9,
        };
        // The loop is bounded by channelViews (nine slots), so the id list must hold at least nine
        // entries.
        for (int i = 0; i < channelViews.length; i++) {
            channelViews[i] = (TextView) findViewById(channelIds[i]);
        }
        // The extras are read before loadDeviceInfo because its worker thread reads currentId. A
        // missing isOldDev extra means the newer-device fields are used.
        deviceName = getIntent().getStringExtra("deviceName");
        currentId = getIntent().getStringExtra("currentId");
        oldDevice = getIntent().getBooleanExtra("isOldDev", false);
        loadingDialog = new LoadingDialog(this);
        loadDeviceInfo();
    }

    private String deviceName;
    private AKe224cApplication application;

    /**
     * Shows the loading dialog, then on a new thread sends a JSON request with Operation 7 and
     * Request_Type 0 through callCustomFunc. It posts msgInfoReady carrying result.Value, or
     * msgInfoFailed when the reply is null, fails to parse or has any Result other than 1. The
     * handler dismisses the dialog on either message.
     */
    public void loadDeviceInfo() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                String id = currentId;
                // With an empty id no message is posted, so the loading dialog stays visible.
                if (!TextUtils.isEmpty(id)) {
                    PlayerCore playerCore = application.getPlayerCore();
                    JSONObject obj = new JSONObject();
                    obj.put("Operation", 7);//操作
                    obj.put("Request_Type", 0);//操作
                    String s = obj.toString();
                    // The call blocks, which is why it runs off the main thread. The reply bytes
                    // are decoded with the platform default charset and trimmed before parsing.
                    byte[] ret = playerCore.callCustomFunc(id, 66051, s.getBytes());
                    if (ret != null) {
                        String ns = new String(ret).trim();
                        Ke224cDevHardInfoRet result = BackgroundExecutor.parseReply(ns, Ke224cDevHardInfoRet.class);
                        if (result != null && result.Result == 1) {
                            handler.sendMessage(Message.obtain(handler, msgInfoReady, result.Value));
                        } else {
                            handler.sendEmptyMessage(msgInfoFailed);
                        }
                    } else {
                        handler.sendEmptyMessage(msgInfoFailed);
                    }
                }
                super.run();
            }
        }.start();
    }

    private boolean oldDevice;
    String[] p2pStates;
    private int pendingState;
    private String[] cloudStatuses;
    private String[] cloudFailures;

    // do restart
    public void rebootDevice() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                String id = currentId;
                if (!TextUtils.isEmpty(id)) {
                    PlayerCore playerCore = application.getPlayerCore();
                    JSONObject obj = new JSONObject();
                    obj.put("Operation", 11);//操作
                    obj.put("Request_Type", 1);//操作
                    JSONObject value = new JSONObject();
                    value.put("Child", 1);
                    obj.put("Value", value);

                    String s = obj.toString();
                    byte[] ret = playerCore.callCustomFunc(id, 66051, s.getBytes());
                    if (ret != null) {
                        String ns = new String(ret).trim();
                        Ke224cDevHardInfoRet result = BackgroundExecutor.parseReply(ns, Ke224cDevHardInfoRet.class);
                        if (result != null && result.Result == 1) {
                            handler.sendMessage(Message.obtain(handler, msgRebootOk, result.Value));
                        } else {
                            handler.sendEmptyMessage(msgRebootFailed);
                        }
                    } else {
                        handler.sendEmptyMessage(msgRebootFailed);
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Message codes for handler; the worker threads in loadDeviceInfo and rebootDevice post codes
     * 2 to 5.
     */
    public final int msgClose = 0;
    public final int msgIdle = 1;
    public final int msgInfoReady = 2;
    public final int msgInfoFailed = 3;
    public final int msgRebootOk = 4;
    public final int msgRebootFailed = 5;

    TextView[] channelViews = new TextView[9];

    int selectedIndex = 0;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {//主线程
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();//去除loading
            switch (msg.what) {
                case msgClose://退出
                    finish();
                    break;
                case msgIdle:
                    break;
                case msgInfoReady:
                    devHardInfo = (Ke224cDevHardInfo) msg.obj;
                    showDeviceInfo(selectedIndex);
                    break;
                case msgInfoFailed:
                    Ke224cShow.fke224ctoast(activity, R.string.getke224cs_failed);
                    // A failed info read closes the page, since there is nothing to show.
                    finish();
                    break;
                case msgRebootOk:
                    Ke224cShow.fke224ctoast(activity, R.string.device_ke224csreboot_s);
                    finish();
                    break;
                case msgRebootFailed:
                    Ke224cShow.fke224ctoast(activity, R.string.device_ke224csreboot_f);
                    break;
            }
        }
    };

    /**
     * Set only on the main thread by msgInfoReady and null until then; both the QR click and
     * showDeviceInfo check for null.
     */
    Ke224cDevHardInfo devHardInfo;

    /**
     * Fills the rows in place from devHardInfo and does nothing while devHardInfo is null. Fields
     * are turned into text by string concatenation, so a null text field shows as the word null.
     */
    void showDeviceInfo(int selectedIndex) {
        if (devHardInfo != null) {
            channelViews[0].setText("" + devHardInfo.Dev_Name);
            channelViews[1].setText("" + devHardInfo.Dev_Model);
            channelViews[2].setText("" + devHardInfo.SYS_Version);
            channelViews[3].setText("" + devHardInfo.Extern_Version);
            channelViews[4].setText("" + devHardInfo.Publish_Date);

            channelViews[6].setText("" + devHardInfo.P2P_Version);

            // Cloud_State and Cloud_Fail are used directly as array indexes, so each must lie
            // within its array's length. For example, state 1 and fail 0 show entry 1 of
            // cloudStatuses, a colon, then entry 0 of cloudFailures.
            channelViews[8].setText(cloudStatuses[devHardInfo.Cloud_State] + ":" + cloudFailures[devHardInfo.Cloud_Fail]);
            // Old devices show Dev_Serial and Channel_Num, and others show P2p_Serial and
            // HDChannel_num, matching the serial that the QR dialog encodes.
            if (oldDevice) {
                channelViews[7].setText(devHardInfo.Dev_Serial + " " + getString(R.string.device_ke224csshow_QR));
                channelViews[5].setText("" + devHardInfo.Channel_Num);
            } else {
                channelViews[7].setText(devHardInfo.P2p_Serial + " " + getString(R.string.device_ke224csshow_QR));
                channelViews[5].setText("" + devHardInfo.HDChannel_num);
            }
        }
    }
}
