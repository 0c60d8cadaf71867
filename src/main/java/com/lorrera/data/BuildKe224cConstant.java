/*
 * Static final switches and strings that turn app features on or off and supply site and
 * identifier text; javac inlines constants like these into the code that reads them, so callers
 * must be recompiled after a change.
 */
package com.lorrera.data;

public class BuildKe224cConstant {

    public static final boolean fke224cOopenEmailBack = false;

    /**
     * 网页官网网址
     */
    public static final String fke224cOwebAddress = "web.example";

    /**
     * 显示商店界面
     */
    public static final String fke224cOshowStore = "";

    public static final boolean fke224cOopenTalkWithChMode = false;

    /**
     * 是否打开帮助页面
     */
    public static final boolean fke224cOopenHelpPage = false;

    /**
     * 是否打开云页面
     */
    public static final boolean fke224cOopenYunPage = false;

    public static final boolean fke224cOloadingIcon = true;

    public static final boolean fke224cOloadingPageAnim = false;

    /**
     * 官网页面
     */
    public static final String fke224cOwebsite = "";

    /**
     * 技术支持
     */
    public static final String fke224cOtechSupport = "";

    /**
     * 应用ID
     */
    public static final String fke224cOapplicationID = "YOUR_APPLICATION_ID";

    /**
     * 显示帮助中心
     */
    public static final String fke224cOshowHelpCenter = "";

    /**
     * 打开回放时是否使用子码流播放
     */
    public static final boolean fke224cOopenPlaybackBySubStream = true;

    /**
     * 自定义播放码流
     */
    public static final int fke224cOopenPlayStreamCustom = -1;


    /**
     * 隐私协议
     */
    public static final String fke224cOprotocol = "";
}
