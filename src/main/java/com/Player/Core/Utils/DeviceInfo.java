/*
 * Static helpers that report the device brand, model, Android release string and SDK level from
 * android.os.Build, and the default and available locales from java.util.Locale.
 */
package com.Player.Core.Utils;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo {
    /**
     * 获取设备品牌
     */
    public static String getBrand () {
        return Build.BRAND;
    }

    /**
     * 获取设备SDK版本
     */
    public static int getSdkVersion () {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备语言
     */
    public static String getLanguage2() {
        Locale locale = Locale.getDefault();
        // Reads the default locale on every call, so a change made through Locale.setDefault shows
        // up in the next result; only the language code is returned, e.g. en for en_US.
        return locale.getLanguage();
    }

    /**
     * 获取设备支持语言
     */
    public static Locale [] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    //型号
    public static String getModel () {
        return Build.MODEL;
    }

    //系统版本号
    public static String getReleaseVersion () {
        return Build.VERSION.RELEASE;
    }
}
