/*
 * Runs one-shot configuration calls against cameras. Each public call builds a NetCamProtocol,
 * open() creates and connects it, the call does its work, and close() disconnects and destroys it,
 * so no connection outlives the call. Open connections are tracked in a shared set, so stopAll and
 * shutdown can cut off calls that are still blocked in connect or a command. Failures go into one
 * lastError shared by all threads; the int-returning calls hand it back and callers can also read
 * it through getLastError. A separate engine object is kept for the LAN search between
 * startLanSearch and stopLanSearch.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TCameraParam;
import com.Player.Source.TDevIpInfo;
import com.Player.Source.TSearchDev;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.stream.NetCamProtocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Device core: configures cameras through the device engine. Every call is blocking and meant for
 * a worker thread: it opens its own connection (create, connect), does its work and closes it
 * again. A device is named by its node's connection string (see TDevNodeInfor), or by address or
 * device id with user and password.
 */
public class PlayerCore {

    /** Connection by IP address and port. */
    public static final int CONN_MODE_ADDRESS = 1;
    /**
     * Aliases: both names of each mode hold the same value, so either may be used.
     */
    public static final int CONN_MODE_DIRECT = CONN_MODE_ADDRESS;
    /** Connection by device id (UMID, through the P2P server). */
    public static final int CONN_MODE_DEVICE_ID = 2;
    public static final int CONN_MODE_UMID = CONN_MODE_DEVICE_ID;
    public static final int DEFAULT_CONN_MODE = CONN_MODE_DEVICE_ID;

    /** JSON custom function addressed by IP or device id with user and password. */
    public static final int FUNC_CUSTOM_ADDRESSED = 2306867;

    /** true: local recordings are muxed through the ffmpeg command line instead of writemp4Ex. */
    public static boolean T1 = false;

    /**
     * Connections currently open, guarded by the set's own monitor. A connection is added before
     * connect and removed in close, so stopAll can reach one while it still blocks.
     */
    private final Set<NetCamProtocol> sessions = new HashSet<>();
    /**
     * Engine object of the running LAN search, or null. startLanSearch replaces it and
     * stopLanSearch clears it.
     */
    private NetCamProtocol lanSearch;
    /**
     * Set by shutdown and never cleared, so open() refuses every later connection.
     */
    private volatile boolean shutDown;
    private volatile boolean mute;
    /**
     * Last failure code from any call on any thread, so a concurrent call can overwrite it before
     * the caller reads it.
     */
    private volatile int lastError;

    public PlayerCore() {
        this(null);
    }

    /** The context is the caller's screen; the device calls do not need it. */
    public PlayerCore(Context context) {
    }

    // ------------------------------------------------------------------ connections

    private NetCamProtocol open(NetCamProtocol camera, long created) {
        // After shutdown, the newly made engine object is destroyed at once and the call fails
        // with -1.
        if (shutDown) {
            lastError = -1;
            camera.destroyCamera();
            return null;
        }
        // A creation result of 0 means the camera object could not be made. The engine's own error
        // is kept when it has one; otherwise -1 is stored.
        if (created == 0) {
            lastError = camera.getLastError() != 0 ? camera.getLastError() : -1;
            camera.destroyCamera();
            return null;
        }
        // Registered before the blocking connect, so stopAll on another thread can disconnect it
        // while it is still connecting.
        synchronized (sessions) {
            sessions.add(camera);
        }
        long ret = camera.connect();
        // A result of 0 or below is the failure code (e.g. -112 for an offline device) and is kept
        // for getLastError. close also removes the connection from the set.
        if (ret <= 0) {
            lastError = (int) ret;
            close(camera);
            return null;
        }
        return camera;
    }

    private NetCamProtocol openNode(String connParam) {
        NetCamProtocol camera = new NetCamProtocol();
        return open(camera, camera.createCamera(connParam));
    }

    /**
     * Ends a connection for good: disconnect, destroy, then drop it from the tracked set. Callers
     * close every connection they opened once their work is done.
     */
    private void close(NetCamProtocol camera) {
        camera.disconnect();
        camera.destroyCamera();
        synchronized (sessions) {
            sessions.remove(camera);
        }
    }

    /**
     * Sends one command over a connection from open() and closes it in finally, even when
     * sendCommand throws, so each connection serves a single command. A null camera means open()
     * already failed and set lastError.
     */
    private byte[] command(NetCamProtocol camera, int func, byte[] json) {
        if (camera == null) {
            return null;
        }
        try {
            DevResponse response = camera.sendCommand(func, json);
            // A negative ret is a transport failure and is kept as lastError; a null response
            // counts as -1. A delivered reply is returned as its UTF-8 bytes.
            if (response == null || response.ret < 0 || response.responseJson == null) {
                lastError = response == null ? -1 : response.ret;
                return null;
            }
            return response.responseJson.getBytes(StandardCharsets.UTF_8);
        } finally {
            close(camera);
        }
    }

    // ------------------------------------------------------------------ JSON custom functions

    /** JSON request to the device of a node; the reply JSON, or null when it could not be sent. */
    public byte[] callCustomFunc(String devId, int func, byte[] json) {
        // devId is the node's whole connection string, handed unchanged to createCamera.
        return command(openNode(devId), func, json);
    }

    public byte[] callCustomFuncByAddress(int vendorId, String address, int port, String user, String password,
                                          int func, byte[] json) {
        // Addressed by IP and port with credentials instead of a connection string. open() still
        // applies the same shutdown, creation and connect checks.
        NetCamProtocol camera = new NetCamProtocol();
        return command(open(camera, camera.createCameraWithAddress(vendorId, address, port, user, password, 0, 1)),
                func, json);
    }

    public byte[] callCustomFuncById(String devId, String user, String password, int func, byte[] json) {
        NetCamProtocol camera = new NetCamProtocol();
        return command(open(camera, camera.createCameraWithHost(0, devId, user, password, 0, 1)), func, json);
    }

    // ------------------------------------------------------------------ settings

    /** 0 = ok. */
    public int getCameraParam(String devId, TCameraParam param) {
        // If opening fails, the stored lastError (a negative code) is returned; otherwise the
        // engine's result is returned after the connection is closed. The three calls below follow
        // the same pattern.
        NetCamProtocol camera = openNode(devId);
        if (camera == null) {
            return lastError;
        }
        int ret = camera.getCameraParam(param);
        close(camera);
        return ret;
    }

    /** 0 = ok. */
    public int setCameraParam(String devId, TCameraParam param) {
        NetCamProtocol camera = openNode(devId);
        if (camera == null) {
            return lastError;
        }
        int ret = camera.setCameraParam(param);
        close(camera);
        return ret;
    }

    /** Motion detection of one channel; 0 = ok. */
    public int getMotionDetect(int channel, String devId, TAlarmMotionDetect motion) {
        NetCamProtocol camera = openNode(devId);
        if (camera == null) {
            return lastError;
        }
        int ret = camera.getAlarmMotionEx(channel, motion);
        close(camera);
        return ret;
    }

    /** 0 = ok. */
    public int setMotionDetect(String devId, TAlarmMotionDetect motion) {
        NetCamProtocol camera = openNode(devId);
        if (camera == null) {
            return lastError;
        }
        int ret = camera.setAlarmMotion(motion);
        close(camera);
        return ret;
    }

    /** Fills the firmware version; 0 = ok. */
    public int getDevInfo(String devId, DevInfo info) {
        NetCamProtocol camera = openNode(devId);
        if (camera == null) {
            return lastError;
        }
        // A negative version is an error code and is returned as is; info is written only on
        // success.
        int version = camera.getDevVersion();
        close(camera);
        if (version < 0) {
            return version;
        }
        info.usDevVerNo = version;
        return 0;
    }

    /** Network settings of the device at host (device id or address); null on failure. */
    public TDevIpInfo getDevIpInfo(String user, String password, String host) {
        NetCamProtocol camera = new NetCamProtocol();
        // Asks the device for its network settings with a fixed JSON request through the addressed
        // custom function. command closes the connection before parsing starts.
        byte[] reply = command(open(camera, camera.createCameraWithHost(0, host, user, password, 0, 1)),
                FUNC_CUSTOM_ADDRESSED, "{\"Operation\":1,\"Request_Type\":0}".getBytes(StandardCharsets.UTF_8));
        if (reply == null) {
            return null;
        }
        // The reply is trimmed before parsing. Only Result 1 together with a Value object counts
        // as success, so a reply such as {"Result":0} gives null.
        JSONObject json = JSON.parseObject(new String(reply, StandardCharsets.UTF_8).trim());
        if (json == null || json.getIntValue("Result") != 1 || json.getJSONObject("Value") == null) {
            return null;
        }
        JSONObject value = json.getJSONObject("Value");
        TDevIpInfo info = new TDevIpInfo();
        // sDevId is the host string as passed in, not a value taken from the reply.
        info.sDevId = host;
        info.sIpaddr = value.getString("Net_IPAddr");
        info.sNetmask = value.getString("Net_Netmask");
        info.sGateway = value.getString("Net_Gateway");
        info.sMac = value.getString("Net_Mac");
        info.iDevPort = value.getIntValue("Net_TCPPort");
        return info;
    }

    /** 1 = changed, 111 = old password refused; other values are failures. */
    public int modifyDevicePassword(String devId, String devUser, String oldPassword, String newPassword) {
        NetCamProtocol camera = openNode(devId);
        if (camera == null) {
            // A connection refused with -111 is reported as 111, the same code as a refused old
            // password. For example, connect returns -111, lastError becomes -111, and the call
            // returns 111.
            return lastError == -111 ? 111 : lastError;
        }
        int ret = camera.modifyPassword(devUser, oldPassword, newPassword);
        close(camera);
        return ret;
    }

    // ------------------------------------------------------------------ LAN search

    /** Searches the LAN for cameras for up to timeoutSec seconds; returns how many were found. */
    public int startLanSearch(int timeoutSec) {
        // Any earlier search is stopped first, so the field holds just one search at a time.
        stopLanSearch();
        NetCamProtocol search = new NetCamProtocol();
        lanSearch = search;
        // Blocks for up to the search time. Results stay readable through getLanSearchResult until
        // the next start or stop.
        return search.searchLan(timeoutSec);
    }

    public TSearchDev getLanSearchResult(int index) {
        // The field is read once, so a concurrent stopLanSearch cannot null it between the check
        // and the call.
        NetCamProtocol search = lanSearch;
        return search == null ? null : search.getSearchResult(index);
    }

    public void stopLanSearch() {
        NetCamProtocol search = lanSearch;
        // The field is cleared before stopping, so other calls see no search while it shuts down.
        lanSearch = null;
        if (search != null) {
            search.stopSearch();
        }
    }

    // ------------------------------------------------------------------ core state

    /** Error code of the last failed call (e.g. -102 password, -112 offline). */
    public int getLastError() {
        return lastError;
    }

    /** true until the core is shut down or released. */
    public boolean isOnline() {
        return !shutDown;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /** Closes every open device connection and the LAN search. */
    public void stopAll() {
        stopLanSearch();
        List<NetCamProtocol> open;
        synchronized (sessions) {
            // Copied under the lock and closed outside it, because close removes entries from this
            // same set and removing while iterating it would throw
            // ConcurrentModificationException.
            open = new ArrayList<>(sessions);
        }
        for (NetCamProtocol camera : open) {
            close(camera);
        }
    }

    /** Stops everything; later device calls fail. */
    public void shutdown() {
        // The flag is set before the connections are closed, so calls that reach open() afterwards
        // fail there.
        shutDown = true;
        stopAll();
    }

    public void release() {
        // Same as shutdown; after either, device calls fail because open() refuses them.
        shutdown();
    }
}
