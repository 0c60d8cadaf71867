/*
 * Loads the camera's Wi-Fi scan on a worker thread when the screen opens and again on the refresh
 * button, then lists the networks through WifiApAdapter. Tapping a row asks for a password and
 * sends a join request on another worker thread. The package-visible wifiRequest and wifiReply
 * build and parse the messages and are also used by WifiAKe224cSetGrop, which reaches a camera by
 * its address; wifiCall joins them to callCustomFunc for a camera known by device id. Worker
 * threads leave their results in joinedSsid and apList and signal handler, which alone touches the
 * views.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TWifiApInfor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.view.adapter.WifiApAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi networks a camera sees (node "currentId" = dwNodeId). Tapping one asks for its password
 * and tells the camera to join it. Both go through the JSON custom function, Operation
 * OP_WIFI: read Value {"SSID": joined network, "Ap_List": [{"SSID", "Signal" 0-100}]}, write
 * Value {"SSID", "Password"}.
 */
public class WifiAKe224cList extends BaseActivity {
    /**
     * Shared with WifiAKe224cSetGrop, so changing it changes both screens.
     */
    public static final int OP_WIFI = 110;
    private static final int MSG_LOADED = 0, MSG_LOAD_FAILED = 1, MSG_SET_OK = 2, MSG_SET_FAILED = 3;

    private AKe224cApplication app;
    private String deviceId;
    private WifiApAdapter adapter;
    private TextView currentWifiText;
    private LoadingDialog loadingDialog;
    /**
     * Written by the load thread just before MSG_LOADED and read by handler; each refresh replaces
     * it and apList.
     */
    private String joinedSsid;
    private List<TWifiApInfor> apList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_LOADED:
                    // A null SSID shows the label alone.
                    currentWifiText.setText(getString(R.string.current_ke224cswifi) + (joinedSsid == null ? "" : joinedSsid));
                    adapter.setWifiList(apList);
                    break;
                case MSG_LOAD_FAILED:
                    Ke224cShow.fke224ctoast(WifiAKe224cList.this, R.string.getke224cs_failed);
                    break;
                case MSG_SET_OK:
                    Ke224cShow.fke224ctoast(WifiAKe224cList.this, R.string.ke224csset_ok);
                    // A good join closes the screen; a failed load or join keeps it open so the
                    // user can retry.
                    finish();
                    break;
                case MSG_SET_FAILED:
                    Ke224cShow.fke224ctoast(WifiAKe224cList.this, R.string.ke224csset_fail);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lwifi_list);
        app = (AKe224cApplication) getApplicationContext();
        // A node that is not in the application's list closes the screen.
        Ke224cPlayNode node = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(), getIntent().getStringExtra("currentId"));
        if (node == null) {
            finish();
            return;
        }
        deviceId = node.fke224cgetDeviceId();
        ((TextView) findViewById(R.id.titleke224cidname)).setText(node.fke224cgetName());
        currentWifiText = (TextView) findViewById(R.id.tvke224cidcurrent_wifi);
        ListView listView = (ListView) findViewById(R.id.ke224cidlist);
        adapter = new WifiApAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, and field a holds the SSID as
                // loadWifiList fills it.
                askPassword(adapter.getWifiList().get(position).a);
            }
        });
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWifiList();
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadWifiList();
    }

    private void loadWifiList() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Request type 0 reads the scan.
                JSONObject value = wifiCall(app.getPlayerCore(), deviceId, 0, null);
                if (value == null) {
                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    return;
                }
                List<TWifiApInfor> list = new ArrayList<>();
                JSONArray aps = value.getJSONArray("Ap_List");
                // A missing Ap_List gives an empty list, which still counts as loaded.
                for (int i = 0; aps != null && i < aps.size(); i++) {
                    TWifiApInfor ap = new TWifiApInfor();
                    ap.a = aps.getJSONObject(i).getString("SSID");
                    // Field e holds the signal, and a missing Signal reads as 0.
                    ap.e = aps.getJSONObject(i).getIntValue("Signal");
                    list.add(ap);
                }
                joinedSsid = value.getString("SSID");
                apList = list;
                handler.sendEmptyMessage(MSG_LOADED);
            }
        }.start();
    }

    private void askPassword(final String ssid) {
        final EditText passwordEdit = new EditText(this);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(ssid)
                .setView(passwordEdit)
                .setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final JSONObject value = new JSONObject();
                        value.put("SSID", ssid);
                        // The password is sent as typed and may be empty.
                        value.put("Password", passwordEdit.getText().toString());
                        loadingDialog.show();
                        new Thread() {
                            @Override
                            public void run() {
                                // Request type 1 asks the camera to join, and success needs Result
                                // 1.
                                handler.sendEmptyMessage(wifiCall(app.getPlayerCore(), deviceId, 1, value) != null ? MSG_SET_OK : MSG_SET_FAILED);
                            }
                        }.start();
                    }
                })
                .setNegativeButton(R.string.ke224csnegative, null)
                .show();
    }

    /** Request of Operation OP_WIFI (0 read, 1 write). */
    static byte[] wifiRequest(int requestType, JSONObject value) {
        // For example, wifiRequest(0, null) holds Operation 110 and Request_Type 0 with no Value,
        // as bytes in the platform default charset.
        JSONObject obj = new JSONObject();
        obj.put("Operation", OP_WIFI);
        obj.put("Request_Type", requestType);
        if (value != null) {
            obj.put("Value", value);
        }
        return obj.toString().getBytes();
    }

    /** The reply's Value (an empty object when it has none) when Result is 1, otherwise null. */
    static JSONObject wifiReply(byte[] ret) {
        JSONObject reply;
        try {
            // No bytes and unparsable text both become null.
            reply = ret == null ? null : JSON.parseObject(new String(ret).trim());
        } catch (JSONException e) {
            reply = null;
        }
        // A missing Result reads as 0 and counts as failure.
        if (reply == null || reply.getIntValue("Result") != 1) {
            return null;
        }
        JSONObject value = reply.getJSONObject("Value");
        // Returning an empty object lets a good write without a Value count as success, because
        // callers only test for null.
        return value != null ? value : new JSONObject();
    }

    private static JSONObject wifiCall(PlayerCore playerCore, String devId, int requestType, JSONObject value) {
        return wifiReply(playerCore.callCustomFunc(devId, 66051, wifiRequest(requestType, value)));
    }
}
