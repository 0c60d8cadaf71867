/*
 * Backs a settings screen that loads alarm options and playback preferences, shows them on
 * switches, and writes each change back. onCreate reads the stored values into fields before
 * initViews runs. initViews sets each switch's state before attaching its listener, so restoring
 * state saves nothing. One SettingCheckedListener type handles every switch by view id: alarm
 * toggles rewrite the alert option file, playback toggles write preferences, and the hidden
 * head-type switch goes through a confirmation dialog that restarts the socket client. fluentMode
 * and headType are static, so every instance of this activity shares them.
 */
package com.lorrera.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.web.websocket.WebSocketClient;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMyDialog;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.DisarmRequest;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.user.data.Ke224cAlertOption;
import com.lorrera.user.message.Ke224cAlarmUtils;
import com.lorrera.view.widget.custom.PtzChooseDialog;
import com.gardeRio.AKe224cApplication;
import com.stream.NetCamProtocol;

public class NativeAKe224cSetting extends BaseActivity {
    private Button backButton; // 返回按钮
    /**
     * Preference keys read in onCreate and written by SettingCheckedListener; the scale and fluent
     * entries hold 1 for on and 0 for off, while the head-type entry holds 1 or 2.
     */
    public static final String VIDEO_SCALE_KEY = "video_Ke224cscale"; // 视频拉伸key值
    public static final String FLUENT_KEY = "PLAY_Ke224cFLUENT";
    public static final String HEAD_TYPE_KEY = "HTTPS_Ke224cHEAD";
    private SwitchCompat cbWurao;
    private SwitchCompat cbVoice; // 报警声音开关
    private SwitchCompat scaleSwitch; // 视频拉伸SWITCH
    private SwitchCompat fluentSwitch;
    private SwitchCompat headTypeSwitch;
    /**
     * Loaded from VIDEO_SCALE_KEY in onCreate and used only to preset the scale switch; toggling
     * that switch writes the preference but leaves this field as loaded.
     */
    public int scaleMode = 0; // 是否开启视频拉伸
    /**
     * Static, so the value is shared by every instance of this activity; onCreate reloads it and
     * the fluent switch handler updates it.
     */
    public static int fluentMode = 0;
    public static int headType = 1; // 1 by default, 2 while the head type switch is on
    private AKe224cApplication app;
    PtzChooseDialog ptzDialog;
    /**
     * Defaults to 4, which onCreate passes as the fallback when reading the progressKe224clength
     * preference; the PTZ chooser callback overwrites both the field and the preference.
     */
    private int ptzValue = 4;
    TextView ptzText;
    /**
     * Row holding the head-type switch; it starts hidden, only a long press on btn_show_function
     * reveals it, and Cancel or a confirmed change hides it again.
     */
    View specialHeadView;

    /**
     * Read from and saved to Ke224cConfig.fke224cSETTING_PATH as a whole object; ckwurao and
     * ckVioce use 1 for on and 0 for off.
     */
    Ke224cAlertOption alertOption;//报警开关
    SharedPreferences.Editor prefsEditor;
    private Ke224cMyDialog headTypeDialog;

    /**
     * Subscribes to clicks on the view and requests the given permission through RxPermissions on
     * each one; a refusal only shows a toast, and this subscription does not change the switch's
     * checked state.
     */
    @SuppressLint("CheckResult")
    private void clickPermission(View view, String permissionString) {
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        RxView.clicks(view)
                .compose(rxPermissions.ensure(permissionString))
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grantedPush) {// 通过申请 true 未通过  false
                        if (!grantedPush) {// 没有通过动态申请
                            Ke224cShow.fke224ctoast(getApplicationContext(),
                                    R.string.permission_ke224csstorage_note_2);
                        }
                    }
                });
    }


    /**
     * Shared exit path for both the hardware back key and the on-screen back button.
     */
    public void exitActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_ke224cl_lnative_setting);
        app = (AKe224cApplication) getApplication();
        // This literal key must match the one written by the PTZ chooser callback in
        // SettingClickListener; the current field value is passed as the fallback.
        ptzValue = PrefUtils.getInt(this, "progressKe224clength", ptzValue);
        alertOption = AlarmSettingStore.loadAlertOption(Ke224cConfig.fke224cSETTING_PATH);
        // scaleMode, fluentMode and headType must be read before initViews, because it uses them
        // to preset the switches.
        scaleMode = PrefUtils.getInt(this, VIDEO_SCALE_KEY, scaleMode);
        fluentMode = PrefUtils.getInt(this, FLUENT_KEY, fluentMode);
        headType = PrefUtils.getInt(this, HEAD_TYPE_KEY, headType);
        initViews();
    }


    /**
     * 返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by finishing directly and returning true, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化UI
     */
    public void initViews() {
        SettingClickListener settingClickListener = new SettingClickListener();
        backButton = (Button) findViewById(R.id.ke224cidback_btn);
        headTypeSwitch = (SwitchCompat) findViewById(R.id.tgke224cidhead_type);
        fluentSwitch = (SwitchCompat) findViewById(R.id.tgke224cidfluent);
        cbWurao = (SwitchCompat) findViewById(R.id.ke224cidcbwurao);
        scaleSwitch = (SwitchCompat) findViewById(R.id.tgke224cidscale_screen);
        cbVoice = (SwitchCompat) findViewById(R.id.ke224cidcbvoice);
        ptzText = (TextView) findViewById(R.id.tvke224cidptz);
        specialHeadView = (RelativeLayout) findViewById(R.id.rlke224cidspecialHeadView);
        // The head-type row is hidden on every creation; FunctionLongClickListener is the only
        // code that reveals it.
        specialHeadView.setVisibility(View.GONE);
        findViewById(R.id.layoutke224cidptz).setOnClickListener(settingClickListener);
        findViewById(R.id.layoutke224cidcancel_all_alarm).setOnClickListener(settingClickListener);
        findViewById(R.id.btn_show_function).setOnLongClickListener(new FunctionLongClickListener());

        backButton.setOnClickListener(settingClickListener);

        // Concatenating with an empty string turns the int into text; passing the int alone would
        // make TextView treat it as a string resource id.
        ptzText.setText("" + ptzValue);


        // Each setChecked below runs before that switch's listener is attached, so presetting the
        // stored state does not save it again, change the mute state or open the head-type dialog.
        if (1 == alertOption.ckwurao) {
            cbWurao.setChecked(true);
        } else {
            cbWurao.setChecked(false);
        }
        if (1 == alertOption.ckVioce) {
            cbVoice.setChecked(true);
        } else {
            cbVoice.setChecked(false);
        }
        scaleSwitch.setChecked(scaleMode == 1);
        fluentSwitch.setChecked(fluentMode == 1);

        // headType 2 maps to checked and 1 to unchecked.
        headTypeSwitch.setChecked(headType == 2);
        headTypeSwitch.setOnCheckedChangeListener(new SettingCheckedListener());
        // The permission hook and the checked listener are separate listeners on the same switch:
        // a click triggers the permission request and also toggles the switch, and
        // SettingCheckedListener handles that toggle whatever the permission result.
        clickPermission(cbWurao, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cbWurao.setOnCheckedChangeListener(new SettingCheckedListener());
        clickPermission(cbVoice, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cbVoice.setOnCheckedChangeListener(new SettingCheckedListener());
        clickPermission(scaleSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scaleSwitch.setOnCheckedChangeListener(new SettingCheckedListener());
        clickPermission(fluentSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fluentSwitch.setOnCheckedChangeListener(new SettingCheckedListener());

    }



    /**
     * Applies a mute state to the application's PlayerCore on a new thread; the cbWurao handler
     * passes the negated checked state, so checking cbWurao calls setMute(false) and unchecking it
     * calls setMute(true).
     */
    class AudioSwitchThread extends Thread {
        boolean enabled;


        public AudioSwitchThread(boolean enabled) {
            this.enabled = enabled;

        }

        public boolean getEnabled() {//静音状态
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void run() {
            PlayerCore playCore = app.getPlayerCore();
            // When the application returns no PlayerCore, the mute change is skipped.
            if (playCore != null) {
                playCore.setMute(enabled);//静音
            }
            // Thread.run with no Runnable target does nothing, so this call adds no work.
            super.run();
        }


    }

    /**
     * Before showing the head-type row, it resyncs the switch to the stored headType with the
     * listener detached, so the resync cannot open the confirmation dialog; this also undoes a
     * toggle that Cancel left in place.
     */
    class FunctionLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.btn_show_function:
                    if (specialHeadView.getVisibility() == View.GONE || specialHeadView.getVisibility() == View.INVISIBLE) {
                        headTypeSwitch.setOnCheckedChangeListener(null);
                        headTypeSwitch.setChecked(headType == 2);
                        headTypeSwitch.setOnCheckedChangeListener(new SettingCheckedListener());
                        specialHeadView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Returning false reports the long press as not consumed.
            return false;
        }

    }

    /**
     * A new instance is attached to each switch, and all of them dispatch on the view id; only the
     * head-type branch defers its effect until the user confirms a dialog.
     */
    class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checkedId) {

            if (button.getId() == R.id.ke224cidcbwurao) {
                new AudioSwitchThread(!checkedId).start();
                if (checkedId) {
                    alertOption.ckwurao = 1;
                } else {
                    alertOption.ckwurao = 0;
                }
                // The whole alertOption, including ckVioce, is rewritten on each change, so both
                // flags always go to the one file together.
                AlarmSettingStore.save(alertOption, Ke224cConfig.fke224cSETTING_PATH);// 保存报警设置
            } else if (button.getId() == R.id.ke224cidcbvoice) {
                if (checkedId) {
                    alertOption.ckVioce = 1;
                } else {
                    alertOption.ckVioce = 0;
                }
                AlarmSettingStore.save(alertOption, Ke224cConfig.fke224cSETTING_PATH);// 保存报警设置
                // The notification builder is rebuilt with the same alertOption object that was
                // just updated, so it receives the new ckVioce value.
                Ke224cAlarmUtils.initCustomPushNotificationBuilder(NativeAKe224cSetting.this, alertOption);
            } else if (button.getId() == R.id.tgke224cidscale_screen) {
                // Only the preference changes here; the scaleMode field keeps the value loaded in
                // onCreate.
                PrefUtils.putInt(NativeAKe224cSetting.this, VIDEO_SCALE_KEY, checkedId ? 1 : 0);
            } else if (button.getId() == R.id.tgke224cidfluent) {
                // The static field is updated along with the preference, so fluentMode matches the
                // switch without a reload.
                fluentMode = checkedId ? 1 : 0;
                PrefUtils.putInt(NativeAKe224cSetting.this, FLUENT_KEY, checkedId ? 1 : 0);
            } else if (button.getId() == R.id.tgke224cidhead_type) {
                // Built once on the first head-type change, then reused; the switch has already
                // toggled when the dialog opens, so Cancel leaves the switch in its new position
                // while headType keeps the old value.
                if (headTypeDialog == null) {
                    headTypeDialog = new Ke224cMyDialog.Builder(NativeAKe224cSetting.this)
                            .setMessage("Be careful! \nMake sure that you are changing the connection to server?")
                            .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // the dialog is reused, so the switch is read when confirming
                                    int selectedType = headTypeSwitch.isChecked() ? 2 : 1;
                                    // Example: with headType 1 and the switch turned on,
                                    // selectedType is 2, which is stored, passed to
                                    // NetCamProtocol, and followed by a WebSocketClient restart;
                                    // if the switch was turned back before confirming, the types
                                    // match and nothing is stored or restarted.
                                    if (headType == selectedType) {
                                        return;
                                    }
                                    headType = selectedType;
                                    PrefUtils.putInt(NativeAKe224cSetting.this, HEAD_TYPE_KEY, selectedType);
                                    NetCamProtocol.setHeadType(headType);
                                    WebSocketClient.getInstance().restart();
                                    Ke224cShow.fke224ctoast(NativeAKe224cSetting.this, "ClientCore has been restarted! The function of preview and playback may be affected.");
                                    specialHeadView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    specialHeadView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            }).create();
                }
                // Keeps the reused dialog from being shown again while it is already on screen.
                if (!headTypeDialog.isShowing()) {
                    headTypeDialog.show();
                }
            }
        }

    }

    /**
     * Handles the back button, the cancel-all-alarms row and the PTZ row, each found by view id.
     */
    public class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ke224cidback_btn:
                    exitActivity();// 退出Activity
                    break;
                case R.id.layoutke224cidcancel_all_alarm:
                    // Asks for confirmation before sending; the negative button has no listener,
                    // so it only closes the dialog.
                    new AlertDialog.Builder(NativeAKe224cSetting.this)
                            .setTitle(getResources().getString(R.string.cancel_all_ke224csalarm))
                            .setMessage(getResources().getString(R.string.cancel_all_ke224csalarm_message))
                            .setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
                                @Override
                                @SuppressLint("HandlerLeak")
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Sends a disarm request of type 4 with empty strings and null
                                    // as its first arguments; the Handler is created on the UI
                                    // thread inside the click callback, so the reply is handled
                                    // there, with what 0 read as success and any other value as
                                    // failure.
                                    new DisarmRequest(NativeAKe224cSetting.this, "", "", null,
                                            new Handler() {

                                                @Override
                                                public void handleMessage(Message msg) {

                                                    if (msg.what == 0) {
                                                        Ke224cShow.fke224ctoast(NativeAKe224cSetting.this, R.string.cancel_all_ke224csalarm_success);
                                                    } else {
                                                        Ke224cShow.fke224ctoast(NativeAKe224cSetting.this, R.string.cancel_all_ke224csalarm_faild);
                                                    }
                                                }

                                            }).setRequestType(4).sendDisarm();

                                }
                            })
                            .setNegativeButton(R.string.ke224csnegative, null)
                            .show();
                    break;


                case R.id.layoutke224cidptz:
                    // Created once, with the ptzValue at first open and 10 as its last argument;
                    // later opens reuse the same dialog.
                    if (ptzDialog == null) {
                        ptzDialog = new PtzChooseDialog(NativeAKe224cSetting.this, R.style.ke224cstMMTheme_DataSheet, getString(R.string.native_ke224csptz), ptzValue, new PtzChooseDialog.PtzSelectedListener() {
                            @Override
                            public void onPtzSelected(int index) {
                                // The chooser reports a zero-based index: index 3 is shown and
                                // stored as 4, the default value.
                                ptzText.setText("" + (index + 1));
                                ptzValue = index + 1;
                                PrefUtils.putInt(NativeAKe224cSetting.this, "progressKe224clength", ptzValue);
                            }
                        }, 10);
                    }
                    // Before each show, the dialog is given the current ptzValue, because the
                    // value passed at creation no longer matches after a selection.
                    ptzDialog.setCurrentIndex(ptzValue);
                    ptzDialog.show();
                    break;
            }

        }

    }

}
