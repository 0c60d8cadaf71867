/*
 * Startup screen: it shows the privacy dialog until the user agrees, then reads the saved login
 * file and checks whether the shared client is already logged in. A logged-in client goes straight
 * to a home screen. Otherwise the four runtime permissions may be requested, only when the stored
 * interval has passed. After all results arrive, or when no prompt is due, push is enabled, the
 * server host is set up and the best server is queried. Home or login opens 2000 ms after the
 * reply. The messageHandler counter joins the separate permission callbacks into one step.
 */
package com.gardeRio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.PlayerLog;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.WebSocketClient;
import com.dialog.PrivacyDialog;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfigXml;
import com.lorrera.data.Ke224cLanguageInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.device.config.Logger;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.AKe224cPrivacy;
import com.lorrera.home.MainAKe224cStyle;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.user.message.Ke224cAlarmUtils;
import com.stream.NetCamProtocol;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AKe224cLaunch extends BaseActivity {

    public static final String TAG = "Ke224cLaunch";

    /**
     * Preference key for the time of the last finished permission round. messageHandler writes it
     * and requestPermissionsIfNeeded reads it.
     */
    static final String PERMISSION_TIME_KEY = "lastShowPermissionKe224cTime";
    /**
     * Codes posted by handlePermissionResult. messageHandler counts these messages without
     * checking which code arrived.
     */
    public static final int MSG_PERMISSION_GRANTED = 10;
    public static final int MSG_PERMISSION_RATIONALE = 11;
    public static final int MSG_PERMISSION_DENIED = 12;
    public static final int MSG_NONE = -1;
    public static final int MSG_CANCEL = -3;

    public static final int PERMISSION_REQUEST_CODE = 4;
    private boolean permissionRequested;

    private FrameLayout splashContainer;
    ImageView adBottomImage;
    ImageView loadingImage;
    AnimationDrawable splashAnimation;
    ImageView iconImage;

    AKe224cApplication app;

    private Handler delayHandler;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            permissionIndex++;
            int status = msg.what;

            // 所有权限结果返回后再连接服务器
            if (permissionIndex < permissions.length) {
                return;
            }

            PrefUtils.putLong(AKe224cLaunch.this, PERMISSION_TIME_KEY, System.currentTimeMillis());
            WebSocketClient client = WebSocketClient.getInstance();
            Ke224cAlarmUtils.openPush(AKe224cLaunch.this);

            connectToServer(client);
        }
    };

    /**
     * All four are requested together even when only some are missing, so the array length is the
     * count messageHandler waits for.
     */
    String[] permissions = {

            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_WIFI_STATE,
    };

    /**
     * Filled in onCreate; only its size is used, to decide whether a prompt is needed.
     */
    List<String> missingPermissions = new ArrayList<>();
    /**
     * Reset to 0 before each request round so the count starts again.
     */
    int permissionIndex = 0;
    private boolean launched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_llogo);
        // connectToServer reads these static values later, when it sets up the host.
        DeviceConfigDefaults.vendorId = "YOUR_VENDOR_ID";
        DeviceConfigDefaults.serverHost = "server.example";

        loadingImage = findViewById(R.id.ke224cidloading_img);
        loadingImage.setVisibility(View.GONE);
        iconImage = findViewById(R.id.ke224cidicon2);
        iconImage.setVisibility(View.VISIBLE);

        app = (AKe224cApplication)getApplicationContext();

        // A stored theme of 1 later selects MainAKe224cStyle; any other value selects AKe224cHome.
        int theme = PrefUtils.getInt(this, "theme", 0);
        // The header type defaults to 1, and only the value 2 is passed on to NetCamProtocol here.
        NativeAKe224cSetting.headType = PrefUtils.getInt(this, "HTTPS_Ke224cHEAD", 1);
        if (NativeAKe224cSetting.headType == 2) {
            NetCamProtocol.setHeadType(NativeAKe224cSetting.headType);
        }

        app.setThemeType(theme);
        // Path of the saved login XML that checkLoginAndNavigate() reads: the app's data folder.
        DeviceConfigDefaults.configXmlPath = getApplicationInfo().dataDir + "//" + DeviceConfigDefaults.configXmlName;
        // Runs before the dialog, so missingPermissions is filled by the time
        // requestPermissionsIfNeeded reads it.
        collectMissingPermissions();
        this.splashContainer = (FrameLayout)findViewById(R.id.ke224cidsplash_container); // 啟動頁容器
        this.adBottomImage = (ImageView)findViewById(R.id.ke224cidiv_ad_bottom); // 底部圖標
        this.delayHandler = new Handler(); // 延遲處理器
        Ke224cLanguageInfo info = new Ke224cLanguageInfo(this);

        boolean agreePolicy = PrefUtils.getBoolean(this, "IS_Ke224c_AGREE_PRIVACY_POLICY", false);
        if (!agreePolicy)
        {
            PrivacyDialog.show(this, info.fke224cisZh(), new PrivacyDialog.OnPrivacyListener() {
                @Override
                public void onDisagree() {
                    finish();
                }//不同意退出
                @Override
                public void onAgree() {
                    PrefUtils.putBoolean(AKe224cLaunch.this, "IS_Ke224c_AGREE_PRIVACY_POLICY", true);
                    // initialize() must come before checkLoginAndNavigate, because only there does
                    // the shared client get its context and the app get its player core and node
                    // list, which this path reads.
                    app.initialize();
                    AKe224cLaunch.this.checkLoginAndNavigate();
                }
                @Override
                public void onViewPolicy() {
                    // Opens the policy screen.
                    Intent intent= new Intent(AKe224cLaunch.this,AKe224cPrivacy.class);
                    startActivity(intent);
                }
            });
        }
        else {
            checkLoginAndNavigate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    public void connectToServer(WebSocketClient client) {
        app.setClientCore(client);
        int language = BitmapLoader.getLanguage(this);
        Logger.debug("setupHost language: " + language);
        DeviceConfigDefaults.deviceUuid = AlarmSettingStore.getDeviceUuid(getApplicationContext());

        client.setupHost(
                DeviceConfigDefaults.serverHost, 6203, DeviceConfigDefaults.deviceUuid, language, DeviceConfigDefaults.vendorId, AlarmSettingStore.getClientTag(this), "", ""
        );

        client.queryBestServer(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A 200 header code stores the pay server as "ip:port", any other code shows a
                // connection-failure toast, and a null response or header does neither.
                ResponseServer response = (ResponseServer)msg.obj;
                if ((response != null) && (response.h != null)) {
                    if (response.h.e == 200) {
                        DeviceConfigDefaults.payServer = response.b.pay_ip + ":" + response.b.pay_port;
                    } else {
                        Ke224cShow.fke224ctoast(AKe224cLaunch.this, R.string.ke224csconnectserverfail);
                    }
                }
                navigateToNextScreen();
                super.handleMessage(msg);
            }
        });
    }

    private void collectMissingPermissions() {
        PackageManager pkManager = this.getPackageManager();
        missingPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
    }

    private void navigateToNextScreen() {
        // After 2000 ms, and only if the screen is not already finishing, home is chosen when a
        // player core exists, is online and at least one node is loaded; otherwise login opens.
        // Both intents clear the task, so back cannot return to this screen.
        this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AKe224cLaunch.this.isFinishing()) {
                    return;
                }
                PlayerCore playerCore = AKe224cLaunch.this.app.getPlayerCore();
                List<Ke224cPlayNode> nodes = AKe224cLaunch.this.app.getPlayNodes();

                Intent intent;
                if (playerCore != null && playerCore.isOnline() && nodes != null && nodes.size() > 0) {
                    //获取存在用户在线记录,进入主页
                   if (AKe224cLaunch.this.app.getThemeType() == 1) {
                        intent = new Intent(AKe224cLaunch.this, MainAKe224cStyle.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                               | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent = new Intent(AKe224cLaunch.this, AKe224cHome.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    AKe224cLaunch.this.startActivity(intent);
                } else {
                    //新建用户登入框
                    AKe224cLaunch.this.startActivity(new Intent(AKe224cLaunch.this, UserAKe224cLogin.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }

                AKe224cLaunch.this.finish();
            }
        }, 2000L);
    }

    /**
     * Reads the saved login file if it exists and copies its user name, and the password when it
     * was remembered, into DeviceConfigDefaults. A logged-in client then opens home at once;
     * otherwise the flow goes on to permissions and the server connection. An error while reading
     * the file is printed, and the login check still runs.
     */
    public void checkLoginAndNavigate() {
        WebSocketClient client = WebSocketClient.getInstance();
        PlayerLog.initLogFile(this, null);
        Ke224cConfigXml xml = new Ke224cConfigXml();
        try {
            if ((new File(DeviceConfigDefaults.configXmlPath).exists())) {
                xml.fke224cparseXml(xml.fke224cgetXml(DeviceConfigDefaults.configXmlPath));
                // If the saved server differs from the configured host, the stored login on the
                // client is cleared. The saved user name is still copied afterwards, and the
                // password too when it was remembered (only then is it saved).
                if (!xml.fke224cserver.equals(DeviceConfigDefaults.serverHost)) {
                    client.clearLoginInfo();
                }
                DeviceConfigDefaults.userName = xml.fke224cusername;
                if (xml.fke224crememberPassword)
                    DeviceConfigDefaults.password = xml.fke224cpassword;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (client != null && client.isLoggedIn()) {
            // Unlike navigateToNextScreen, this start sets no task flags; the theme picks the home
            // class in the same way.
            startActivity(new Intent(this, app.getThemeType() == 1 ? MainAKe224cStyle.class : AKe224cHome.class));
            finish();
        } else {
            requestPermissionsIfNeeded();
        }
    }

    private void requestPermissionsIfNeeded() {
        // A prompt round happens only when some permission is missing and more than 4147200000 ms
        // have passed since the stored time. With no stored time, the default 0 makes the interval
        // equal to the current clock value, so the first launch that lacks permissions prompts. In
        // every other case push is enabled and the connection starts at once.
        if (missingPermissions.size() > 0) {
            long lastShowTime = PrefUtils.getLong(this, PERMISSION_TIME_KEY, 0l);
            long intervalTime = System.currentTimeMillis() - lastShowTime;
            if (intervalTime > 4147200000l) {
                permissionIndex = 0;
                requestPermissions(permissions);
                return;
            }
        }
        //直接登入账户
        Ke224cAlarmUtils.openPush(this);
        connectToServer(WebSocketClient.getInstance());
    }

    @SuppressLint("CheckResult")
    public void requestPermissions(String... permissions) {
        // requestEach emits one Permission for each requested name, which is what lets
        // messageHandler count up to the array length.
        new RxPermissions(this)
                .requestEach(permissions)
                .subscribe(this::handlePermissionResult);
    }

    /**
     * Each outcome posts exactly one message: granted, denied with a rationale allowed, or denied
     * for good. The last two carry the permission name in obj.
     */
    private void handlePermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            messageHandler.sendEmptyMessage(MSG_PERMISSION_GRANTED);
        } else if (permission.shouldShowRequestPermissionRationale) {
            // Denied permission without ask never again
            new StringBuilder().append(permission.name).append(this.getResources().getString(R.string.permission_ke224csnote_1));

            final Message msg = new Message();
            msg.what = MSG_PERMISSION_RATIONALE;
            msg.obj = permission.name;

            messageHandler.sendMessage(msg);
        } else {
            // Denied permission with ask never again
            new StringBuilder().append(permission.name).append(this.getResources().getString(R.string.permission_ke224csnote_2));
            final Message msg = new Message();
            msg.what = MSG_PERMISSION_DENIED;
            msg.obj = permission.name;
            messageHandler.sendMessage(msg);
        }
    }

}
