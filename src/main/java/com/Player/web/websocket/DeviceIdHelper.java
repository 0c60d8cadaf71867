/*
 * Installation id, created on first use and then read back from the preferences.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * An id of this installation, generated once and kept in the preferences.
 */
public class DeviceIdHelper {

    /**
     * Synchronized, so two first calls cannot both generate and store different ids.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = PrefsHelper.getString(context, "device_id", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its dashes, 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsHelper.putString(context, "device_id", id);
        }
        return id;
    }
}
