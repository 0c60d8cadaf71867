/*
 * Mutable static values shared across screens, with no synchronization; values set at launch or
 * login last only for the life of the process.
 */
package com.lorrera.device.config;

import com.lorrera.data.BuildKe224cConstant;

/**
 * Settings of this installation shared by the screens: the cloud server, the stored login and
 * the app's identity. The launch and login screens fill them in.
 */
public class DeviceConfigDefaults {
	/** Vendor id sent to the cloud server. */
	public static String vendorId = "";
	/** Host of the cloud server (port 6203); the login screen can change it. */
	public static String serverHost = "server.example";
	/** Payment server "host:port" picked by the cloud server. */
	public static String payServer;
	/** File name of the saved login (user, password, server). */
	public static String configXmlName = "Ke224cLogin.xml";
	/** Full path of the saved login file. */
	public static String configXmlPath;
	/** Id of this installation, sent to the cloud server. */
	public static String deviceUuid;
	/** The account's user name and password. */
	public static String userName;
	public static String password;
	/** Keep the password for the next start. */
	public static boolean remember;
	/**
	 * Read from the build constant when the class is first loaded.
	 */
	public static String appId = BuildKe224cConstant.fke224cOapplicationID;
	public static String customName = "";
	/**
	 * Returned by AlarmSettingStore.getVersionName when the package lookup fails or gives no name.
	 */
	public static String versionName = "1.2.2";
	public static int versionCode = 122;
}
