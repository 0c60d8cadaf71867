/*
 * Chooses the player's storage root and its temp folder. getStoragePath picks external storage
 * only when it is asked for and mounted, and otherwise, or when Android gives no external
 * directory, the internal files directory. It creates the folder before returning its path, and
 * the other getters all build on it.
 */
package com.Player.Core.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the player keeps its files: the app's external files directory when useExternalStorage is
 * set and the storage is mounted, otherwise its internal files directory.
 */
public class StorageUtils {

    /** Logs go to a "UserLog" folder instead of one named after the package. */
    public static boolean useUserLogDir = false;

    /**
     * Off by default, so files go to internal storage unless a caller opts in.
     */
    public static boolean useExternalStorage = false;

    /** Root for the app's own files (snapshots, recordings, settings). */
    public static String getStoragePath(Context context) {
        File dir = null;
        if (useExternalStorage && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null when the storage is unavailable, so this falls back
        // to internal storage.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Root under which the log folders are made. */
    public static String getRootPath(Context context) {
        // Logs share the storage root.
        return getStoragePath(context);
    }

    /** Base folder of the deep and logcat logs. */
    public static String getBaseDir(Context context) {
        return getStoragePath(context);
    }

    /** Folder for temporary files, e.g. the raw streams of a recording before it is muxed. */
    public static String getStorageDir(Context context) {
        // "temp" under the storage root, created on demand like the root itself.
        File dir = new File(getStoragePath(context), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
