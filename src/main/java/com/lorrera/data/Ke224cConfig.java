/*
 * Holds storage paths as static state built from the storage root that StorageUtils returns.
 * fke224cinitCommonFileDir puts that root in front of the log and settings paths.
 * fke224cInitUserDir builds per-user snapshot, video and thumbnail directories, and each of these
 * ends in a slash.
 */
package com.lorrera.data;

import android.content.Context;

import com.Player.Core.Utils.StorageUtils;
import com.lorrera.device.config.BitmapLoader;

import java.io.File;

public class Ke224cConfig {

	public static String fke224cDEV_LOG_PATH = "/DevLogKe224c/";
	public static String fke224cSETTING_PATH = "/Ke224cconfig.dat";
	public static String fke224cMEMORY_PATH = "";
	private static final String fke224cIMAGE_DIR = "/Snap/";
	public static String fke224cUserVideoDir = "";
	public static String fke224cUserImageDir = "";
	public static String fke224cThumbDir = "";
	private static final String fke224cVIDEO_DIR = "/Video/";
	private static final String fke224cTHUMB_DIR = "/thumb/";
	public static final String fke224cIAMGE_EX = "jpeg";
	public static final String fke224cVIDEO_EX = "mp4";
	

	/**
	 * Each directory is root + fixed folder + BitmapLoader.buildDirName(userName, ip, port) + "/",
	 * giving for example root/Snap/<name>/; all three calls receive the same arguments.
	 */
	public static void fke224cInitUserDir(Context ctx, String userName, String ip, String port) {

		File f = ctx.getExternalFilesDir(null);
		String ss = "ExternalFilesDir:" + f.getPath();


		StorageUtils.useExternalStorage = true;
		String path = StorageUtils.getStoragePath(ctx);
		fke224cUserImageDir = path + fke224cIMAGE_DIR + BitmapLoader.buildDirName(userName, ip, port) + "/";
		fke224cUserVideoDir = path + fke224cVIDEO_DIR + BitmapLoader.buildDirName(userName, ip, port) + "/";
		fke224cThumbDir = path + fke224cTHUMB_DIR + BitmapLoader.buildDirName(userName, ip, port) + "/";
	}
	
	public static void fke224cinitCommonFileDir(Context ctx) {
		StorageUtils.useExternalStorage = true;
		String path = StorageUtils.getStoragePath(ctx);
		// The root is prefixed in place, so a second call prepends it again; this method must run
		// only once.
		fke224cDEV_LOG_PATH = path + fke224cDEV_LOG_PATH;
		fke224cSETTING_PATH = path + fke224cSETTING_PATH;
		fke224cMEMORY_PATH = path;
	}
}
