package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.web.request.P2pConnectInfo;
import com.Player.web.request.RequestCommon;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.UserInfo;
import com.Player.web.response.scs.ResponseLoginSCS;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client of the cloud account server, over one WebSocket connection over TLS (wss) to the host and
 * port given by setupHost or setServer (opened on first use, opened again after a drop); the
 * server's certificate is checked against the platform's trusted ones and the host name.
 * <p>
 * A request is the JSON text {"cmd":job,"seq":n,"s":session id,"b":{...}}; its reply carries the
 * same seq and is {"h":{"e":code},"b":{...}} ({"code":c,"data":...} for postRequest). The reply is
 * parsed into the job's response class and given to the caller's Handler as Message.obj with
 * what 0. When no reply comes (no connection, connection closed, no answer within
 * Option.getCONNECT_OUTTIME()), obj is null and what is one of the ERR_ codes. A message without
 * seq is something the server sends on its own; it goes to the listener.
 */
public class WebSocketClient {
    public static final int ERR_CONNECT = -1;
    public static final int ERR_TIMEOUT = -2;
    public static final int ERR_CLOSED = -3;
    public static final int ERR_PARSE = -4;

    /**
     * Open the connection again when the server drops it.
     */
    public static boolean autoReconnect;
    /**
     * Session id given at login, sent with every request (and with image uploads).
     */
    public static String sessionId = "";

    public interface OnServerMessageListener {
        void onServerMessage(String json);
    }

    private static OnServerMessageListener listener;
    private static WebSocketClient instance;

    private Context context;
    private String host;
    private int port;
    private String uuid = "";
    private int language;
    private String vendorId = "";
    private String clientTag = "";
    private String version = "";
    private boolean localMode;
    private volatile boolean loggedIn;
    private volatile UserInfo user;
    private String pushToken = "";
    private volatile ResponseServer server;
    private P2pConnectInfo[] p2pConnectInfos;
    private volatile Connection connection;

    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();
    private final BlockingQueue<String> traffic = new LinkedBlockingQueue<>(500);
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WebSocketClient");
        t.setDaemon(true);
        return t;
    });

    private interface ReplyHook {
        void onReply(Object response);
    }

    private static class Pending {
        final Class<?> type;
        final Handler handler;
        final ReplyHook hook;
        volatile Connection sentOn;
        volatile ScheduledFuture<?> timeout;

        Pending(Class<?> type, Handler handler, ReplyHook hook) {
            this.type = type;
            this.handler = handler;
            this.hook = hook;
        }
    }

    /**
     * A request as sent: the shared fields and the job's body.
     */
    public static class Request extends RequestCommon {
        public Object b;
    }

    public static synchronized WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    public static void setListener(OnServerMessageListener l) {
        listener = l;
    }

    /**
     * Also brings back the login stored by an earlier run (getUser), not the logged-in state.
     */
    public void setContext(Context ctx) {
        context = ctx.getApplicationContext();
        Option.setContext(context);
        if (user == null) {
            user = UserInfo.getUserInfo(context);
        }
    }

    // ---- server address and connection ----

    public void setupHost(String host, int port, String uuid, int language, String vendorId,
                          String clientTag, String reserved1, String reserved2) {
        configure(host, port, uuid);
        this.language = language;
        this.vendorId = vendorId;
        this.clientTag = clientTag;
        Option.setaLangId(language);
        Option.setaCustomFlag(vendorId);
    }

    public void setServer(String host, int port, String uuid, int language, int versionCode,
                          String versionName, String reserved1, String reserved2) {
        configure(host, port, uuid);
        this.language = language;
        this.version = versionName + "(" + versionCode + ")";
        Option.setaLangId(language);
        Option.setaClientVer(version);
    }

    private void configure(String host, int port, String uuid) {
        if (!TextUtils.equals(host, this.host) || port != this.port) {
            close();
        }
        this.host = host;
        this.port = port;
        this.uuid = uuid == null ? "" : uuid;
        Option.setaHost(host);
        Option.setaPort(port);
        Option.setaClientId(this.uuid);
    }

    /**
     * Forgets the picked servers; with appointed the given ones are used instead.
     */
    public void resetServer(String authHost, int authPort, String payHost, int payPort, String backHost,
                            int backPort, String ustHost, int ustPort, boolean appointed) {
        Option.setAppointServer(appointed);
        ResponseServer picked = null;
        if (appointed) {
            picked = new ResponseServer();
            picked.b = new ResponseServer.Body();
            picked.b.auth_ip = authHost + ":" + authPort;
            picked.b.pay_ip = payHost;
            picked.b.pay_port = payPort;
            Option.setsBackDoMainIp(backHost + ":" + backPort);
            Option.setUstServerAddress(ustHost);
            Option.setUstServerPort(ustPort);
        }
        server = picked;
        AppConstants.session.responseServer = picked;
    }

    /**
     * Opens the connection; the Handler gets what 0 when it is open, ERR_CONNECT otherwise.
     */
    public void connect(final Handler handler) {
        worker.execute(() -> {
            boolean open = ensureConnected();
            if (handler != null) {
                Message.obtain(handler, open ? 0 : ERR_CONNECT).sendToTarget();
            }
        });
    }

    public void close() {
        worker.execute(() -> {
            Connection c = connection;
            connection = null;
            if (c != null) {
                c.close();
            }
        });
    }

    /**
     * Opens a new connection and, when a user is logged in, logs in again (reply to the Handler
     * as for login); otherwise only connects.
     */
    public void reconnect(String area, Handler handler) {
        close();
        UserInfo u = user;
        if (loggedIn && u != null) {
            setLocalMode(u.isLocalMode());
            login(TextUtils.isEmpty(area) ? u.getAreaCode() : area, u.getUserName(), u.getPassword(), handler);
        } else {
            connect(handler);
        }
    }

    /**
     * Starts the connection anew, e.g. after the connection head type was changed.
     */
    public void restart() {
        reconnect("", null);
    }

    public ResponseServer getServer() {
        return server;
    }

    /**
     * Host and port of the cloud server, or null before setupHost.
     */
    public String[] getServerInfo() {
        return host == null ? null : new String[]{host, String.valueOf(port)};
    }

    /**
     * Next line of the traffic log ("&gt; " sent, "&lt; " received), waiting up to timeoutMs;
     * null when none came.
     */
    public String receiveMessage(int timeoutMs) {
        try {
            return traffic.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    // ---- login state ----

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLocalMode(boolean local) {
        localMode = local;
        Option.setLocalLogin(local);
    }

    public UserInfo getUser() {
        return user;
    }

    public void clearLoginInfo() {
        loggedIn = false;
        sessionId = "";
        user = null;
        Option.setSESSION_ID("");
        if (context != null) {
            UserInfo.setUserInfo(context, null);
        }
    }

    public void setPushToken(String token) {
        pushToken = token == null ? "" : token;
        UserInfo u = user;
        if (u != null) {
            u.setDev_token(pushToken);
            if (context != null) {
                UserInfo.setUserInfo(context, u);
            }
        }
    }

    // ---- account ----

    /**
     * In local mode the server keeps the devices under an account of this installation (uuid)
     * and the name and password are not checked.
     */
    public void login(final String area, final String userName, final String password, Handler handler) {
        final boolean local = localMode;
        JSONObject b = new JSONObject();
        b.put("area", area);
        b.put("user", userName);
        b.put("pwd", password);
        b.put("local", local);
        b.put("uuid", uuid);
        b.put("lang", language);
        b.put("vendor", vendorId);
        b.put("client", clientTag);
        b.put("ver", version);
        request("login", b, ResponseLoginSCS.class, handler, r -> {
            ResponseLoginSCS res = (ResponseLoginSCS) r;
            res.isLocalLogin = local;
            if (res.h != null && res.h.e == 200 && res.b != null) {
                sessionId = res.b.session_id;
                Option.setSESSION_ID(sessionId);
                UserInfo u = new UserInfo(res.b.email, area, userName, password, pushToken, local, false, sessionId);
                user = u;
                loggedIn = true;
                if (context != null) {
                    UserInfo.setUserInfo(context, u);
                }
            }
        });
    }

    public void register(String userName, String password, String email, String nickname, String phone,
                         String remark, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("user", userName);
        b.put("pwd", password);
        b.put("email", email);
        b.put("nickname", nickname);
        b.put("phone", phone);
        b.put("remark", remark);
        request("register", b, ResponseCommon.class, handler, null);
    }

    public void modifyPassword(String oldPassword, final String newPassword, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("old_pwd", oldPassword);
        b.put("new_pwd", newPassword);
        request("modify_pwd", b, ResponseCommon.class, handler, r -> {
            UserInfo u = user;
            if (((ResponseCommon) r).h != null && ((ResponseCommon) r).h.e == 200 && u != null) {
                u.setPassword(newPassword);
                if (context != null) {
                    UserInfo.setUserInfo(context, u);
                }
            }
        });
    }

    /**
     * Ends the session on the server and forgets the login here at once.
     */
    public void logout(int type, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("type", type);
        request("logout", b, ResponseCommon.class, handler, null);
        clearLoginInfo();
    }

    public void queryUserInfo(String userId, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("user_id", userId);
        request("user_info", b, ResponseQueryUserInfo.class, handler, null);
    }

    /**
     * Best servers for this client (upload, payment pages); kept for getServer().
     */
    public void queryBestServer(Handler handler) {
        JSONObject b = new JSONObject();
        b.put("uuid", uuid);
        b.put("vendor", vendorId);
        b.put("lang", language);
        request("best_server", b, ResponseServer.class, handler, r -> {
            ResponseServer res = (ResponseServer) r;
            if (res.h != null && res.h.e == 200) {
                server = res;
                AppConstants.session.responseServer = res;
            }
        });
    }

    public void queryServerList(Handler handler) {
        request("server_list", new JSONObject(), ResponseGetServerList.class, handler, null);
    }

    // ---- devices ----

    /**
     * Nodes of the account's device tree; parentId "" for all, size 0 for no paging.
     */
    public void requestDeviceList(String parentId, int page, int size, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("parent_id", parentId);
        b.put("page", page);
        b.put("size", size);
        request("dev_list", b, ResponseDevList.class, handler, null);
    }

    /**
     * Tells the server which devices (at most max) this client shows; no reply is awaited.
     */
    public void sendDevList(List<DevItemInfo> nodes, int max) {
        List<String> ids = new ArrayList<>();
        for (DevItemInfo node : nodes) {
            if (ids.size() < max && node != null && !TextUtils.isEmpty(node.dev_id) && !ids.contains(node.dev_id)) {
                ids.add(node.dev_id);
            }
        }
        JSONObject b = new JSONObject();
        b.put("dev_ids", ids);
        request("dev_watch", b, ResponseCommon.class, null, null);
    }

    public void requestDeviceStates(List<String> devIds, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("dev_ids", devIds);
        request("dev_state", b, ResponseDevState.class, handler, null);
    }

    /**
     * Adds a node under parentId ("" for the top). A DVR (nodeType 1) gets channelCount camera
     * nodes below it.
     */
    public void addNode(String name, int nodeType, int idType, int vendorId, String umid, String address,
                        int devPort, String devUser, String devPassword, int channel, int streamType,
                        String parentId, int channelCount, Handler handler) {
        JSONObject b = deviceBody(name, nodeType, idType, vendorId, umid, address, devPort, devUser,
                devPassword, channel, streamType, parentId, channelCount);
        request("dev_add", b, ResponseCommon.class, handler, null);
    }

    /**
     * Changes a node and its device's connection details; the channel layout stays as it is.
     */
    public void modifyDevice(String nodeId, String name, int nodeType, int idType, int vendorId, String umid,
                             String address, int devPort, String devUser, String devPassword, int channel,
                             int streamType, String parentId, int channelCount, Handler handler) {
        JSONObject b = deviceBody(name, nodeType, idType, vendorId, umid, address, devPort, devUser,
                devPassword, channel, streamType, parentId, channelCount);
        b.put("node_id", nodeId);
        request("dev_modify", b, ResponseCommon.class, handler, null);
    }

    private JSONObject deviceBody(String name, int nodeType, int idType, int vendorId, String umid,
                                  String address, int devPort, String devUser, String devPassword,
                                  int channel, int streamType, String parentId, int channelCount) {
        JSONObject b = new JSONObject();
        b.put("node_name", name);
        b.put("node_type", nodeType);
        b.put("id_type", idType);
        b.put("vendor_id", vendorId);
        b.put("dev_id", umid);
        b.put("dev_addr", address);
        b.put("dev_port", devPort);
        b.put("dev_user", devUser);
        b.put("dev_pwd", devPassword);
        b.put("dev_ch_no", channel);
        b.put("stream", streamType);
        b.put("parent_id", parentId);
        b.put("dev_ch_num", channelCount);
        return b;
    }

    /**
     * Deletes a node and the nodes below it.
     */
    public void deleteNode(String nodeId, int nodeType, int idType, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("node_id", nodeId);
        b.put("node_type", nodeType);
        b.put("id_type", idType);
        request("dev_delete", b, ResponseCommon.class, handler, null);
    }

    /**
     * Cloud id under which alarms of this node's device are kept: the UMID, or the node id for a
     * device without one. The channel travels apart (P2pConnectInfo.channel).
     */
    public String getDevId(String nodeId, String umid, int channel) {
        return TextUtils.isEmpty(umid) ? nodeId : umid;
    }

    // ---- arming and alarms ----

    /**
     * Sent with the next arming request, for the server to reach the devices.
     */
    public void setP2pConnectInfos(P2pConnectInfo[] infos) {
        p2pConnectInfos = infos;
    }

    /**
     * type 1 arms the devices (alarm types in bypass pushed to pushCid), 2 disarms them.
     */
    public void requestArming(int type, String pushCid, int[] bypass, Handler handler, String[] devIds) {
        JSONObject b = new JSONObject();
        b.put("type", type);
        b.put("cid", pushCid);
        b.put("bypass", bypass);
        b.put("dev_ids", devIds);
        b.put("connect", p2pConnectInfos);
        request("arming", b, ResponseCommon.class, handler, null);
    }

    public void queryAlarmSettings(String devId, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("dev_id", devId);
        request("alarm_settings", b, ResponseQueryAlarmSettings.class, handler, null);
    }

    public void queryAlarmList(Handler handler) {
        request("alarm_list", new JSONObject(), ResponseQueryAlarm.class, handler, null);
    }

    /**
     * URLs of stored files (alarm pictures) by id.
     */
    public void batchQueryFileUrl(String[] fileIds, int fileType, int urlType, String bucket, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("ids", fileIds);
        b.put("file_type", fileType);
        b.put("url_type", urlType);
        b.put("bucket", bucket);
        request("file_url", b, ResponseBatchQueryFileUrl.class, handler, null);
    }

    public void deleteAlarm(String alarmId, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("alarm_id", alarmId);
        request("alarm_delete", b, ResponseCommon.class, handler, null);
    }

    public void deleteAllAlarms(Handler handler) {
        JSONObject b = new JSONObject();
        b.put("all", true);
        request("alarm_delete", b, ResponseCommon.class, handler, null);
    }

    // ---- push, super password, generic requests ----

    /**
     * Binds the push client id to the account, so its alarms are pushed there.
     */
    public void bindPush(int enable, int language, String cid, int pushType, int quietStart, int quietEnd,
                         Handler handler) {
        JSONObject b = new JSONObject();
        b.put("enable", enable);
        b.put("lang", language);
        b.put("cid", cid);
        b.put("push_type", pushType);
        b.put("quiet_start", quietStart);
        b.put("quiet_end", quietEnd);
        request("push_bind", b, ResponseCommon.class, handler, null);
    }

    /**
     * type 0 answers the password, 1 sends it by e-mail, 2 by message.
     */
    public void requestSuperPassword(int type, String mac, String time, String email, String area, String phone,
                                     Handler handler) {
        JSONObject b = new JSONObject();
        b.put("type", type);
        b.put("mac", mac);
        b.put("time", time);
        b.put("email", email);
        b.put("area", area);
        b.put("phone", phone);
        request("super_pwd", b, ResponseDeviceSuperPasswordInfo.class, handler, null);
    }

    /**
     * A request to a service path of the server, e.g. "/iot/uid/date/query" (cloud-storage
     * expiry); json is the parameter object.
     */
    public void postRequest(String ver, String path, String json, Handler handler) {
        JSONObject b = new JSONObject();
        b.put("ver", ver);
        b.put("path", path);
        b.put("data", JSON.parse(json));
        request("post", b, ResponseNewBaseDictionary.class, handler, null);
    }

    // ---- transport ----

    private void request(String cmd, Object body, Class<?> type, Handler handler, ReplyHook hook) {
        final Request req = new Request();
        req.cmd = cmd;
        req.seq = seq.incrementAndGet();
        req.s = sessionId;
        req.b = body;
        final Pending p = new Pending(type, handler, hook);
        pending.put(req.seq, p);
        worker.execute(() -> {
            if (!ensureConnected()) {
                finish(req.seq, ERR_CONNECT, null);
                return;
            }
            String text = JSON.toJSONString(req);
            Connection c = connection;
            p.sentOn = c;
            try {
                c.send(text);
            } catch (Exception e) {
                finish(req.seq, ERR_CLOSED, null);
                return;
            }
            record("> " + text);
            p.timeout = worker.schedule(() -> finish(req.seq, ERR_TIMEOUT, null),
                    Option.getCONNECT_OUTTIME(), TimeUnit.MILLISECONDS);
        });
    }

    /**
     * Runs on the worker thread only.
     */
    private boolean ensureConnected() {
        Connection c = connection;
        if (c != null && c.isOpen()) {
            return true;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        try {
            c = new Connection(new URI("wss://" + host + ":" + port + "/"));
            connection = c;
            return c.connectBlocking(Option.getCONNECT_OUTTIME(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        }
    }

    private void finish(int seqNo, int what, Object response) {
        Pending p = pending.remove(seqNo);
        if (p == null) {
            return;
        }
        if (p.timeout != null) {
            p.timeout.cancel(false);
        }
        if (response != null && p.hook != null) {
            p.hook.onReply(response);
        }
        if (p.handler != null) {
            Message.obtain(p.handler, what, response).sendToTarget();
        }
    }

    private void onText(String text) {
        record("< " + text);
        JSONObject o;
        try {
            o = JSON.parseObject(text);
        } catch (Exception e) {
            return;
        }
        Integer seqNo = o.getInteger("seq");
        if (seqNo == null) {
            OnServerMessageListener l = listener;
            if (l != null) {
                l.onServerMessage(text);
            }
            return;
        }
        Pending p = pending.get(seqNo);
        if (p == null) {
            return;
        }
        Object response;
        try {
            response = o.toJavaObject(p.type);
        } catch (Exception e) {
            finish(seqNo, ERR_PARSE, null);
            return;
        }
        finish(seqNo, 0, response);
    }

    private void onClosed(Connection c, boolean remote) {
        for (Map.Entry<Integer, Pending> e : pending.entrySet()) {
            if (e.getValue().sentOn == c) {
                finish(e.getKey(), ERR_CLOSED, null);
            }
        }
        if (remote && autoReconnect && connection == c) {
            worker.schedule(this::ensureConnected, 3, TimeUnit.SECONDS);
        }
    }

    private void record(String line) {
        while (!traffic.offer(line)) {
            traffic.poll();
        }
    }

    private class Connection extends org.java_websocket.client.WebSocketClient {
        Connection(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            onText(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            onClosed(this, remote);
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
