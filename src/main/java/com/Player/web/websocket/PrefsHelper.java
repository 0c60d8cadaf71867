/*
 * Opens the private preference file on each call and reads or writes one string in it.
 */
package com.Player.web.websocket;

import android.content.Context;

/**
 * String settings of the cloud client, kept in the preference file "web_config".
 */
public class PrefsHelper {
    private static final String FILE = "web_config";

    public static String getString(Context context, String key, String def) {
        // def is returned when the key is absent.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
