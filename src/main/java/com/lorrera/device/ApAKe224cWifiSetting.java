/*
 * Shows the phone's current Wi-Fi name and lets the user refresh it, open the system Wi-Fi
 * settings, or go on to WifiAKe224cSetGrop. onCreate reads the connection info, binds the views,
 * attaches the click handlers and then asks for the Wi-Fi state and fine location permissions. The
 * answers land in two static state fields that the connect link reads on each tap. The link moves
 * on only when both fields are 1 and the active network is Wi-Fi. onResume re-reads the connection
 * so the label follows changes made in the system settings.
 */
package com.lorrera.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;

import java.util.ArrayList;
import java.util.List;

public class ApAKe224cWifiSetting extends BaseActivity {
    /**
     * Ties the request made in checkPermissions to its answer; onRequestPermissionsResult ignores
     * any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Holds -2 until known, 1 when granted and 0 when denied; being static, the value outlives
     * this activity and is shared by every instance of it.
     */
    private static int wifiPermissionState = -2;
    private static int locationPermissionState = -2;
    private static boolean permissionChecked = false;
    List<String> permissionList;
    FragmentTransaction fragment;
    private TextView currentWifiText;
    private Button refreshButton;
    private Button systemWifiSettingsButton;
    private TextView connectWifiLink;
    private Button backButton;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    /**
     * Adds the permission to the list only when it is not yet granted, and then returns the result
     * of shouldShowRequestPermissionRationale. A permission that is already granted returns true and leaves the list as it was.
     */
    private boolean addMissingPermission(List<String> list, String permission) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
            return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return true;
    }

    private void setupListeners() {
        // Reads wifiInfo, so onCreate must fill it before calling this method.
        String currentWifiText = getResources().getString(R.string.current_ke224cswifi) + wifiInfo.getSSID();

        this.currentWifiText.setText(currentWifiText);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshWifiInfo();
            }
        });

        systemWifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This intent uses the public settings action, so it opens the system Wi-Fi
                // settings screen.
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
            }
        });

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // turned back on in the next line.
        this.connectWifiLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.connectWifiLink.getPaint().setAntiAlias(true);
        this.connectWifiLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A denied Wi-Fi permission is reported before a denied location one; when neither
                // is 0 but one is still -2, the general note is shown instead.
                if (wifiPermissionState != 1 || locationPermissionState != 1) {
                    if (wifiPermissionState == 0) {
                        Ke224cShow.fke224ctoast(ApAKe224cWifiSetting.this, "WIFI" + getString(R.string.permission_ke224csnote_1));
                    } else if (locationPermissionState == 0) {
                        Ke224cShow.fke224ctoast(ApAKe224cWifiSetting.this, "LOCATION" + getString(R.string.permission_ke224csnote_1));
                    } else {
                        Ke224cShow.fke224ctoast(ApAKe224cWifiSetting.this, getString(R.string.permission_ke224csnote_4));
                    }
                } else {
                    // Granted permissions alone are not enough: the active network must also be
                    // Wi-Fi before the next screen opens.
                    if (!isWifiConnected(ApAKe224cWifiSetting.this)) {
                        Ke224cShow.fke224ctoast(ApAKe224cWifiSetting.this, R.string.open_ke224cswifi_please);
                        return;
                    }
                    Intent wifiIntent = new Intent(ApAKe224cWifiSetting.this, WifiAKe224cSetGrop.class);
                    startActivity(wifiIntent);
                }
            }
        });
    }

    private void bindViews() {
        this.currentWifiText = (TextView) findViewById(R.id.tvke224cidcurrent_wifi);
        this.refreshButton = (Button) findViewById(R.id.btnke224cidwifi_refresh);
        this.systemWifiSettingsButton = (Button) findViewById(R.id.btnke224cidto_sys_wifi_settings);
        this.connectWifiLink = (TextView) findViewById(R.id.ke224cidsteup_to_connect_wifi);
        this.backButton = (Button) findViewById(R.id.btnke224cidwifi_back);
    }

    public static String formatIpAddress(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(ip & 0xFF).append(".");
        sb.append((ip >> 8) & 0xFF).append(".");
        sb.append((ip >> 16) & 0xFF).append(".");
        sb.append((ip >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi; a missing manager, no
     * active network, or a non-Wi-Fi network all give false.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lap_wifi_setting);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiManager = wifiManager;
        if (wifiManager != null) {
            this.wifiInfo = this.wifiManager.getConnectionInfo();
            wifiInfo.toString();
            wifiInfo.getSSID();
            new StringBuilder().append("wifiInfo.ipAddress = ").append(formatIpAddress(wifiInfo.getIpAddress()));
        }
        // Views are bound before the listeners are set up because setupListeners writes to these
        // fields and attaches handlers to them.
        bindViews();
        setupListeners();
        checkPermissions();
    }

    /**
     * Sets the states the link checks: 1 for a granted permission; the missing ones are asked
     * for, and onRequestPermissionsResult sets 1 or 0 from the answer.
     */
    private void checkPermissions() {
        permissionList = new ArrayList<String>();
        addMissingPermission(permissionList, android.Manifest.permission.ACCESS_WIFI_STATE);
        addMissingPermission(permissionList, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // A permission left out of the list is already granted, so its state is set to 1 here
        // without waiting for an answer.
        if (!permissionList.contains(android.Manifest.permission.ACCESS_WIFI_STATE)) wifiPermissionState = 1;
        if (!permissionList.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) locationPermissionState = 1;
        if (!permissionList.isEmpty()) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code check sits in the loop condition, so a result for any other code runs
        // no iterations; permissions and grantResults are read at the same index.
        for (int i = 0; requestCode == PERMISSION_REQUEST_CODE && i < grantResults.length; i++) {
            int state = grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            if (android.Manifest.permission.ACCESS_WIFI_STATE.equals(permissions[i])) wifiPermissionState = state;
            if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) locationPermissionState = state;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to this screen, such as coming back from the
        // system Wi-Fi settings, so the label shows the network joined there.
        refreshWifiInfo();
    }

    /**
     * Fetches a new WifiInfo on every call and rewrites the label with its SSID; if the Wi-Fi
     * service is missing, both wifiInfo and the label keep their earlier values.
     */
    public void refreshWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiManager = wifiManager;
        if (wifiManager != null) {
            this.wifiInfo = this.wifiManager.getConnectionInfo();
            String currentWifiText = getResources().getString(R.string.current_ke224cswifi) + wifiInfo.getSSID();
            this.currentWifiText.setText(currentWifiText);
        }
    }
}
