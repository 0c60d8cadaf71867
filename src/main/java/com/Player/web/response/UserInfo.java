/*
 * Holds the signed-in account: user name, password, device token, email, area code, session id,
 * saveKey, open_id, open_user, login type, an extras map and the local-mode and isAuto flags. The
 * static helpers store one record as fastjson text under the preference key "loginInfoSingle" and
 * read it back, and the keyed read also drops the stored record when its saveKey differs from the
 * caller's key. Instances expose their state through getters and setters, which fastjson also uses
 * to map the JSON properties.
 */
package com.Player.web.response;

import android.content.Context;

import com.Player.web.websocket.AppConstants;
import com.Player.web.websocket.PrefsHelper;
import com.Player.web.websocket.SignHelper;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserInfo implements Serializable {
    /**
     * String fields start as empty strings except email, which starts null, so getEmail can return
     * null on a default instance or one built with the four-argument constructor.
     */
    String userName = "";
    String password = "";
    String dev_token = "";
    String email;
    String areaCode = "";
    String sessionId = "";
    String saveKey = "";
    String open_id = "";
    String open_user = "";
    String user_id = "";
    boolean isLocalMode = false;
    boolean isAuto = false;// 是否自动登录
    /**
     * Has no initializer, so it stays 0 unless the twelve-argument constructor or setLoginType
     * sets it.
     */
    int loginType;

    /**
     * 业务扩展数据
     */
    public Map<Object, Object> extras = new HashMap<>();

    public UserInfo() {
    }

    /**
     * Each wider constructor sets more fields than the one before it; fields a constructor does
     * not take keep their initializers.
     */
    public UserInfo(String userName, String password, String dev_token, boolean isLocalMode) {
        this.userName = userName;
        this.password = password;
        this.dev_token = dev_token;
        this.isLocalMode = isLocalMode;
    }

    public UserInfo(String email, String areaCode, String userName, String password, String dev_token, boolean isLocalMode) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.dev_token = dev_token;
        this.isLocalMode = isLocalMode;
    }

    public UserInfo(String email, String areaCode, String userName, String password, String dev_token, boolean isLocalMode, boolean isAuto) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.dev_token = dev_token;
        this.isLocalMode = isLocalMode;
        this.isAuto = isAuto;
    }

    public UserInfo(String email, String areaCode, String userName, String password, String dev_token, boolean isLocalMode, boolean isAuto, String sessionId) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.dev_token = dev_token;
        this.isLocalMode = isLocalMode;
        this.isAuto = isAuto;
        this.sessionId = sessionId;
    }

    public UserInfo(String email, String areaCode, String userName, String password, String dev_token, boolean isLocalMode, boolean isAuto, String sessionId, String saveKey) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.dev_token = dev_token;
        this.isLocalMode = isLocalMode;
        this.isAuto = isAuto;
        this.sessionId = sessionId;
        this.saveKey = saveKey;
    }

    /**
     * The argument order differs from the nine-argument form: saveKey comes last, after open_id,
     * open_user and loginType, not right after sessionId.
     */
    public UserInfo(String email, String areaCode, String userName, String password, String dev_token, boolean isLocalMode, boolean isAuto, String sessionId, String open_id, String open_user, int loginType,String saveKey) {
        this.email = email;
        this.areaCode = areaCode;
        this.userName = userName;
        this.password = password;
        this.dev_token = dev_token;
        this.isLocalMode = isLocalMode;
        this.isAuto = isAuto;
        this.sessionId = sessionId;
        this.open_id = open_id;
        this.open_user = open_user;
        this.loginType = loginType;
        this.saveKey = saveKey;
    }

    /**
     * Returns null when reading or parsing throws, since the exception is swallowed; no saveKey
     * check is made here, unlike the two-argument overload.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo t = null;
        try {
            String value = PrefsHelper.getString(context, "loginInfoSingle", "");
            t = JSON.parseObject(value, UserInfo.class);
        } catch (Exception e) {
        }
        return t;
    }
   //保存用户信息
    public static void setUserInfo(Context context, UserInfo userInfo) {
        // Null clears the record by writing null under the same key; getUserInfo(Context, String)
        // relies on this to discard a record whose saveKey does not match.
        if (userInfo != null) {
            PrefsHelper.putString(context, "loginInfoSingle", JSON.toJSONString(userInfo));
        } else {
            PrefsHelper.putString(context, "loginInfoSingle", null);
        }
    }

    /**
     * Reads like getUserInfo(Context) but treats key as the expected saveKey: for a stored saveKey
     * k1 and a key k2 the stored record is cleared and null is returned, while a match returns the
     * parsed object.
     */
    public static UserInfo getUserInfo(Context context,String key) {
        UserInfo t = null;
        try {
            String value = PrefsHelper.getString(context, "loginInfoSingle", "");
            t = JSON.parseObject(value, UserInfo.class);
            // A null key never equals the stored saveKey, so it clears any parsed record; a null
            // stored saveKey instead throws inside equals, and the catch then returns the parsed
            // object without clearing it.
            if(t!=null&&!t.saveKey.equals(key)) {
                setUserInfo(context, null);
                return null;
            }
        } catch (Exception e) {
        }
        return t;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getDev_token() {
        return dev_token;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        // In local mode the name comes from SignHelper.combine over the app id, key and secret,
        // ignoring the user's fields; otherwise area code and user name are joined, so 86 and 1234
        // give 861234.
        return isLocalMode ? SignHelper.combine(AppConstants.APP_ID, AppConstants.APP_KEY, AppConstants.APP_SECRET) : getAreaCode() + getUserName();
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getOpen_user() {
        return open_user;
    }

    public String getPassword() {
        return password;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isLocalMode() {
        return isLocalMode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setDev_token(String dev_token) {
        this.dev_token = dev_token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocalMode(boolean localMode) {
        isLocalMode = localMode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setOpen_user(String open_user) {
        this.open_user = open_user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
