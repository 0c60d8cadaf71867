/*
 * Stand-in for the native device/P2P engine libNetCamProtocol behind com.stream.NetCamProtocol
 * (the vendor's JNI library is not available). It is a plain stand-in camera, in pure Java, for
 * every device id (or address) the app connects to. The devices the cloud stand-in lists (the
 * "devices" of its seed file, system property "cloud.seed", default stubs/cloud/seed.json) come
 * with their user, password and state, and a DVR with the channel count its nodes give:
 *  - connect() succeeds, or fails with -101 (other user), -102 (other password), -111 (access
 *    rejected) or -112 (offline: a device whose seed state is 0, or whose Device.failCode a test
 *    set to one of these codes); a password changed through modifyPassword holds from then on;
 *  - live video and recordings play back as H.264 Annex-B frames of a small picture drawn here
 *    (176x144, 10 fps, encoded with jcodec), with a G.711A tone as audio;
 *  - each device keeps its settings in memory, so the JSON "custom function" operations
 *    (1, 2, 3, 7, 11, 12, 105, 106, 109, 110 Wi-Fi, and any other one once written) answer
 *    {"Result":1,"Value":{...}} with what was last written;
 *  - recordings: a 5-minute file at every quarter hour of the device clock over the last 30 days;
 *    a search page holds at most 256 files; the half-hour files are motion-alarm recordings (the
 *    file type carries the kind as the search's event bit: 1 normal, 4 motion);
 *  - PTZ, talk-back, alarm-output and reboot calls are recorded on the Device for tests to read.
 * Only the members the project calls are here.
 */
package com.stream;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.TAlarmFrame;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmProbe;
import com.Player.Source.TCameraParam;
import com.Player.Source.TDateTime;
import com.Player.Source.TDevAlarmEvent;
import com.Player.Source.TDevChannelInfo;
import com.Player.Source.TDevCodec;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TDevRecordType;
import com.Player.Source.TDevSnapShot;
import com.Player.Source.TImageColor;
import com.Player.Source.TKeyboardCmd;
import com.Player.Source.TLockControl;
import com.Player.Source.TMediaFrameInfo;
import com.Player.Source.TRecFileInfo;
import com.Player.Source.TSearchDev;
import com.Player.Source.TSourceFrame;
import com.Player.Source.TVideoFile;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class NetCamProtocol {

    public static final int VIDEO_WIDTH = 176;
    public static final int VIDEO_HEIGHT = 144;
    public static final int FRAME_RATE = 10;
    /** Largest number of files one record search answers; callers search again from the last end. */
    public static final int SEARCH_PAGE = 256;
    public static final int ERR_NO_RECORD = -139;
    public static final int ERR_NOT_SUPPORTED = -144;
    private static final int FRAME_MS = 1000 / FRAME_RATE;
    private static final int AUDIO_FRAME_MS = 40;
    private static final int RECORD_EVERY_MIN = 15;
    private static final int RECORD_LENGTH_MIN = 5;
    private static final long RETENTION_DAYS = 30;

    private static int headType;
    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    private static boolean seeded;
    private static final LinkedBlockingQueue<String> LOG = new LinkedBlockingQueue<>(2000);
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** One stand-in camera: its credentials, failure setting, settings and recorded calls. */
    public static class Device {
        public final String id;
        /** null = any user / password is accepted. */
        public String user;
        public String password;
        /** 0 = reachable; else the code every connect answers (-101, -102, -111, -112). */
        public int failCode;
        public int channelCount = 1;
        public int versionNo = 600;
        public long clockOffsetMs;
        public final TCameraParam cameraParam = new TCameraParam();
        public final TAlarmMotionDetect motion = new TAlarmMotionDetect();
        /** {engine command, speed} of every PTZ call. */
        public final List<int[]> ptzCalls = new ArrayList<>();
        /** {channel, enable} of every alarm-output write (operation 105). */
        public final List<int[]> alarmOutputCalls = new ArrayList<>();
        public int talkFrames;
        public long talkBytes;
        public int rebootCount;
        final Map<String, JSONObject> settings = new HashMap<>();

        Device(String id) {
            this.id = id;
            motion.iLevel = 3;
            motion.bIfEnable = 1;
        }

        public synchronized List<int[]> getPtzCalls() {
            return new ArrayList<>(ptzCalls);
        }

        public synchronized List<int[]> getAlarmOutputCalls() {
            return new ArrayList<>(alarmOutputCalls);
        }

        long now() {
            return System.currentTimeMillis() + clockOffsetMs;
        }

        /** Answers one JSON custom-function request the way the camera does. */
        synchronized String handleCommand(String request) {
            JSONObject reply = new JSONObject();
            JSONObject req;
            try {
                req = JSON.parseObject(request.trim());
            } catch (Exception e) {
                req = null;
            }
            if (req == null) {
                reply.put("Result", 0);
                return reply.toJSONString();
            }
            int op = req.getIntValue("Operation");
            int type = req.getIntValue("Request_Type");
            JSONObject value = req.get("Value") instanceof JSONObject ? req.getJSONObject("Value") : null;
            reply.put("Operation", op);
            reply.put("Request_Type", type);
            int channel = 0;
            if (value != null && value.containsKey("Channel")) {
                channel = value.getIntValue("Channel");
            } else if (value != null && value.containsKey("channel")) {
                channel = value.getIntValue("channel");
            }
            String key = (op == 2 || op == 106) ? op + "/" + channel : String.valueOf(op);
            JSONObject stored = settings.get(key);
            if (stored == null) {
                stored = defaults(op, channel);
                if (stored != null) {
                    settings.put(key, stored);
                }
            }
            if (type == 0) {
                if (stored == null) {
                    reply.put("Result", 0);
                    return reply.toJSONString();
                }
                JSONObject out = (JSONObject) stored.clone();
                if (op == 3) {
                    out.put("SystemTime", clockValue());
                } else if (op == 12) {
                    out.put("time_stamp", String.valueOf(now() / 1000));
                }
                reply.put("Result", 1);
                reply.put("Value", out);
                return reply.toJSONString();
            }
            if (op == 7 && (value == null || value.size() != 1 || !value.containsKey("Dev_Name"))) {
                // of the hardware information only the device name can be written
                reply.put("Result", 0);
                return reply.toJSONString();
            }
            if (op == 11) {
                rebootCount++;
                log("reboot " + id);
                reply.put("Result", 1);
                return reply.toJSONString();
            }
            if (op == 105 && value != null && stored != null) {
                int ch = value.getIntValue("channel");
                int enable = value.getIntValue("enable");
                for (Object o : stored.getJSONArray("channels")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getIntValue("channel") == ch) {
                        c.put("enable", enable);
                    }
                }
                alarmOutputCalls.add(new int[]{ch, enable});
                log("alarm output " + id + " channel " + ch + " enable " + enable);
                reply.put("Result", 1);
                reply.put("Value", stored);
                return reply.toJSONString();
            }
            if (value == null) {
                reply.put("Result", 0);
                return reply.toJSONString();
            }
            if (stored == null) {
                stored = new JSONObject();
                settings.put(key, stored);
            }
            if (op == 106) {
                stored.clear();
            }
            stored.putAll(value);
            if (op == 3 && value.get("SystemTime") instanceof JSONObject) {
                JSONObject t = value.getJSONObject("SystemTime");
                Calendar c = Calendar.getInstance();
                c.set(t.getIntValue("Year"), t.getIntValue("Month") - 1, t.getIntValue("Day"),
                        t.getIntValue("Hour"), t.getIntValue("Minute"), t.getIntValue("Second"));
                clockOffsetMs = c.getTimeInMillis() - System.currentTimeMillis();
                stored.remove("SystemTime");
            } else if (op == 12 && value.getString("time_stamp") != null) {
                try {
                    clockOffsetMs = Long.parseLong(value.getString("time_stamp")) * 1000 - System.currentTimeMillis();
                } catch (NumberFormatException ignored) {
                }
                stored.remove("time_stamp");
            }
            if (op == 12 && value.getString("srv_addr") != null) {
                // the server written becomes the first of the list the device offers
                JSONArray servers = new JSONArray();
                JSONObject server = new JSONObject();
                server.put("srv_addr", value.getString("srv_addr"));
                server.put("srv_port", value.getIntValue("srv_port"));
                servers.add(server);
                JSONArray old = stored.getJSONArray("srv_list");
                for (int i = 0; old != null && i < old.size(); i++) {
                    if (!server.getString("srv_addr").equals(old.getJSONObject(i).getString("srv_addr"))) {
                        servers.add(old.getJSONObject(i));
                    }
                }
                stored.put("srv_list", servers);
                stored.remove("srv_addr");
                stored.remove("srv_port");
            }
            reply.put("Result", 1);
            reply.put("Value", stored);
            return reply.toJSONString();
        }

        private JSONObject clockValue() {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now());
            JSONObject t = new JSONObject();
            t.put("Year", c.get(Calendar.YEAR));
            t.put("Month", c.get(Calendar.MONTH) + 1);
            t.put("Day", c.get(Calendar.DAY_OF_MONTH));
            t.put("Hour", c.get(Calendar.HOUR_OF_DAY));
            t.put("Minute", c.get(Calendar.MINUTE));
            t.put("Second", c.get(Calendar.SECOND));
            return t;
        }

        /** What a factory-fresh camera answers for each operation (null = not supported). */
        private JSONObject defaults(int op, int channel) {
            int h = Math.abs(id.hashCode());
            JSONObject v = new JSONObject(true);
            switch (op) {
                case 1:
                    v.put("Net_Mac", String.format(Locale.US, "00:12:34:%02X:%02X:%02X", (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff));
                    v.put("Net_DHCP", 1);
                    v.put("Net_IPAddr", "192.168.1." + (100 + h % 100));
                    v.put("Net_Netmask", "255.255.255.0");
                    v.put("Net_Gateway", "192.168.1.1");
                    v.put("Net_PreferredDNS", "192.168.1.1");
                    v.put("Net_SpareDNS", "0.0.0.0");
                    v.put("Net_TCPPort", 34567);
                    v.put("Net_MTU", 1500);
                    v.put("Net_HTTPPort", 80);
                    v.put("Net_ClientPort", 8000);
                    return v;
                case 2:
                    v.put("Channel", channel);
                    v.put("Chan_Num", channelCount);
                    v.put("M_Audio_Enable", true);
                    v.put("M_Video_CodecId", 1);
                    v.put("M_Video_Resolution", 1);
                    v.put("M_Resolution_List", new int[]{1, 2, 7});
                    v.put("M_Video_FrameRate", FRAME_RATE);
                    v.put("M_Video_Quality", 1);
                    v.put("M_Video_BitRate", 512);
                    v.put("M_Video_GOP", FRAME_RATE);
                    v.put("S_Audio_Enable", false);
                    v.put("S_Video_CodecId", 1);
                    v.put("S_Video_Resolution", 1);
                    v.put("S_Resolution_List", new int[]{1, 2});
                    v.put("S_Video_FrameRate", FRAME_RATE);
                    v.put("S_Video_Quality", 1);
                    v.put("S_Video_BitRate", 256);
                    v.put("S_Video_GOP", FRAME_RATE);
                    return v;
                case 3:
                    v.put("Language", 0);
                    v.put("DateFormat", 0);
                    v.put("Separator", 0);
                    v.put("TimeFormat", 0);
                    v.put("VideoFormat", 0);
                    v.put("Harddisk", 0);
                    v.put("BootWizard", 0);
                    return v;
                case 7:
                    v.put("Dev_Name", "Camera " + id);
                    v.put("Dev_Type", "IPC");
                    v.put("Dev_Model", "SIM-IPC");
                    v.put("Dev_Serial", id);
                    v.put("P2p_Serial", id);
                    v.put("Channel_Num", channelCount);
                    v.put("HDChannel_num", channelCount);
                    v.put("IPChannel_num", 0);
                    v.put("SYS_Version", "V" + versionNo);
                    v.put("Sys_Version", "V" + versionNo);
                    v.put("Extern_Version", "1.0.0");
                    v.put("Publish_Date", "2019-06-01");
                    v.put("SYS_Build", "2019-06-01");
                    v.put("P2P_Version", "1.0");
                    v.put("P2p_Version", "1.0");
                    v.put("Cloud_State", 0);
                    v.put("Cloud_Fail", 0);
                    return v;
                case 12:
                    v.put("time_type", 1);
                    v.put("time_zone", "");
                    v.put("Srv_UpdateCycle", 24);
                    JSONArray servers = new JSONArray();
                    for (String addr : new String[]{"pool.ntp.org", "time.nist.gov", "time.windows.com"}) {
                        JSONObject server = new JSONObject();
                        server.put("srv_addr", addr);
                        server.put("srv_port", 123);
                        servers.add(server);
                    }
                    v.put("srv_list", servers);
                    return v;
                case 105:
                    JSONArray outputs = new JSONArray();
                    for (int i = 0; i < channelCount; i++) {
                        JSONObject c = new JSONObject();
                        c.put("channel", i);
                        c.put("enable", 0);
                        outputs.add(c);
                    }
                    v.put("channels", outputs);
                    return v;
                case 106:
                    JSONObject plan = new JSONObject();
                    plan.put("packet_length", RECORD_LENGTH_MIN);
                    plan.put("packet_time", RECORD_LENGTH_MIN);
                    plan.put("packet_type", 0);
                    plan.put("pre_record", 0);
                    JSONArray weeks = new JSONArray();
                    for (int d = 0; d < 7; d++) {
                        JSONObject week = new JSONObject();
                        week.put("week", d);
                        JSONObject s = new JSONObject();
                        s.put("start_time", 0);
                        s.put("end_time", 86400);
                        s.put("ena_general", 1);
                        s.put("ena_motion", 1);
                        s.put("ena_inputalarm", 0);
                        s.put("ena_analyalarm", 0);
                        JSONArray schedule = new JSONArray();
                        schedule.add(s);
                        week.put("schedule", schedule);
                        weeks.add(week);
                    }
                    plan.put("week_sect", weeks);
                    v.put("channel", channel);
                    v.put("plan", plan);
                    JSONArray swtich = new JSONArray();
                    for (int st = 0; st < 2; st++) {
                        JSONObject s = new JSONObject();
                        s.put("stream", st);
                        s.put("record_state", st == 0 ? 1 : 0);
                        swtich.add(s);
                    }
                    v.put("swtich", swtich);
                    return v;
                case 110:
                    // Wi-Fi: the network joined (none yet) and the networks in reach
                    v.put("SSID", "");
                    JSONArray aps = new JSONArray();
                    String[] ssids = {"HomeNet", "Office-5G", "Guest"};
                    for (int i = 0; i < ssids.length; i++) {
                        JSONObject ap = new JSONObject();
                        ap.put("SSID", ssids[i]);
                        ap.put("Signal", 90 - 20 * i);
                        aps.add(ap);
                    }
                    v.put("Ap_List", aps);
                    return v;
                case 109:
                    List<Integer> ones = new ArrayList<>();
                    List<Integer> zeros = new ArrayList<>();
                    for (int i = 0; i < channelCount; i++) {
                        ones.add(1);
                        zeros.add(0);
                    }
                    v.put("Talk_Local", ones);
                    v.put("Talk_Radio", zeros);
                    v.put("Talk_Front_End", zeros);
                    v.put("Light_Conf", zeros);
                    return v;
                default:
                    return null;
            }
        }

        /** Start times (device clock, ms) of the recordings in [from, to), newest last. */
        List<Long> recordings(long from, long to) {
            List<Long> list = new ArrayList<>();
            long step = RECORD_EVERY_MIN * 60000L;
            long length = RECORD_LENGTH_MIN * 60000L;
            long limit = Math.min(to, now());
            from = Math.max(from, now() - RETENTION_DAYS * 24 * 3600000L);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(from - length);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / RECORD_EVERY_MIN * RECORD_EVERY_MIN);
            for (long t = c.getTimeInMillis(); t < limit; t += step) {
                if (t + length > from && t + length <= now()) {
                    list.add(t);
                }
            }
            return list;
        }

        TVideoFile videoFile(long start, int channel) {
            Calendar s = Calendar.getInstance();
            s.setTimeInMillis(start);
            Calendar e = Calendar.getInstance();
            e.setTimeInMillis(start + RECORD_LENGTH_MIN * 60000L);
            TVideoFile f = new TVideoFile();
            boolean alarm = s.get(Calendar.MINUTE) == 30;
            f.Channel = channel;
            f.FileName = new SimpleDateFormat("'ch" + channel + "_'yyyyMMdd_HHmmss'.h264'", Locale.US).format(s.getTime());
            f.nFileSize = RECORD_LENGTH_MIN * 60 * FRAME_RATE * 600;
            f.nFileType = alarm ? 4 : 1;
            f.iCreateMode = alarm ? 1 : 0;
            f.iAlarmEvent = alarm ? 1 : 0;
            f.syear = (short) s.get(Calendar.YEAR);
            f.smonth = (short) (s.get(Calendar.MONTH) + 1);
            f.sday = (byte) s.get(Calendar.DAY_OF_MONTH);
            f.shour = (byte) s.get(Calendar.HOUR_OF_DAY);
            f.sminute = (byte) s.get(Calendar.MINUTE);
            f.ssecond = (byte) s.get(Calendar.SECOND);
            f.eyear = (short) e.get(Calendar.YEAR);
            f.emonth = (short) (e.get(Calendar.MONTH) + 1);
            f.eday = (byte) e.get(Calendar.DAY_OF_MONTH);
            f.ehour = (byte) e.get(Calendar.HOUR_OF_DAY);
            f.eminute = (byte) e.get(Calendar.MINUTE);
            f.esecond = (byte) e.get(Calendar.SECOND);
            return f;
        }
    }

    /** The stand-in camera of this id or address, created on first use. */
    public static Device device(String id) {
        synchronized (DEVICES) {
            seedOnce();
            Device d = DEVICES.get(id);
            if (d == null) {
                d = new Device(id);
                DEVICES.put(id, d);
            }
            return d;
        }
    }

    /** Reads the seed the first time a camera is asked for (callers hold DEVICES). */
    private static void seedOnce() {
        if (!seeded) {
            seeded = true;
            seed(new java.io.File(System.getProperty("cloud.seed", "stubs/cloud/seed.json")));
        }
    }

    private static void seed(java.io.File file) {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(file.toPath()),
                    java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            return;
        }
        JSONArray devs = seed.getJSONArray("devices");
        for (int i = 0; devs != null && i < devs.size(); i++) {
            JSONObject o = devs.getJSONObject(i);
            Device d = new Device(o.getString("umid"));
            d.user = o.getString("user");
            d.password = o.getString("pwd");
            d.failCode = o.containsKey("state") && o.getIntValue("state") == 0 ? -112 : 0;
            DEVICES.put(d.id, d);
        }
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            JSONArray nodes = accounts.getJSONObject(i).getJSONArray("nodes");
            for (int j = 0; nodes != null && j < nodes.size(); j++) {
                JSONObject n = nodes.getJSONObject(j);
                Device d = DEVICES.get(n.getString("umid"));
                if (d != null && n.getIntValue("channels") > 1) {
                    d.channelCount = n.getIntValue("channels");
                }
            }
        }
    }

    /** Forgets every stand-in camera and reads the seed again on next use (tests). */
    public static void reset() {
        synchronized (DEVICES) {
            DEVICES.clear();
            seeded = false;
        }
        LOG.clear();
    }

    public static void setHeadType(int type) {
        headType = type;
        log("head type " + type);
    }

    public static int getHeadType() { return headType; }

    private static void log(String line) {
        LOG.offer(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new java.util.Date()) + " " + line);
    }

    /** Next engine log line, waiting up to timeoutMs; null when none came. */
    public String CLTGetLogData(int timeoutMs) {
        try {
            return LOG.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    // ---------------------------------------------------------------- one camera connection

    public long handle;
    public int connectProgress;
    public volatile boolean connecting;
    public int streamType;

    private Device device;
    private String user;
    private String password;
    private int channel;
    private int state;
    private int disconnectReason;
    private int lastError;

    private static final int MODE_NONE = 0;
    private static final int MODE_LIVE = 1;
    private static final int MODE_PLAYBACK = 2;
    private int mode;
    private boolean paused;
    private boolean unpaced;
    private int speed = 1;
    private long anchorWall;
    private long anchorPos;
    private long nextVideoPos;
    private long nextAudioPos;
    private long frameCount;
    private H264Encoder encoder;
    private Picture picture;
    private long rangeStart;
    private long rangeEnd;
    private List<Long> playList = new ArrayList<>();
    private final List<TVideoFile> searchResults = new ArrayList<>();
    private final Map<Long, String> nodes = new HashMap<>();
    private long selectedNode;

    public NetCamProtocol() {
    }

    private synchronized long create(String key, String user, String password, int channel, int streamType) {
        destroyCamera();
        if (key == null || key.trim().length() == 0) {
            lastError = -1;
            return 0;
        }
        this.device = device(key.trim());
        this.user = user;
        this.password = password;
        this.channel = channel;
        this.streamType = streamType;
        this.handle = NEXT_HANDLE.getAndIncrement();
        this.state = 0;
        this.lastError = 0;
        return handle;
    }

    /** Connection string of a node (DevId=..,DevIp=..,DevUserName=..,DevUserPwd=..,DevChNo=..). */
    public long createCamera(String connParam) {
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(connParam, 2);
        String key = info.pDevId != null && info.pDevId.length() > 0 ? info.pDevId : info.pAddress;
        return create(key, info.pDevUser, info.pDevPwd, info.iChNo, info.streamtype);
    }

    public long createCameraWithHost(int kind, String host, String user, String password, int channel, int streamType) { return create(host, user, password, channel, streamType); }

    public long createCameraWithAddress(int kind, String address, int port, String user, String password,
                                        int channel, int streamType) {
        return create(address, user, password, channel, streamType);
    }

    public long createCameraFromServer(int streamType, int deviceType, String user, String password, String host, int port) { return create(host, user, password, 0, streamType); }

    public long connectServerCamera(String host, int port, String user, int deviceType, int streamType, String password) { return create(host, user, password, 0, streamType); }

    public synchronized void destroyCamera() {
        stopPlay();
        handle = 0;
        device = null;
        state = 0;
        connectProgress = 0;
    }

    /** Handle (> 0) when connected, else the error code. */
    public synchronized long connect() {
        if (handle == 0 || device == null) {
            return lastError != 0 ? lastError : -1;
        }
        connecting = true;
        connectProgress = 50;
        int code;
        synchronized (device) {
            if (device.failCode != 0) {
                code = device.failCode;
            } else if (device.user != null && user != null && user.length() > 0 && !device.user.equals(user)) {
                code = -101;
            } else if (device.password != null && !device.password.equals(password == null ? "" : password)) {
                code = -102;
            } else {
                code = 0;
            }
        }
        connecting = false;
        if (code != 0) {
            lastError = code;
            state = code;
            log("connect " + device.id + " failed " + code);
            return code;
        }
        connectProgress = 100;
        state = 2;
        disconnectReason = 0;
        log("connect " + device.id);
        return handle;
    }

    public synchronized void disconnect() {
        stopPlay();
        if (state == 2) {
            state = 0;
        }
    }

    /** Media is always enabled on the stand-in. */
    public void setStreamEnabled(boolean enabled) {
    }

    private boolean connected() {
        return handle != 0 && device != null && state == 2;
    }

    // ---------------------------------------------------------------- live and playback

    private void startSession(int newMode) {
        mode = newMode;
        paused = false;
        unpaced = false;
        speed = 1;
        anchorWall = System.currentTimeMillis();
        anchorPos = 0;
        nextVideoPos = 0;
        nextAudioPos = 0;
        encoder = null;
    }

    /** Starts live video; > 0 ok. */
    public synchronized long play(int playMode, int speed) {
        if (!connected()) {
            return lastError != 0 ? lastError : -1;
        }
        startSession(MODE_LIVE);
        log("live " + device.id + " channel " + channel + " stream " + streamType);
        return 1;
    }

    public synchronized void stopPlay() {
        mode = MODE_NONE;
        paused = false;
        encoder = null;
    }

    private synchronized int startPlayback(long from, long to) {
        if (!connected()) {
            return lastError != 0 ? lastError : -1;
        }
        List<Long> list = device.recordings(from, to);
        if (list.isEmpty()) {
            lastError = ERR_NO_RECORD;
            return ERR_NO_RECORD;
        }
        playList = list;
        rangeStart = from;
        rangeEnd = to;
        startSession(MODE_PLAYBACK);
        long first = Math.max(from, list.get(0));
        anchorPos = first - from;
        nextVideoPos = anchorPos;
        nextAudioPos = anchorPos;
        log("playback " + device.id + " " + from + "-" + to);
        return 1;
    }

    public int playbackByTime(TDateTime start, TDateTime end, int type) { return startPlayback(toMillis(start), toMillis(end)); }

    public int playbackByTimeSection(TDateTime start, TDateTime end, int mediaType, int channel, int param, byte[] name) { return startPlayback(toMillis(start), toMillis(end)); }

    public long playVideoFile(TVideoFile file, int speed) {
        if (file == null) {
            return -1;
        }
        Calendar s = Calendar.getInstance();
        s.set(file.syear, file.smonth - 1, file.sday, file.shour, file.sminute, file.ssecond);
        s.set(Calendar.MILLISECOND, 0);
        Calendar e = Calendar.getInstance();
        e.set(file.eyear, file.emonth - 1, file.eday, file.ehour, file.eminute, file.esecond);
        e.set(Calendar.MILLISECOND, 0);
        return startPlayback(s.getTimeInMillis(), e.getTimeInMillis());
    }

    /** Sends a recording by its search name as fast as it is read (a download). */
    public synchronized int startDownload(String fileName) {
        long start;
        try {
            String stamp = fileName.substring(fileName.indexOf('_') + 1, fileName.lastIndexOf('.'));
            start = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).parse(stamp).getTime();
        } catch (Exception e) {
            lastError = ERR_NO_RECORD;
            return ERR_NO_RECORD;
        }
        int ret = startPlayback(start, start + RECORD_LENGTH_MIN * 60000L);
        unpaced = ret > 0;
        return ret;
    }

    /** 1/3 pause, 2/4 resume. */
    public synchronized int playControl(int cmd, int arg) {
        if (mode == MODE_NONE) {
            return -1;
        }
        if (cmd == 1 || cmd == 3) {
            if (!paused) {
                anchorPos = position();
                paused = true;
            }
        } else if (cmd == 2 || cmd == 4) {
            if (paused) {
                anchorWall = System.currentTimeMillis();
                paused = false;
            }
        }
        return 0;
    }

    /** Playback speed as a multiple of real time (1 or less = real time). */
    public synchronized int setPlayRate(int rate, int tag) {
        anchorPos = position();
        anchorWall = System.currentTimeMillis();
        speed = Math.max(1, rate);
        return 0;
    }

    public synchronized int seekToTime(TDateTime time) {
        if (mode != MODE_PLAYBACK) {
            return -1;
        }
        seekTo(toMillis(time) - rangeStart);
        return 0;
    }

    /** pos: seconds from the start of the playback range. */
    public synchronized int setPlayPosition(int len, int type, int channel, int pos) {
        if (mode != MODE_PLAYBACK) {
            return -1;
        }
        seekTo(pos * 1000L);
        return 0;
    }

    private void seekTo(long pos) {
        anchorPos = Math.max(0, pos);
        anchorWall = System.currentTimeMillis();
        nextVideoPos = anchorPos;
        nextAudioPos = anchorPos;
        encoder = null;
    }

    private long position() {
        if (paused) {
            return anchorPos;
        }
        return anchorPos + (System.currentTimeMillis() - anchorWall) * speed;
    }

    public synchronized int forceIFrame() {
        encoder = null;
        return 0;
    }

    /** Moves a playback past gaps between recordings; false when the range is played out. */
    private boolean insideRecording() {
        long t = rangeStart + nextVideoPos;
        long length = RECORD_LENGTH_MIN * 60000L;
        for (long s : playList) {
            if (t >= s && t < s + length && t < rangeEnd) {
                return true;
            }
            if (s > t && s < rangeEnd) {
                long jump = s - t;
                anchorPos += jump;
                nextVideoPos += jump;
                nextAudioPos += jump;
                encoder = null;
                return true;
            }
        }
        mode = MODE_NONE;
        state = 3;
        disconnectReason = 2;
        log("playback end " + device.id);
        return false;
    }

    /** Next video frame when one is due: header returned, payload copied into buf; else null. */
    public synchronized TSourceFrame readVideoFrame(byte[] buf) {
        if (mode == MODE_NONE || paused || device == null) {
            return null;
        }
        long pos = position();
        if (!unpaced && nextVideoPos > pos) {
            return null;
        }
        if (!unpaced && pos - nextVideoPos > 2000) {
            nextVideoPos = pos - pos % FRAME_MS;
            encoder = null;
        }
        if (mode == MODE_PLAYBACK && !insideRecording()) {
            return null;
        }
        boolean key = encoder == null;
        if (key) {
            encoder = H264Encoder.createH264Encoder();
            encoder.setKeyInterval(FRAME_RATE);
            picture = Picture.create(VIDEO_WIDTH, VIDEO_HEIGHT, ColorSpace.YUV420J);
        }
        draw(picture, frameCount++);
        VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture,
                ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
        ByteBuffer data = encoded.getData();
        int len = data.remaining();
        if (len > buf.length) {
            return null;
        }
        data.get(buf, 0, len);
        TSourceFrame frame = new TSourceFrame();
        frame.iLen = len;
        frame.iPTS = (int) nextVideoPos;
        frame.Framekind = encoded.isKeyFrame() ? 1 : 0;
        frame.EncodeType = 0;
        frame.iVideoFrameRate = FRAME_RATE;
        frame.dwPlayPos = (int) nextVideoPos;
        nextVideoPos += FRAME_MS;
        return frame;
    }

    /** Fills the picture: the device's colour, a moving square, channel marks, playback progress. */
    private void draw(Picture pic, long n) {
        int h = Math.abs(device.id.hashCode());
        byte[] y = pic.getPlaneData(0);
        byte[] u = pic.getPlaneData(1);
        byte[] v = pic.getPlaneData(2);
        java.util.Arrays.fill(y, (byte) (60 + h % 60 - 128));
        java.util.Arrays.fill(u, (byte) ((h >> 8) % 80 + 88 - 128));
        java.util.Arrays.fill(v, (byte) ((h >> 16) % 80 + 88 - 128));
        int box = 24;
        int x0 = (int) ((n * 4) % (VIDEO_WIDTH - box));
        int y0 = (VIDEO_HEIGHT - box) / 2;
        for (int j = y0; j < y0 + box; j++) {
            for (int i = x0; i < x0 + box; i++) {
                y[j * VIDEO_WIDTH + i] = (byte) (235 - 128);
            }
        }
        for (int c = 0; c <= channel && c < 16; c++) {
            for (int j = 4; j < 12; j++) {
                for (int i = 4 + c * 10; i < 12 + c * 10; i++) {
                    y[j * VIDEO_WIDTH + i] = (byte) (16 - 128);
                }
            }
        }
        if (mode == MODE_PLAYBACK && rangeEnd > rangeStart) {
            int w = (int) Math.min(VIDEO_WIDTH, VIDEO_WIDTH * nextVideoPos / (rangeEnd - rangeStart));
            for (int j = VIDEO_HEIGHT - 8; j < VIDEO_HEIGHT; j++) {
                for (int i = 0; i < w; i++) {
                    y[j * VIDEO_WIDTH + i] = (byte) (200 - 128);
                }
            }
        }
    }

    /** Next 40 ms of G.711A tone (EncodeType 11, 8 kHz) when due, else null. */
    public synchronized TSourceFrame readAudioFrame(byte[] buf) {
        if (mode == MODE_NONE || paused) {
            return null;
        }
        long pos = position();
        if (nextAudioPos > pos) {
            return null;
        }
        if (pos - nextAudioPos > 2000) {
            nextAudioPos = pos - pos % AUDIO_FRAME_MS;
        }
        int samples = 8 * AUDIO_FRAME_MS;
        if (samples > buf.length) {
            return null;
        }
        for (int i = 0; i < samples; i++) {
            long t = nextAudioPos * 8 + i;
            buf[i] = linearToALaw((int) (4000 * Math.sin(2 * Math.PI * 440 * t / 8000.0)));
        }
        TSourceFrame frame = new TSourceFrame();
        frame.iLen = samples;
        frame.iPTS = (int) nextAudioPos;
        frame.Framekind = 1;
        frame.EncodeType = 11;
        frame.iAudioSampleRate = 8000;
        frame.dwPlayPos = (int) nextAudioPos;
        nextAudioPos += AUDIO_FRAME_MS;
        return frame;
    }

    private static byte linearToALaw(int pcm) {
        int mask;
        int val = pcm >> 3;
        if (val >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            val = -val - 1;
        }
        int seg = 0;
        int end = 0x1F;
        while (seg < 8 && val > end) {
            seg++;
            end = (end << 1) | 1;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (val >> 1) & 0xF : (val >> seg) & 0xF;
        return (byte) (aval ^ mask);
    }

    /** Talk-back audio sent to the camera; recorded on the device. */
    public int writeFrame(byte[] data, int len, int type) {
        Device d = device;
        if (!connected() || d == null) {
            return -1;
        }
        synchronized (d) {
            d.talkFrames++;
            d.talkBytes += len;
        }
        return len;
    }

    public int ptzControl(int cmd, int speed, int x, int y) {
        Device d = device;
        if (!connected() || d == null) {
            return -1;
        }
        synchronized (d) {
            d.ptzCalls.add(new int[]{cmd, speed});
        }
        log("ptz " + d.id + " " + cmd + " " + speed);
        return 0;
    }

    // ---------------------------------------------------------------- state

    /** 0 idle, 2 connected, 3 disconnected (see getDisconnectReason), below 0 the connect error. */
    public int getState() { return state; }

    /** 2 = the playback reached its end. */
    public int getDisconnectReason() { return disconnectReason; }

    /** 2 while paused, else 0. */
    public int getLinkState() { return mode != MODE_NONE && paused ? 2 : 0; }

    /** 2 playing, 3 paused, 0 nothing playing. */
    public int getPlayState() {
        if (mode == MODE_NONE) {
            return 0;
        }
        return paused ? 3 : 2;
    }

    public int getLastError() { return lastError; }

    public int getErrorCode() { return lastError; }

    /** 0 = H.264. */
    public int getStreamMode() { return 0; }

    public int getStreamType() { return streamType; }

    public int getRetryCount() { return 0; }

    public int getChannelState() { return state; }

    public int getDeviceId() { return (int) handle; }

    public int getDeviceStatus() { return state; }

    public int getTimeZone() { return 0; }

    public String getLanguage() { return "en"; }

    public int getAudioStateValue() { return mode != MODE_NONE ? 1 : 0; }

    public int getAudioState(int channel) { return getAudioStateValue(); }

    public int getChannelIndex(int channel) { return channel; }

    public int getChannelCount() { return connected() ? device.channelCount : -1; }

    // ---------------------------------------------------------------- settings

    /** JSON custom function: the request bytes are the UTF-8 JSON, the reply is its JSON text. */
    public DevResponse sendCommand(int cmd, byte[] data) {
        Device d = device;
        if (!connected() || d == null) {
            return new DevResponse(lastError != 0 ? lastError : -1, null);
        }
        if (data == null) {
            return new DevResponse(ERR_NOT_SUPPORTED, null);
        }
        String reply = d.handleCommand(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        log("command " + d.id + " " + reply);
        return new DevResponse(0, reply);
    }

    public int getCameraParam(TCameraParam param) {
        if (!connected()) {
            return -1;
        }
        synchronized (device) {
            param.iIfPictureFlip = device.cameraParam.iIfPictureFlip;
        }
        return 0;
    }

    public int getCameraParamById(int channel, TCameraParam param) { return getCameraParam(param); }

    public int setCameraParam(TCameraParam param) {
        if (!connected()) {
            return -1;
        }
        synchronized (device) {
            device.cameraParam.iIfPictureFlip = param.iIfPictureFlip;
        }
        return 0;
    }

    public int queryAlarmMotion(TAlarmMotionDetect out) {
        if (!connected()) {
            return -1;
        }
        synchronized (device) {
            out.iLevel = device.motion.iLevel;
            out.bIfEnable = device.motion.bIfEnable;
        }
        return 0;
    }

    public int getAlarmMotionEx(int channel, TAlarmMotionDetect out) { return queryAlarmMotion(out); }

    public int setAlarmMotion(TAlarmMotionDetect in) {
        if (!connected()) {
            return -1;
        }
        synchronized (device) {
            device.motion.iLevel = in.iLevel;
            device.motion.bIfEnable = in.bIfEnable;
        }
        return 0;
    }

    public int setFaceDetectAlarm(TAlarmMotionDetect in) { return setAlarmMotion(in); }

    /** 1 ok, 111 when the old password is not the camera's. */
    public int modifyPassword(String user, String oldPassword, String newPassword) {
        if (!connected()) {
            return lastError != 0 ? lastError : -1;
        }
        synchronized (device) {
            String current = device.password != null ? device.password : (password == null ? "" : password);
            if (!current.equals(oldPassword == null ? "" : oldPassword)) {
                return 111;
            }
            device.password = newPassword == null ? "" : newPassword;
        }
        log("password " + device.id);
        return 1;
    }

    /** Lists the cameras on the LAN (every stand-in camera); returns how many. */
    public int searchLan(int timeoutSec) {
        searchResults.clear();
        lanDevices.clear();
        synchronized (DEVICES) {
            seedOnce();
            lanDevices.addAll(DEVICES.values());
        }
        return lanDevices.size();
    }

    private final List<Device> lanDevices = new ArrayList<>();

    public TSearchDev getSearchResult(int index) {
        if (index < 0 || index >= lanDevices.size()) {
            return null;
        }
        Device d = lanDevices.get(index);
        JSONObject net = JSON.parseObject(d.handleCommand("{\"Operation\":1,\"Request_Type\":0}")).getJSONObject("Value");
        JSONObject hw = JSON.parseObject(d.handleCommand("{\"Operation\":7,\"Request_Type\":0}")).getJSONObject("Value");
        TSearchDev s = new TSearchDev();
        s.dwVendorId = 1009;
        s.sDevName = hw.getString("Dev_Name");
        s.sDevId = d.id;
        s.sDevUserName = d.user != null ? d.user : "admin";
        s.bIfSetPwd = d.password != null && d.password.length() > 0 ? 1 : 0;
        s.bIfEnableDhcp = net.getIntValue("Net_DHCP");
        s.sAdapterName_1 = "eth0";
        s.sAdapterMac_1 = net.getString("Net_Mac");
        s.sIpaddr_1 = net.getString("Net_IPAddr");
        s.sNetmask_1 = net.getString("Net_Netmask");
        s.sGateway_1 = net.getString("Net_Gateway");
        s.usChNum = d.channelCount;
        s.iDevPort = net.getIntValue("Net_TCPPort");
        s.sDevModel = hw.getString("Dev_Model");
        s.sCloudServerAddr = "";
        return s;
    }

    public void stopSearch() {
        lanDevices.clear();
    }

    /** Device version, as the DevInfo query reads it. */
    public int getDevVersion() { return connected() ? device.versionNo : -1; }

    // ---------------------------------------------------------------- recordings

    /** Searches the recordings in the range; answers how many (at most 256), or -139 for none. */
    public int findVideo(String recordType, int streamType, TDateTime start, TDateTime end) {
        if (!connected()) {
            return lastError != 0 ? lastError : -1;
        }
        searchResults.clear();
        for (long s : device.recordings(toMillis(start), toMillis(end))) {
            if (searchResults.size() >= SEARCH_PAGE) {
                break;
            }
            searchResults.add(device.videoFile(s, channel));
        }
        if (searchResults.isEmpty()) {
            lastError = ERR_NO_RECORD;
            return ERR_NO_RECORD;
        }
        return searchResults.size();
    }

    /** index-th file of the last search, null past the end. */
    public TVideoFile getVideoFile(int index) {
        if (index < 0 || index >= searchResults.size()) {
            return null;
        }
        return searchResults.get(index);
    }

    public int findRecordFile(TRecFileInfo info, TDateTime start, TDateTime end, int type) { return findVideo(null, 0, start, end); }

    static long toMillis(TDateTime t) {
        Calendar c = Calendar.getInstance();
        c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- blocks the engine passes through

    public int setAlarmProbe(TAlarmProbe probe) { return connected() ? 0 : -1; }

    public int getAlarmProbe(TAlarmProbe probe) { return connected() ? 0 : -1; }

    public int setChannelAlarmProbe(int channel, TAlarmProbe probe) { return connected() ? 0 : -1; }

    public int setAlarmLevel(int channel, int level) { return connected() ? 0 : -1; }

    public int setCodec(TDevCodec codec) { return connected() ? 0 : -1; }

    public TDevCodec getCodec() { return connected() ? new TDevCodec() : null; }

    public int setImageColor(TImageColor color) { return connected() ? 0 : -1; }

    public int getImageColor(TImageColor color) { return connected() ? 0 : -1; }

    public int setLockControl(int window, TLockControl lock) { return connected() ? 0 : -1; }

    public int sendKeyboardCmd(TKeyboardCmd cmd) { return connected() ? 0 : -1; }

    public int setRegion(int type, int mode, int x, int y, int w, int h) { return connected() ? 0 : -1; }

    public int captureSnapshot(TDevSnapShot snapShot) { return connected() ? 0 : -1; }

    public int getDeviceParam(int type) { return 0; }

    public int setDeviceParam(int value) { return connected() ? 0 : -1; }

    public int getBitrate() { return 512; }

    public int setBitrate(int bps) { return connected() ? 0 : -1; }

    public int getFrameCount() { return (int) frameCount; }

    public int getFrameRate(int handle) { return FRAME_RATE; }

    public int setFrameRate(int handle, int rate) { return connected() ? 0 : -1; }

    public int setSoundVolume(int state, int volume) { return connected() ? 0 : -1; }

    public int getVolume() { return 100; }

    public TDevNodeInfor getNodeInfo() {
        if (device == null) {
            return null;
        }
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(device.id, 2);
        info.pDevUser = user;
        info.pDevPwd = password;
        info.iChNo = channel;
        info.streamtype = streamType;
        return info;
    }

    /** No alarm frames are raised by the stand-in. */
    public TAlarmFrame getAlarmFrame() { return null; }

    public byte[] getFrameData(int index, int len, TMediaFrameInfo info) { return null; }

    public byte[] getDataBlock(int blockId, byte[] path) { return null; }

    public int writeData(int inputType, int outputType, byte[] data, int scale) { return connected() ? 0 : -1; }

    public long createAddressNode(String address) { return newNode(address); }

    public long createLoginNode(String name) { return newNode(name); }

    public long createDeviceNode(String name) { return newNode(name); }

    private long newNode(String name) {
        if (name == null) {
            return 0;
        }
        long id = NEXT_HANDLE.getAndIncrement();
        nodes.put(id, name);
        return id;
    }

    public void releaseNode(long node) {
        nodes.remove(node);
        if (selectedNode == node) {
            selectedNode = 0;
        }
    }

    public void selectNode(long node) {
        selectedNode = nodes.containsKey(node) ? node : 0;
    }

    public TDevChannelInfo getChannelInfo(long node) { return nodes.containsKey(node) ? new TDevChannelInfo() : null; }

    public TDevRecordType getRecordType(long node) { return nodes.containsKey(node) ? new TDevRecordType() : null; }

    public TDevAlarmEvent getAlarmEvent(long node) { return nodes.containsKey(node) ? new TDevAlarmEvent() : null; }
}
