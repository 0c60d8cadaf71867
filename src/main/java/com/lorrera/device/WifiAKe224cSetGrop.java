/*
 * On Save, checks the SSID and builds the join request from the two Wi-Fi fields. A worker thread
 * then runs a LAN search, takes its first result and sends the request straight to that device's
 * address, port and user with the typed device password. The outcome comes back to handler as one
 * of three codes, and only success closes the screen. The request and reply formats belong to
 * WifiAKe224cList, so a change there changes this screen too.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TSearchDev;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

/**
 * AP-mode setup: the phone is on the camera's own hotspot. The camera is found there by a LAN
 * search and is told (by its address, Operation WifiAKe224cList.OP_WIFI write) which Wi-Fi
 * network to join and with which password.
 */
public class WifiAKe224cSetGrop extends BaseActivity implements View.OnClickListener {
    private static final int MSG_SET_OK = 0, MSG_SET_FAILED = 1, MSG_NO_DEVICE = 2;

    private AKe224cApplication app;
    private EditText ssidEdit, wifiPasswordEdit, devicePasswordEdit;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_SET_OK:
                    Ke224cShow.fke224ctoast(WifiAKe224cSetGrop.this, R.string.ke224csset_ok);
                    finish();
                    break;
                case MSG_SET_FAILED:
                    Ke224cShow.fke224ctoast(WifiAKe224cSetGrop.this, R.string.ke224csset_fail);
                    break;
                case MSG_NO_DEVICE:
                    // Shown when the LAN search found no device.
                    Ke224cShow.fke224ctoast(WifiAKe224cSetGrop.this, R.string.nodataerroke224cs);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lwifi_set_grop);
        app = (AKe224cApplication) getApplicationContext();
        ssidEdit = (EditText) findViewById(R.id.ke224cidwifi_ssid);
        wifiPasswordEdit = (EditText) findViewById(R.id.ke224cidwifi_password);
        devicePasswordEdit = (EditText) findViewById(R.id.ke224ciddevice_password);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.ke224cidbtnSave).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // This message stays up for the whole wait, including while the request is being sent.
        loadingDialog.setMessageRes(R.string.searching_ke224csdevice);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidback_btn) {
            finish();
        } else if (id == R.id.ke224cidbtnSave) {
            final String ssid = ssidEdit.getText().toString().trim();
            // Only the SSID is required; both passwords may be empty.
            if (TextUtils.isEmpty(ssid)) {
                Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
                return;
            }
            final JSONObject value = new JSONObject();
            value.put("SSID", ssid);
            value.put("Password", wifiPasswordEdit.getText().toString());
            // All field values are read on the main thread before the worker starts.
            final String devicePassword = devicePasswordEdit.getText().toString();
            loadingDialog.show();
            new Thread() {
                @Override
                public void run() {
                    PlayerCore playerCore = app.getPlayerCore();
                    // A return above 0 is taken to mean devices were found, and only result 0 is
                    // used; with several devices on the hotspot, the first one gets the request.
                    TSearchDev dev = playerCore.startLanSearch(10) > 0 ? playerCore.getLanSearchResult(0) : null;
                    // The search is stopped whether or not a device was found, before the request
                    // goes out.
                    playerCore.stopLanSearch();
                    if (dev == null) {
                        handler.sendEmptyMessage(MSG_NO_DEVICE);
                        return;
                    }
                    byte[] ret = playerCore.callCustomFuncByAddress(dev.dwVendorId, dev.sIpaddr_1, dev.iDevPort,
                            dev.sDevUserName, devicePassword, PlayerCore.FUNC_CUSTOM_ADDRESSED, WifiAKe224cList.wifiRequest(1, value));
                    // wifiReply is null when there is no reply, the JSON is bad, or Result is not
                    // 1.
                    handler.sendEmptyMessage(WifiAKe224cList.wifiReply(ret) != null ? MSG_SET_OK : MSG_SET_FAILED);
                }
            }.start();
        }
    }
}
