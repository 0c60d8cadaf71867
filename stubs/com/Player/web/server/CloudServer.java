/*
 * Stand-in for the cloud account server, the peer of com.Player.web.websocket.WebSocketClient.
 * A WebSocket server (Java-WebSocket) that keeps accounts, device nodes per account, device
 * states, arming per device, alarms with pictures, push bindings and super passwords in memory,
 * seeded from the JSON file named by the system property "cloud.seed" (default
 * stubs/cloud/seed.json). It answers each job of the client in the client's message shapes; a
 * device added by address without a cloud id is kept with its node as the client sent it; the
 * alarm pictures are served over HTTP on port + 1. The cloud-storage expiry query answers unpaid
 * unless setPaid was called. An alarm raised on an armed device is pushed through the Getui
 * stand-in to the push client id it was armed with.
 *
 * It speaks WebSocket over TLS (see tls()).
 *
 * Start and stop: CloudServer.start(6203) ... CloudServer.stop().
 */
package com.Player.web.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int UNKNOWN_USER = 406;
    public static final int NAME_TAKEN = 409;
    public static final int WRONG_PASSWORD = 512;

    static class Account {
        String name, pwd, email = "", nickname = "", phone = "", remark = "";
        String pushCid;
        int pushLang;
        List<String> watched = new ArrayList<>();
    }

    static class Device {
        String umid, user = "admin", pwd = "", addr = "", mac = "", superPwd = "";
        int port, vendor = 1009, stream, state = 1, armed;
        String alarmTypes = "", armCid;
        long paidUntil;
    }

    static class Node {
        String id, parent = "", name, owner, umid = "";
        int type, idType, ch, chNum = 1;
        /** The device of a node added by address without a cloud id (not in devices). */
        Device own;
    }

    static class Alarm {
        String id, umid, time, fileId;
        int ch, event, state;
    }

    private static CloudServer running;
    private static HttpServer files;
    /** Sends replies that Java-WebSocket's selector left queued (see Endpoint.onMessage). */
    private static final ScheduledExecutorService writeAgain = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "CloudServer-write");
        t.setDaemon(true);
        return t;
    });

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final int httpPort;
    private volatile String lastHost = "localhost";
    private int nextId = 1;

    private final Endpoint endpoint;

    private CloudServer(int port) {
        endpoint = new Endpoint(port);
        httpPort = port + 1;
    }

    // ---- start / stop and test hooks ----

    /**
     * Starts the server on port (WebSocket) and port + 1 (pictures), loading the seed afresh.
     */
    public static synchronized void start(int port) throws Exception {
        stop();
        CloudServer server = new CloudServer(port);
        server.seed(new File(System.getProperty("cloud.seed", "stubs/cloud/seed.json")));
        server.endpoint.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("cloud server did not start on port " + port);
        }
        files = HttpServer.create(new InetSocketAddress(server.httpPort), 0);
        files.createContext("/files/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
            byte[] body = server.picture(id);
            exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        files.start();
        running = server;
    }

    public static synchronized void stop() throws InterruptedException {
        if (files != null) {
            files.stop(0);
            files = null;
        }
        if (running != null) {
            running.endpoint.stop(1000);
            running = null;
        }
    }

    private static CloudServer server() {
        if (running == null) {
            throw new IllegalStateException("cloud server not started");
        }
        return running;
    }

    /**
     * Pays the cloud storage of a device for the given number of days from now (0 or less: unpaid).
     */
    public static void setPaid(String umid, int days) {
        CloudServer s = server();
        synchronized (s) {
            s.device(umid).paidUntil = days > 0 ? System.currentTimeMillis() + days * 86400000L : 0;
        }
    }

    /**
     * Sets a device online (1) or offline (0).
     */
    public static void setDeviceState(String umid, int state) {
        CloudServer s = server();
        synchronized (s) {
            s.device(umid).state = state;
        }
    }

    /**
     * A device reports an alarm: it is kept with a picture and, when the device is armed for this
     * alarm type, pushed to the client id it was armed with. Returns the alarm id.
     */
    public static String raiseAlarm(String umid, int channel, int event) {
        CloudServer s = server();
        synchronized (s) {
            Alarm a = s.addAlarm(umid, channel, event, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            Device d = s.device(umid);
            if (d.armed == 1 && d.armCid != null && (d.alarmTypes.isEmpty()
                    || ("," + d.alarmTypes + ",").contains("," + event + ","))) {
                PushManager.getInstance().deliver(d.armCid, s.pushPayload(a).getBytes(StandardCharsets.UTF_8));
            }
            return a.id;
        }
    }

    /**
     * Messages the server "sent" by e-mail or SMS (super password), oldest first.
     */
    public static List<String> outbox() {
        CloudServer s = server();
        synchronized (s) {
            return new ArrayList<>(s.outbox);
        }
    }

    /**
     * Push client id the account is bound to (push_bind), null when none.
     */
    public static String pushBinding(String user) {
        CloudServer s = server();
        synchronized (s) {
            Account a = s.accounts.get(user);
            return a == null ? null : a.pushCid;
        }
    }

    // ---- seed ----

    private void seed(File file) throws Exception {
        if (!file.exists()) {
            return;
        }
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray devs = seed.getJSONArray("devices");
        for (int i = 0; devs != null && i < devs.size(); i++) {
            JSONObject o = devs.getJSONObject(i);
            Device d = device(o.getString("umid"));
            d.user = o.getString("user") != null ? o.getString("user") : d.user;
            d.pwd = o.getString("pwd") != null ? o.getString("pwd") : d.pwd;
            d.mac = normalizeMac(o.getString("mac"));
            d.superPwd = o.getString("super_pwd") != null ? o.getString("super_pwd") : "";
            d.state = o.containsKey("state") ? o.getIntValue("state") : 1;
        }
        JSONArray accs = seed.getJSONArray("accounts");
        for (int i = 0; accs != null && i < accs.size(); i++) {
            JSONObject o = accs.getJSONObject(i);
            Account a = new Account();
            a.name = o.getString("user");
            a.pwd = o.getString("pwd");
            a.email = o.getString("email") != null ? o.getString("email") : "";
            a.phone = o.getString("phone") != null ? o.getString("phone") : "";
            accounts.put(a.name, a);
            JSONArray ns = o.getJSONArray("nodes");
            for (int j = 0; ns != null && j < ns.size(); j++) {
                JSONObject n = ns.getJSONObject(j);
                addNodes(a, n.getString("name"), n.getIntValue("type"), 0, n.getString("umid"), 0,
                        n.getIntValue("channels"), "");
            }
        }
        JSONArray als = seed.getJSONArray("alarms");
        for (int i = 0; als != null && i < als.size(); i++) {
            JSONObject o = als.getJSONObject(i);
            addAlarm(o.getString("umid"), o.getIntValue("ch"), o.getIntValue("event"), o.getString("time"));
        }
    }

    // ---- WebSocket ----

    /**
     * The WebSocket side; each text message is one request.
     */
    private class Endpoint extends WebSocketServer {
        Endpoint(int port) {
            super(new InetSocketAddress(port));
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls()));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            noteHost(handshake);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            String reply = answer(message);
            if (reply != null) {
                conn.send(reply);
                // The selector sets a connection back to read-only after writing what it had queued;
                // a reply queued at that instant would wait for the next write, so it is asked again.
                writeAgain.schedule(() -> onWriteDemand(conn), 50, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * TLS with the key in stubs/cloud/server.p12 (a self-signed certificate for server.example,
     * localhost and 127.0.0.1, password "standin"); the client trusts it through the JVM's trust
     * store stubs/cloud/trust.p12 (pom.xml argLine).
     */
    private static SSLContext tls() {
        try (InputStream in = new FileInputStream("stubs/cloud/server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("cloud server key", e);
        }
    }

    private void noteHost(ClientHandshake handshake) {
        String host = handshake.getFieldValue("Host");
        if (host != null && !host.isEmpty()) {
            lastHost = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
        }
    }

    private String answer(String message) {
        JSONObject req;
        try {
            req = JSON.parseObject(message);
        } catch (Exception e) {
            return null;
        }
        JSONObject reply;
        synchronized (this) {
            JSONObject b = req.getJSONObject("b") != null ? req.getJSONObject("b") : new JSONObject();
            Account account = accounts.get(sessions.get(req.getString("s")));
            try {
                reply = handle(req.getString("cmd"), b, account, req.getString("s"));
            } catch (RuntimeException e) {
                reply = status(BAD_REQUEST);
            }
        }
        reply.put("seq", req.getInteger("seq"));
        return reply.toJSONString();
    }

    private JSONObject handle(String cmd, JSONObject b, Account account, String session) {
        switch (String.valueOf(cmd)) {
            case "register":
                return register(b);
            case "login":
                return login(b);
            case "best_server":
                return bestServer();
            case "server_list":
                return serverList();
            case "super_pwd":
                return superPassword(b);
            case "post":
                return post(b);
            default:
                break;
        }
        if (account == null) {
            return status(NOT_LOGGED_IN);
        }
        switch (cmd) {
            case "logout":
                sessions.remove(session);
                return status(OK);
            case "modify_pwd":
                if (!account.pwd.equals(b.getString("old_pwd"))) {
                    return status(WRONG_PASSWORD);
                }
                account.pwd = b.getString("new_pwd");
                return status(OK);
            case "user_info":
                return userInfo(b);
            case "dev_list":
                return deviceList(account, b.getString("parent_id"));
            case "dev_watch":
                account.watched = b.getJSONArray("dev_ids").toJavaList(String.class);
                return status(OK);
            case "dev_state":
                return deviceStates(b.getJSONArray("dev_ids"));
            case "dev_add":
                return addDevice(account, b);
            case "dev_modify":
                return modifyDevice(account, b);
            case "dev_delete":
                return deleteNode(account, b.getString("node_id"));
            case "arming":
                return arming(account, b);
            case "alarm_settings":
                return alarmSettings(b.getString("dev_id"));
            case "alarm_list":
                return alarmList(account);
            case "file_url":
                return fileUrls(b.getJSONArray("ids"));
            case "alarm_delete":
                return deleteAlarms(account, b);
            case "push_bind":
                account.pushCid = b.getIntValue("enable") == 1 ? b.getString("cid") : null;
                account.pushLang = b.getIntValue("lang");
                return status(OK);
            default:
                return status(BAD_REQUEST);
        }
    }

    // ---- account jobs ----

    private JSONObject register(JSONObject b) {
        String name = b.getString("user");
        if (name == null || name.isEmpty() || b.getString("pwd") == null || b.getString("pwd").isEmpty()) {
            return status(BAD_REQUEST);
        }
        if (accounts.containsKey(name)) {
            return status(NAME_TAKEN);
        }
        Account a = new Account();
        a.name = name;
        a.pwd = b.getString("pwd");
        a.email = orEmpty(b.getString("email"));
        a.nickname = orEmpty(b.getString("nickname"));
        a.phone = orEmpty(b.getString("phone"));
        a.remark = orEmpty(b.getString("remark"));
        accounts.put(name, a);
        return status(OK);
    }

    /**
     * A local-mode login uses the account of the installation (created on first use).
     */
    private JSONObject login(JSONObject b) {
        Account a;
        if (b.getBooleanValue("local")) {
            String name = "local_" + orEmpty(b.getString("uuid"));
            a = accounts.get(name);
            if (a == null) {
                a = new Account();
                a.name = name;
                a.pwd = "";
                accounts.put(name, a);
            }
        } else {
            a = accounts.get(orEmpty(b.getString("area")) + orEmpty(b.getString("user")));
            if (a == null) {
                return status(UNKNOWN_USER);
            }
            if (!a.pwd.equals(b.getString("pwd"))) {
                return status(WRONG_PASSWORD);
            }
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, a.name);
        JSONObject body = new JSONObject();
        body.put("session_id", session);
        body.put("user_id", a.name);
        body.put("user_name", a.name);
        body.put("email", a.email);
        return ok(body);
    }

    private JSONObject userInfo(JSONObject b) {
        Account a = accounts.get(b.getString("user_id"));
        if (a == null) {
            return status(UNKNOWN_USER);
        }
        JSONObject body = new JSONObject();
        body.put("user_name", a.name);
        body.put("email", a.email);
        body.put("user_phone", a.phone);
        return ok(body);
    }

    private JSONObject bestServer() {
        JSONObject body = new JSONObject();
        body.put("auth_ip", lastHost);
        body.put("pay_ip", "http://" + lastHost);
        body.put("pay_port", httpPort);
        return ok(body);
    }

    private JSONObject serverList() {
        JSONObject srv = new JSONObject();
        srv.put("name", "default");
        srv.put("addr", lastHost);
        srv.put("port", endpoint.getPort());
        JSONArray srvs = new JSONArray();
        srvs.add(srv);
        JSONObject body = new JSONObject();
        body.put("srvs", srvs);
        return ok(body);
    }

    /**
     * type 0 answers the password; 1 and 2 send it to the e-mail or phone given (kept in the
     * outbox) and answer an empty password.
     */
    private JSONObject superPassword(JSONObject b) {
        // the client sends the MAC without separators
        String mac = orEmpty(b.getString("mac")).toUpperCase();
        Device found = null;
        for (Device d : devices.values()) {
            if (!mac.isEmpty() && mac.equals(d.mac)) {
                found = d;
            }
        }
        if (found == null) {
            return status(NOT_FOUND);
        }
        int type = b.getIntValue("type");
        JSONObject body = new JSONObject();
        body.put("super_password", type == 0 ? found.superPwd : "");
        if (type == 1) {
            outbox.add("email " + b.getString("email") + ": " + found.superPwd);
        } else if (type == 2) {
            outbox.add("sms " + orEmpty(b.getString("area")) + b.getString("phone") + ": " + found.superPwd);
        }
        return ok(body);
    }

    /**
     * Generic paths; "/iot/uid/date/query" answers per uid state 1 paid, 3 paid but ending within
     * 7 days, 2 expired or never paid.
     */
    private JSONObject post(JSONObject b) {
        JSONObject reply = new JSONObject();
        if (!"/iot/uid/date/query".equals(b.getString("path"))) {
            reply.put("code", NOT_FOUND);
            return reply;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        JSONArray data = new JSONArray();
        JSONArray uids = b.getJSONObject("data").getJSONArray("uids");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            Device d = devices.get(uids.getString(i));
            long until = d == null ? 0 : d.paidUntil;
            JSONObject item = new JSONObject();
            item.put("uid", uids.getString(i));
            item.put("state", until <= now ? 2 : until - now <= 7 * 86400000L ? 3 : 1);
            item.put("expire_date", fmt.format(new Date(until <= 0 ? now : until)));
            data.add(item);
        }
        reply.put("code", OK);
        reply.put("data", data);
        return reply;
    }

    // ---- device jobs ----

    private JSONObject deviceList(Account a, String parentId) {
        JSONArray list = new JSONArray();
        for (Node n : nodes.values()) {
            if (n.owner.equals(a.name) && (parentId == null || parentId.isEmpty() || parentId.equals(n.parent))) {
                list.add(item(n));
            }
        }
        JSONObject body = new JSONObject();
        body.put("nodes", list);
        return ok(body);
    }

    private JSONObject item(Node n) {
        Device d = n.own != null ? n.own : devices.get(n.umid);
        JSONObject o = new JSONObject();
        o.put("node_id", n.id);
        o.put("parent_node_id", n.parent);
        o.put("node_name", n.name);
        o.put("node_type", n.type);
        o.put("id_type", n.idType);
        o.put("dev_id", n.umid);
        o.put("dev_ch_no", n.ch);
        o.put("dev_ch_num", n.chNum);
        if (d != null) {
            o.put("vendor_id", d.vendor);
            o.put("conn_mode", n.idType == 1 ? 1 : 2);
            String conn = "DevId=" + n.umid + ",DevUserName=" + d.user + ",DevUserPwd=" + d.pwd + ",DevChNo=" + n.ch
                    + ",DevStreamNo=" + d.stream + ",VendorId=" + d.vendor;
            if (!d.addr.isEmpty()) {
                conn += ",DevIp=" + d.addr + ",DevPort=" + d.port;
            }
            o.put("conn_params", conn);
            o.put("dev_user", d.user);
            o.put("dev_state", d.state);
            o.put("is_arming", d.armed);
        }
        return o;
    }

    private JSONObject deviceStates(JSONArray ids) {
        JSONArray devs = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            Device d = devices.get(ids.getString(i));
            JSONObject o = new JSONObject();
            o.put("dev_id", ids.getString(i));
            o.put("state", d == null ? 0 : d.state);
            devs.add(o);
        }
        JSONObject body = new JSONObject();
        body.put("devs", devs);
        return ok(body);
    }

    private JSONObject addDevice(Account a, JSONObject b) {
        String umid = orEmpty(b.getString("dev_id"));
        int type = b.getIntValue("node_type");
        Device own = type != 0 && umid.isEmpty() ? new Device() : null;
        if (own != null && orEmpty(b.getString("dev_addr")).isEmpty()) {
            return status(BAD_REQUEST);
        }
        if (type != 0) {
            deviceDetails(own != null ? own : device(umid), b);
        }
        int channels = type == 1 ? Math.max(1, b.getIntValue("dev_ch_num")) : 1;
        Node n = addNodes(a, b.getString("node_name"), type, b.getIntValue("id_type"), umid,
                b.getIntValue("dev_ch_no"), channels, orEmpty(b.getString("parent_id")));
        for (Node c : nodes.values()) {
            if (own != null && (c == n || n.id.equals(c.parent))) {
                c.own = own;
            }
        }
        JSONObject body = new JSONObject();
        body.put("node_id", n.id);
        return ok(body);
    }

    private JSONObject modifyDevice(Account a, JSONObject b) {
        Node n = nodes.get(b.getString("node_id"));
        if (n == null || !n.owner.equals(a.name)) {
            return status(NOT_FOUND);
        }
        if (b.getString("node_name") != null) {
            n.name = b.getString("node_name");
        }
        if (!orEmpty(b.getString("parent_id")).isEmpty()) {
            n.parent = b.getString("parent_id");
        }
        String umid = orEmpty(b.getString("dev_id"));
        if (!umid.isEmpty()) {
            for (Node c : nodes.values()) {
                if (c == n || n.id.equals(c.parent)) {
                    c.umid = umid;
                }
            }
            deviceDetails(device(umid), b);
        }
        return status(OK);
    }

    private void deviceDetails(Device d, JSONObject b) {
        d.user = orEmpty(b.getString("dev_user"));
        d.pwd = orEmpty(b.getString("dev_pwd"));
        d.addr = orEmpty(b.getString("dev_addr"));
        d.port = b.getIntValue("dev_port");
        d.vendor = b.getIntValue("vendor_id") != 0 ? b.getIntValue("vendor_id") : d.vendor;
        d.stream = b.getIntValue("stream");
    }

    private JSONObject deleteNode(Account a, String nodeId) {
        Node n = nodes.get(nodeId);
        if (n == null || !n.owner.equals(a.name)) {
            return status(NOT_FOUND);
        }
        List<String> gone = new ArrayList<>();
        gone.add(nodeId);
        for (int i = 0; i < gone.size(); i++) {
            for (Node c : nodes.values()) {
                if (gone.get(i).equals(c.parent) && !gone.contains(c.id)) {
                    gone.add(c.id);
                }
            }
        }
        for (String id : gone) {
            nodes.remove(id);
        }
        return status(OK);
    }

    // ---- arming and alarms ----

    private JSONObject arming(Account a, JSONObject b) {
        JSONArray ids = b.getJSONArray("dev_ids");
        int type = b.getIntValue("type");
        if (type == 4) {
            // type 4 cancels all alarms: every device of the account is disarmed
            ids = new JSONArray();
            for (Device d : devices.values()) {
                if (owns(a, d.umid)) {
                    ids.add(d.umid);
                }
            }
        }
        int done = 0;
        for (int i = 0; ids != null && i < ids.size(); i++) {
            Device d = devices.get(ids.getString(i));
            if (d == null || !owns(a, d.umid)) {
                continue;
            }
            d.armed = type == 1 ? 1 : 0;
            JSONArray bypass = b.getJSONArray("bypass");
            d.alarmTypes = type == 1 && bypass != null ? join(bypass) : "";
            d.armCid = type == 1 ? b.getString("cid") : null;
            done++;
        }
        return status(done > 0 ? OK : NOT_FOUND);
    }

    private JSONObject alarmSettings(String umid) {
        Device d = devices.get(umid);
        if (d == null) {
            return status(NOT_FOUND);
        }
        JSONObject dev = new JSONObject();
        dev.put("dev_id", d.umid);
        dev.put("bIfSetAlarm", d.armed);
        dev.put("sAlarmTypeTable", d.alarmTypes);
        JSONArray devs = new JSONArray();
        devs.add(dev);
        JSONObject body = new JSONObject();
        body.put("devs", devs);
        return ok(body);
    }

    private JSONObject alarmList(Account a) {
        JSONArray list = new JSONArray();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            Alarm al = alarms.get(i);
            if (!owns(a, al.umid)) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("alarm_id", al.id);
            o.put("dev_id", al.umid);
            o.put("dev_name", deviceName(a, al.umid));
            o.put("alarm_event", al.event);
            o.put("alarm_state", al.state);
            o.put("alarm_time", al.time);
            o.put("alarm_small_img", fileUrl(al.fileId));
            o.put("alarm_big_img", fileUrl(al.fileId));
            o.put("link_img_id", al.fileId);
            o.put("file_source_type", 1);
            list.add(o);
        }
        JSONObject body = new JSONObject();
        body.put("alarms", list);
        return ok(body);
    }

    private JSONObject fileUrls(JSONArray ids) {
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (pictures.containsKey(ids.getString(i))) {
                JSONObject o = new JSONObject();
                o.put("file_id", ids.getString(i));
                o.put("url", fileUrl(ids.getString(i)));
                list.add(o);
            }
        }
        JSONObject body = new JSONObject();
        body.put("file_list", list);
        return ok(body);
    }

    private JSONObject deleteAlarms(Account a, JSONObject b) {
        String id = b.getString("alarm_id");
        boolean all = b.getBooleanValue("all");
        int removed = 0;
        for (Iterator<Alarm> it = alarms.iterator(); it.hasNext(); ) {
            Alarm al = it.next();
            if (owns(a, al.umid) && (all || al.id.equals(id))) {
                it.remove();
                removed++;
            }
        }
        return status(all || removed > 0 ? OK : NOT_FOUND);
    }

    // ---- model helpers ----

    private Device device(String umid) {
        Device d = devices.get(umid);
        if (d == null) {
            d = new Device();
            d.umid = umid;
            devices.put(umid, d);
        }
        return d;
    }

    /**
     * Adds a node for the account; a DVR (type 1) also gets one camera node per channel.
     */
    private Node addNode(Account a, String name, int type, int idType, String umid, int ch, int chNum, String parent) {
        Node n = new Node();
        n.id = String.valueOf(nextId++);
        n.owner = a.name;
        n.name = name == null ? umid : name;
        n.type = type;
        n.idType = idType;
        n.umid = umid == null ? "" : umid;
        n.ch = ch;
        n.chNum = chNum;
        n.parent = parent;
        nodes.put(n.id, n);
        return n;
    }

    private Node addNodes(Account a, String name, int type, int idType, String umid, int ch, int chNum, String parent) {
        Node n = addNode(a, name, type, idType, umid, type == 1 ? 0 : ch, type == 1 ? Math.max(1, chNum) : 1, parent);
        for (int i = 0; type == 1 && i < n.chNum; i++) {
            addNode(a, n.name + " CH" + (i + 1), 2, idType, umid, i, 1, n.id);
        }
        return n;
    }

    private boolean owns(Account a, String umid) {
        for (Node n : nodes.values()) {
            if (n.owner.equals(a.name) && n.umid.equals(umid)) {
                return true;
            }
        }
        return false;
    }

    private String deviceName(Account a, String umid) {
        for (Node n : nodes.values()) {
            if (n.owner.equals(a.name) && n.umid.equals(umid)) {
                return n.name;
            }
        }
        return umid;
    }

    private Alarm addAlarm(String umid, int ch, int event, String time) {
        Alarm a = new Alarm();
        a.id = "A" + (nextId++);
        a.umid = umid;
        a.ch = ch;
        a.event = event;
        a.time = time;
        a.fileId = "F" + a.id;
        pictures.put(a.fileId, null);
        alarms.add(a);
        return a;
    }

    private String pushPayload(Alarm a) {
        String camera = a.umid;
        for (Node n : nodes.values()) {
            if (n.umid.equals(a.umid) && n.type == 2 && n.ch == a.ch) {
                camera = n.name;
            }
        }
        JSONObject alert = new JSONObject();
        alert.put("title", camera);
        alert.put("body", camera + ": alarm " + a.event);
        JSONObject aps = new JSONObject();
        aps.put("alert", alert);
        aps.put("badge", 1);
        aps.put("sound", "default");
        JSONObject o = new JSONObject();
        o.put("aps", aps);
        o.put("DevChNo", a.ch);
        o.put("CameraName", camera);
        o.put("AlarmBigImg", fileUrl(a.fileId));
        o.put("AlarmSmallImg", fileUrl(a.fileId));
        o.put("DevUmid", a.umid);
        o.put("CameraId", a.umid);
        o.put("AlarmTime", a.time);
        o.put("AlarmId", a.id);
        o.put("AlarmEvent", a.event);
        return o.toJSONString();
    }

    private String fileUrl(String fileId) {
        return "http://" + lastHost + ":" + httpPort + "/files/" + fileId + ".jpg";
    }

    /**
     * The alarm picture: a small JPEG drawn on first request, naming the alarm.
     */
    private synchronized byte[] picture(String fileId) {
        if (!pictures.containsKey(fileId)) {
            return null;
        }
        byte[] jpeg = pictures.get(fileId);
        if (jpeg == null) {
            try {
                BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(40, 60, 90));
                g.fillRect(0, 0, 160, 90);
                g.setColor(Color.WHITE);
                g.drawString(fileId, 10, 50);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "jpg", out);
                jpeg = out.toByteArray();
                pictures.put(fileId, jpeg);
            } catch (Exception e) {
                return null;
            }
        }
        return jpeg;
    }

    private static JSONObject status(int code) {
        JSONObject h = new JSONObject();
        h.put("e", code);
        JSONObject reply = new JSONObject();
        reply.put("h", h);
        return reply;
    }

    private static JSONObject ok(JSONObject body) {
        JSONObject reply = status(OK);
        reply.put("b", body);
        return reply;
    }

    private static String join(JSONArray items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            sb.append(i > 0 ? "," : "").append(items.get(i));
        }
        return sb.toString();
    }

    private static String normalizeMac(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "").toUpperCase();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
