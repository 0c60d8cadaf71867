/*
 * Keeps process-wide client settings in one lazily created instance: every static getter and
 * setter goes through getInstance, so a value set anywhere is seen everywhere in the process.
 * Nothing is persisted until setOptionInfo writes an Option as fastjson text under the preference
 * key "Options"; getOptionInfo parses that text into a separate object and does not install it as
 * the instance. The persistence calls read the static context, so setContext has to run before
 * them. clearLastOptionInfo drops both the in-memory instance and the stored copy, after which the
 * getters see constructor defaults again.
 */
package com.Player.web.websocket;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.Serializable;

public class Option implements Serializable {
    /**
     * Application context shared by the persistence helpers; it is set through setContext, or by
     * direct assignment since the field is public.
     */
    public static Context context;
    /**
     * Created on the first getInstance call and reset to null by clearLastOptionInfo.
     */
    private static Option instance;
    /**
     * Not set in the constructor, so getaHost returns null, and getaPort and getaLangId return 0,
     * until their setters run.
     */
    private String aHost;
    private int aPort;
    private int aLangId;
    private String aClientVer;
    private String aClientId;
    private String aClientTime;
    private String aCustomFlag;
    private String sBackDoMainIp;
    private String client_token;
    private boolean useHttps;
    private boolean isAppointServer;
    private String AppointAuthServer;//指定认证服URL
    private boolean isAppointAuthServer;
    private boolean needEncryp;//是否加密
    private boolean isLoginHandlerBackServer;//登录成功，是否返回服务器地址
    private boolean isSuportLocalAlarmPush;//是否支持本地推送
    private boolean isWebSocket;//是否使用WebSocket
    private boolean isKeDaDev;
    /**
     * Left at 0 by the constructor; localLogin below likewise starts false.
     */
    private int email_active;//邮箱激活状态
    private boolean limitUmidLength;
    private String SESSION_ID;
    private boolean localLogin;
    private String ipAddress;
    private String ustServerAddress;
    private int ustServerPort;
    private int UMID_MAX_LENGTH;
    /* 默认并行解码器个数( 默认为 2 )*/
    private int decodeCpuNums;
    /* 默认丢帧最大值( 默认为 75 )*/
    private int LostFrameMax;
    /* 默认丢帧的yuv的最大个数*/
    private int LoseYuvMax;
    /* 连接设置超时时间*/
    private int CONNECT_OUTTIME;
    /* 是否启用webrtc*/
    private boolean WebRTC_enbaleUse;

    private Option() {
        ipAddress="";
        // The chained assignment sets all seven flags false in one statement; useHttps is set
        // separately on the next line.
        isAppointAuthServer = isAppointServer = needEncryp = isLoginHandlerBackServer = isSuportLocalAlarmPush = isWebSocket = isKeDaDev = false;
        useHttps = false;
        // These six string settings start empty rather than null, unlike aHost.
        aClientId = aCustomFlag = aClientVer = aClientTime = sBackDoMainIp = client_token = "";
        AppointAuthServer = "";
        limitUmidLength = true;
        SESSION_ID = "";
        ustServerAddress = "";
        ustServerPort = 8300;
        UMID_MAX_LENGTH = 32;
        this.decodeCpuNums = 2;
        this.LostFrameMax = 75;
        this.LoseYuvMax = 10;
        // 30 * 1000 = 30000, the default that getCONNECT_OUTTIME returns.
        this.CONNECT_OUTTIME=30*1000;
        this.WebRTC_enbaleUse=false;
    }

    /**
     * Order matters: the instance is dropped first, then setOptionInfo(null) clears the stored
     * copy, which needs context; afterwards the next getter builds a fresh instance with
     * constructor defaults.
     */
    public static void clearLastOptionInfo() {
        instance = null;
        setOptionInfo(null);
    }

    /**
     * Returns the String setting; the flag of the same name is read by isAppointAuthServer and set
     * by the boolean overload of setAppointAuthServer.
     */
    public static String getAppointAuthServer() {
        return getInstance().AppointAuthServer;
    }

    public static int getCONNECT_OUTTIME() {
        return getInstance().CONNECT_OUTTIME;
    }

    public static String getClient_token() {
        return getInstance().client_token;
    }

    public static int getDecodeCpuNums() {
        return getInstance().decodeCpuNums;
    }

    public static int getEmail_active() {
        return getInstance().email_active;
    }

    /**
     * Builds the instance lazily; every static accessor calls this, so no accessor ever sees a
     * null instance.
     */
    public static Option getInstance() {
        if (instance == null) instance = new Option();
        return instance;
    }

    public static String getIpAddress() {
        return getInstance().ipAddress;
    }

    public static int getLoseYuvMax() {
        return getInstance().LoseYuvMax;
    }

    public static int getLostFrameMax() {
        return getInstance().LostFrameMax;
    }

    /**
     * SupportNonPublicField lets fastjson fill the private fields, since Option has no instance
     * setters; any exception from reading or parsing is swallowed and yields null. The result is a
     * separate object, and the static accessors keep reading getInstance().
     */
    public static Option getOptionInfo() {
        Option t = null;
        try {
            String value = PrefsHelper.getString(context, "Options", "");
            t = JSON.parseObject(value, Option.class, Feature.SupportNonPublicField);
        } catch (Exception e) {
        }
        return t;
    }

    public static String getSESSION_ID() {
        return getInstance().SESSION_ID;
    }

    public static int getUMID_MAX_LENGTH() {
        return getInstance().UMID_MAX_LENGTH;
    }

    public static String getUstServerAddress() {
        return getInstance().ustServerAddress;
    }

    public static int getUstServerPort() {
        return getInstance().ustServerPort;
    }

    public static String getaClientId() {
        return getInstance().aClientId;
    }

    public static String getaClientTime() {
        return getInstance().aClientTime;
    }

    public static String getaClientVer() {
        return getInstance().aClientVer;
    }

    public static String getaCustomFlag() {
        return getInstance().aCustomFlag;
    }

    public static String getaHost() {
        return getInstance().aHost;
    }

    public static int getaLangId() {
        return getInstance().aLangId;
    }

    public static int getaPort() {
        return getInstance().aPort;
    }

    public static String getsBackDoMainIp() {
        return getInstance().sBackDoMainIp;
    }

    public static boolean isAppointAuthServer() {
        return getInstance().isAppointAuthServer;
    }

    public static boolean isAppointServer() {
        return getInstance().isAppointServer;
    }

    public static boolean isKeDaDev() {
        return getInstance().isKeDaDev;
    }

    public static boolean isLimitUmidLength() {
        return getInstance().limitUmidLength;
    }

    public static boolean isLocalLogin() {
        return getInstance().localLogin;
    }

    public static boolean isLoginHandlerBackServer() {
        return getInstance().isLoginHandlerBackServer;
    }

    public static boolean isNeedEncryp() {
        return getInstance().needEncryp;
    }

    public static boolean isSuportLocalAlarmPush() {
        return getInstance().isSuportLocalAlarmPush;
    }

    public static boolean isUseHttps() {
        return getInstance().useHttps;
    }

    public static boolean isWebRTCEnable() {
        return getInstance().WebRTC_enbaleUse;
    }

    public static boolean isWebSocket() {
        return getInstance().isWebSocket;
    }

    public static void setAppointAuthServer(String appointAuthServer) {
        getInstance().AppointAuthServer = appointAuthServer;
    }

    public static void setAppointServer(boolean appointServer) {
        getInstance().isAppointServer = appointServer;
    }

    public static void setCONNECT_OUTTIME(int CONNECT_OUTTIME) {
        getInstance().CONNECT_OUTTIME = CONNECT_OUTTIME;
    }

    public static void setClient_token(String client_token) {
        getInstance().client_token = client_token;
    }

    /**
     * Stores the application context rather than the one passed in, so the static field does not
     * keep a short-lived context such as an Activity; a null argument throws NullPointerException
     * here.
     */
    public static void setContext(Context context) {
        Option.context = context.getApplicationContext();
    }

    public static void setDecodeCpuNums(int decodeCpuNums) {
        getInstance().decodeCpuNums = decodeCpuNums;
    }

    public static void setEmail_active(int email_active) {
        getInstance().email_active = email_active;
    }

    public static void setIpAddress(String ipAddress) {
        getInstance().ipAddress = ipAddress;
    }

    public static void setIsLoginHandlerBackServer(boolean isLoginHandlerBackServer) {
        getInstance().isLoginHandlerBackServer = isLoginHandlerBackServer;
    }

    public static void setKeDaDev(boolean keDaDev) {
        getInstance().isKeDaDev = keDaDev;
    }

    public static void setLimitUmidLength(boolean limitUmidLength) {
        getInstance().limitUmidLength = limitUmidLength;
    }

    public static void setLocalLogin(boolean localLogin) {
        getInstance().localLogin = localLogin;
    }

    /**
     * 丢弃yuv帧最大值
     */
    public static void setLoseYuvMax(int loseYuvMax) {
        getInstance().LoseYuvMax = loseYuvMax;
    }

    public static void setLostFrameMax(int lostFrameMax) {
        getInstance().LostFrameMax = lostFrameMax;
    }

    public static void setNeedEncryp(boolean needEncryp) {
        getInstance().needEncryp = needEncryp;
    }

    /**
     * A null context is reported only by printing a stack trace; execution still continues to the
     * PrefsHelper call with that null context.
     */
    public static void setOptionInfo(Option option) {
        if (context == null) {
            try {
                throw new NullPointerException("context is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // SerializeConfig(true) serializes by field, which is what writes the private settings,
        // since the accessors are static and give fastjson no instance getters; a null option
        // writes null under the key instead.
        if (option != null)
            PrefsHelper.putString(context, "Options", JSON.toJSONString(option, new SerializeConfig(true)));
        else PrefsHelper.putString(context, "Options", null);
    }

    public static void setSESSION_ID(String SESSION_ID) {
        getInstance().SESSION_ID = SESSION_ID;
    }

    public static void setSuportLocalAlarmPush(boolean suportLocalAlarmPush) {
        getInstance().isSuportLocalAlarmPush = suportLocalAlarmPush;
    }

    public static void setUMID_MAX_LENGTH(int UMID_MAX_LENGTH) {
        getInstance().UMID_MAX_LENGTH = UMID_MAX_LENGTH;
    }

    public static void setUseHttps(boolean useHttps) {
        getInstance().useHttps = useHttps;
    }

    public static void setUstServerAddress(String ustServerAddress) {
        getInstance().ustServerAddress = ustServerAddress;
    }

    public static void setUstServerPort(int ustServerPort) {
        getInstance().ustServerPort = ustServerPort;
    }

    /**
     * Writes WebRTC_enbaleUse, which starts false and is read back by isWebRTCEnable.
     */
    public static void setWebRTCEnable(boolean WebRTC_enbale) {
        getInstance().WebRTC_enbaleUse = WebRTC_enbale;
    }

    public static void setWebSocket(boolean webSocket) {
        getInstance().isWebSocket = webSocket;
    }

    public static void setaClientId(String aClientId) {
        getInstance().aClientId = aClientId;
    }

    public static void setaClientTime(String aClientTime) {
        getInstance().aClientTime = aClientTime;
    }

    public static void setaClientVer(String aClientVer) {
        getInstance().aClientVer = aClientVer;
    }

    public static void setaCustomFlag(String aCustomFlag) {
        getInstance().aCustomFlag = aCustomFlag;
    }

    public static void setaHost(String aHost) {
        getInstance().aHost = aHost;
    }

    public static void setaLangId(int aLangId) {
        getInstance().aLangId = aLangId;
    }

    public static void setaPort(int aPort) {
        getInstance().aPort = aPort;
    }

    public static void setsBackDoMainIp(String sBackDoMainIp) {
        getInstance().sBackDoMainIp = sBackDoMainIp;
    }

    /**
     * Boolean overload: it sets the isAppointAuthServer flag, not the AppointAuthServer string
     * that the String overload sets; each call resolves to one or the other by argument type.
     */
    public static void setAppointAuthServer(boolean appointAuthServer) {
        getInstance().isAppointAuthServer = appointAuthServer;
    }
}
