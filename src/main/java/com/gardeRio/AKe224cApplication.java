/*
 * Holds the process-wide state that the launch screen and other screens share: the WebSocket
 * client, a PlayerCore, the list of DVR and camera nodes, the message lists, user info, theme and
 * timestamp. onCreate sets nothing up until the privacy flag is saved as agreed. After that, or
 * when the launch screen calls initialize() on agreement, the client is configured, new empty
 * lists are made and a network callback is registered. Setters replace whole objects. The getters
 * for nodes, messages and the player core return the stored references, so callers share the same
 * lists.
 */
package com.gardeRio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.NonNull;

import com.Player.Core.PlayerCore;
import com.Player.Core.PlayerCore2;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.LogWriteThread;
import com.lorrera.device.config.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AKe224cApplication extends Application {
    private WebSocketClient clientCore;//连接服务器

    /**
     * Null until initialize() runs. setPlayNodes puts a new filtered list in its place rather than
     * changing this one.
     */
    private List<Ke224cPlayNode> playNodes;//节点列表，只包含DVR设备或者摄像头

    private PlayerCore playerCore;

    private ArrayList<Ke224cMessageInfo> messages;//消息列表

    private ArrayList<Ke224cMessageInfo> pendingMessages;

    private long timestamp = 0;//时间戳
    /**
     * Any value other than 1 makes the launch screen open AKe224cHome.
     */
    private int theme = 0;//界面风格，1为MainAKe224cStyle

    private Ke224cUserInfo userInfo;

    private boolean initialized;
    private LogWriteThread deviceConfig;

    /**
     * Counts onAvailable and onLost callbacks, so the first availability seen after registering
     * does not trigger a reconnect.
     */
    int networkChangeCount = 0;

    /**
     * 注册网络状态变化监听，网络恢复时重新连接服务器
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void registerNetworkCallback() {
        // The request is built with no added capabilities, and only availability that follows a
        // loss leads to a reconnect.
        ConnectivityManager connectivityManager =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        connectivityManager.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                // Worked sequence: the first onAvailable sees 0 and skips, leaving 1; onLost makes
                // it 2; the next onAvailable sees 2 and reconnects, leaving 3. A second
                // onAvailable with no loss in between sees 1 and skips, but every later one
                // reconnects.
                if (networkChangeCount > 1) {    //最初的回调不触发
                    // The reply handler only passes the message to its base class, so the
                    // reconnect result is not acted on here.
                    WebSocketClient.getInstance().reconnect("", new Handler(Looper.myLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                        }
                    });
                }

                networkChangeCount++;
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(@NonNull Network network) {
                networkChangeCount++;
                super.onLost(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        });
    }

    /**
     * Passes the field as it stands to DeviceConfig.filterNodes, and it is null before
     * initialize() or setPlayNodes.
     */
    public synchronized List<Ke224cPlayNode> getFilteredPlayNodes(){
       return DeviceConfig.filterNodes(playNodes);
    }
    /**
     * Builds the flat list shown as a tree. Each DVR is listed, followed, when its expanded flag
     * is set, by every camera whose parent id equals the DVR's dwNodeId; cameras with no parent id
     * are listed too. Example: [DVR A expanded, cam x under A, cam y with no parent, DVR B
     * collapsed, cam z under B] gives [A, x, y, B], and z stays hidden. The inner scan covers the
     * whole list for each expanded DVR.
     */
    public synchronized List<Ke224cPlayNode> getDisplayNodes() {
        List<Ke224cPlayNode> displayNodes = new ArrayList<>();

        // 一次遍历同时处理 DVR 和 Camera 节点
        List<Ke224cPlayNode> list = playNodes;
        for (int i = 0; i < list.size(); i++) {
            Ke224cPlayNode current = list.get(i);

            if (current.fke224cIsDvr()) {
                displayNodes.add(current);

                if (current.fke224cisExanble) {
                    // 展开时加入该DVR下的摄像头
                    for (int j = 0; j < list.size(); j++) {
                        Ke224cPlayNode camera = list.get(j);
                        if (camera.fke224cgetParentId().equals(current.fke224cgetNode().dwNodeId) &&
                                camera.fke224cisCamera()) {
                            // This sets the flag on the shared node object itself, so it stays set
                            // after the DVR is collapsed.
                            camera.fke224cparentIsDvr = true;
                            displayNodes.add(camera);
                        }
                    }
                }
            } else if (current.fke224cisCamera() && TextUtils.isEmpty(current.fke224cgetParentId())) {
                displayNodes.add(current);
            }
        }

        return displayNodes;
    }

    /**
     * Returns the stored list itself; the lock covers only the read of the field.
     */
    public synchronized List<Ke224cPlayNode> getPlayNodes() {
        return playNodes;
    }

    public synchronized PlayerCore getPlayerCore() {
        return playerCore;
    }

    /**
     * Returns null when external storage is not mounted, otherwise the storage root as a string.
     */
    public String getExternalStoragePath() {
        File mFile = null;
        String mPath = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFile = Environment.getExternalStorageDirectory();
        }

        if (mFile != null) {
            mPath = mFile.toString();
        }
        return mPath;
    }

    public ArrayList<Ke224cMessageInfo> getPendingMessages() {
        return pendingMessages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized ArrayList<Ke224cMessageInfo> getMessages() {
        return messages;
    }

    public int getThemeType() {
        return theme;
    }

    public synchronized Ke224cUserInfo getUserInfo() {
        return userInfo;
    }

    public LogWriteThread getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Must run before the getters return anything useful. It points the shared client at this
     * context, turns on auto reconnect, prepares the common file folder, creates a new
     * LogWriteThread and PlayerCore, and makes empty node and message lists. Calling it again
     * discards the current lists and player core and registers one more network callback.
     */
    public void initialize() {
        clientCore = WebSocketClient.getInstance();
        clientCore.setContext(this);
        PlayerCore2.advancedMode = true;
        WebSocketClient.setListener(null);
        WebSocketClient.autoReconnect = true;
        Ke224cConfig.fke224cinitCommonFileDir(this);
        deviceConfig = new LogWriteThread();
        playerCore = new PlayerCore();
        playNodes = new ArrayList<>();
        messages = new ArrayList<>();
        pendingMessages = new ArrayList<>();

        registerNetworkCallback();
    }

    /**
     * Returns true when any process of foreground importance lists this app's package; the loop
     * keeps scanning after a match, but the result stays true.
     */
    public boolean isAppInForeground(Context context) {
        boolean back = false;
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : appProcess.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        back = true;
                    }
                }
            }
        }
        return back;
    }

    /**
     * Once this is null, the launch screen treats the player as offline and sends the user to
     * login.
     */
    public synchronized void releasePlayerCore() {
        this.playerCore = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // Until the flag is saved, initialize() is skipped here; the launch screen calls it on
        // agreement, and before that the client fields and lists stay null.
        boolean agreePolicy = PrefUtils.getBoolean(this, "IS_Ke224c_AGREE_PRIVACY_POLICY", false);
        if (agreePolicy) {
            initialize();
        }
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Keeps only camera and DVR nodes, in their original order, in a new list. Other node types
     * are dropped, and the caller's list is not held.
     */
    public synchronized void setPlayNodes(List<Ke224cPlayNode> nodes) {
        List<Ke224cPlayNode> ke224cPlayNodes = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).fke224cisCamera() || nodes.get(i).fke224cIsDvr()) {
                ke224cPlayNodes.add(nodes.get(i));
            }
        }
        this.playNodes = ke224cPlayNodes;
    }

    public synchronized void setPlayerCore(PlayerCore playerCore) {
        this.playerCore = playerCore;
    }

    public void setPendingMessages(ArrayList<Ke224cMessageInfo> pendingMessages) {
        this.pendingMessages = pendingMessages;
    }

    public void setClientCore(WebSocketClient clientCore) {
        this.clientCore = clientCore;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public synchronized void setMessages(ArrayList<Ke224cMessageInfo> messages) {
        this.messages = messages;
    }

    public void setThemeType(int theme) {
        this.theme = theme;
    }

    public synchronized void setUserInfo(Ke224cUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setDeviceConfig(LogWriteThread deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

}
