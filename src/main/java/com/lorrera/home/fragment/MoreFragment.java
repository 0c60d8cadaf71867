/*
 * Builds the "more" menu screen once and reuses its view, sending every row click through one
 * onClick switch that opens the matching activity. In local mode the account row is hidden and the
 * settings row gets a different background. Logout shows a progress dialog, clears the play nodes,
 * marks the media list for reload and asks the websocket client to log out. The logout callback
 * cancels notifications, clears the auto-login preference and returns to the login screen.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.device.ApAKe224cWifiSetting;
import com.lorrera.device.WifiAKe224cTool;
import com.lorrera.home.AKe224cHelp;
import com.lorrera.home.AKe224cStatistics;
import com.lorrera.home.AKe224cThemes;
import com.lorrera.home.AboutAKe224cVersion;
import com.lorrera.home.HelpAKe224cAbout;
import com.lorrera.home.ImageAKe224cResource;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.AKe224cAccount;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class MoreFragment extends Fragment implements View.OnClickListener {

    private View moreView;
    private Button extraButton;
    private DrawerLayout drawerLayout;
    private Activity activity;
    LoadingDialog logoutDialog;
    private Button logoutButton;

    /**
     * Runs only for the first view creation. app must already be set by onCreate, and drawerLayout
     * must be set before this point or the menu button stays hidden.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {

        moreView = inflater.inflate(com.lorrera.cctv.lite.R.layout.l_ke224cl_fragment_more, container, false);
        logoutButton = (Button) moreView.findViewById(com.lorrera.cctv.lite.R.id.moreke224cidlogout);
        // Checked only once because the view is cached, so a drawer supplied later never shows
        // this button again.
        if (drawerLayout != null) {
            moreView.findViewById(com.lorrera.cctv.lite.R.id.ke224cidmenu_btn).setOnClickListener(this);
        } else {
            moreView.findViewById(com.lorrera.cctv.lite.R.id.ke224cidmenu_btn).setVisibility(View.GONE);
        }
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidimage).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224ciddata_count).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidhelp_wifi_set).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidsettings).setOnClickListener(this);

        TextView aboutText = (TextView) moreView.findViewById(com.lorrera.cctv.lite.R.id.aboutke224cid);
        // Joins the about title and the app name with one space.
        aboutText.setText(getString(com.lorrera.cctv.lite.R.string.ke224csabouttitle) + " " + getString(com.lorrera.cctv.lite.R.string.ke224csapp_name));

        // A null user info is treated as not local, so the account row stays visible.
        Ke224cUserInfo userinfo = app.getUserInfo();
        if (userinfo != null && userinfo.isLocalMode()) {
            moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidaccount).setVisibility(View.GONE);
            moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidsettings)
                    .setBackgroundResource(com.lorrera.cctv.lite.R.drawable.p_ke224cc__item3_selector);
        }
        // The listener is attached even when the row is hidden; a GONE view receives no clicks.
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidaccount).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidupdate).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidwifi_settings).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidhelp_about).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidabout).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidthemes).setOnClickListener(this);
        moreView.findViewById(com.lorrera.cctv.lite.R.id.rlke224cidshare).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    /**
     * Assigned in onCreate from the activity's application context; the cast fails unless the
     * application is an AKe224cApplication.
     */
    public AKe224cApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this.getActivity();
        app = (AKe224cApplication) activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and returned again on later calls, which keeps its listeners
        // and visibility settings.
        if (moreView == null) {
            initView(inflater, container);
        }
        // The cached view is detached from its previous container, since a View may have only one
        // parent.
        ViewGroup parent = (ViewGroup) moreView.getParent();
        if (parent != null) {
            parent.removeView(moreView);
        }

        return moreView;
    }

    Handler handler = new Handler();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case com.lorrera.cctv.lite.R.id.ke224cidmenu_btn:
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.START);
                break;
            case com.lorrera.cctv.lite.R.id.moreke224cidlogout:
                // A new dialog is built for each logout tap and dismissed only in the logout
                // callback.
                logoutDialog = new LoadingDialog(activity);
                logoutDialog.setMessageRes(com.lorrera.cctv.lite.R.string.ac_ke224csloginout);
                logoutDialog.show();
                WebSocketClient webSocketClient = WebSocketClient.getInstance();

                // Play nodes are cleared and the media list is flagged before the server replies,
                // so both happen even if no reply ever arrives.
                app.getPlayNodes().clear();
                // Makes MediaListFragment rescan its directories the next time its view is
                // created.
                MediaListFragment.needReload = true;
                // onClick runs on the main thread, so this Handler binds to the main looper. Any
                // message it receives runs the same cleanup, whatever its content.
                webSocketClient.logout(1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // Removes every notification this app has posted.
                        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancelAll();
                        logoutDialog.dismiss();
                        /**
                         * 清除自动登录记录
                         */
                        SharedPreferences sp = getActivity()
                                .getSharedPreferences(AKe224cAccount.class.getSimpleName(), 0);
                        // The preferences file is named after AKe224cAccount's simple class name
                        // and opened with mode 0, which is private to the app.
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("LOGIN_Ke224cAUTO", 0);
                        // commit writes synchronously, so the auto-login value is stored before
                        // the login screen starts.
                        edit.commit();
                        startActivity(new Intent(activity, UserAKe224cLogin.class));
                        // Finishing the host activity keeps Back from returning to the logged-in
                        // screens.
                        activity.finish();
                    }
                });
                break;
            // Each remaining case maps one row id to one activity and starts it with no extras.
            case com.lorrera.cctv.lite.R.id.rlke224cidaccount:
                i = new Intent(activity, AKe224cAccount.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidimage:
                i = new Intent(activity, ImageAKe224cResource.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224ciddata_count:
                i = new Intent(activity, AKe224cStatistics.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidwifi_settings:
                i = new Intent(activity, WifiAKe224cTool.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidhelp_wifi_set:
                i = new Intent(activity, ApAKe224cWifiSetting.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidhelp_about:
                i = new Intent(activity, HelpAKe224cAbout.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidupdate:
                i = new Intent(activity, AboutAKe224cVersion.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidsettings:
                i = new Intent(activity, NativeAKe224cSetting.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidabout:
                i = new Intent(activity, AKe224cHelp.class);
                startActivity(i);
                break;
            case com.lorrera.cctv.lite.R.id.rlke224cidthemes:
                i = new Intent(activity, AKe224cThemes.class);
                startActivity(i);
                break;

        }


    }

}
