/*
 * Reads everything from the system WifiManager on the main thread. refresh puts the current
 * network's SSID and address in the header and turns the held scan results into TWifiApInfor rows
 * for WifiApAdapter. It runs on every resume and after the refresh button, which first asks for a
 * new scan. That scan finishes later, so the list shown right away is the previous scan's.
 */
package com.lorrera.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Source.TWifiApInfor;
import com.lorrera.cctv.lite.R;
import com.lorrera.view.adapter.WifiApAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi tool: the phone's current network with its address, and the networks the phone sees with
 * their signal strength (0-100), e.g. to find a good place for a camera. Refresh scans again.
 */
public class WifiAKe224cTool extends BaseActivity {
    private WifiApAdapter adapter;
    private TextView currentWifiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lwifi_tool);
        currentWifiText = (TextView) findViewById(R.id.tvke224cidcurrent_wifi);
        ListView listView = (ListView) findViewById(R.id.ke224cidlist);
        adapter = new WifiApAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // The result of startScan is ignored; refresh shows whatever results the
                    // system holds now.
                    wifiManager.startScan();
                }
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a Wi-Fi service the header and list are left as they were.
        if (wifiManager == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The integer address is formatted by ApAKe224cWifiSetting.formatIpAddress.
            currentWifiText.setText(getString(R.string.current_ke224cswifi) + wifiInfo.getSSID()
                    + "  " + ApAKe224cWifiSetting.formatIpAddress(wifiInfo.getIpAddress()));
        }
        List<TWifiApInfor> list = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                TWifiApInfor ap = new TWifiApInfor();
                ap.a = result.SSID;
                // 101 levels give a value from 0 to 100, the same scale as the Signal values in
                // camera scans.
                ap.e = WifiManager.calculateSignalLevel(result.level, 101);
                list.add(ap);
            }
        }
        // No scan results give an empty list, which clears the rows.
        adapter.setWifiList(list);
    }
}
