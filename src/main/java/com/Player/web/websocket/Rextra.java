/*
 * Builds the per-request extra block: t holds the current time in epoch milliseconds as a string,
 * and k is the signature built over it.
 */
package com.Player.web.websocket;

import android.content.Context;

import java.io.Serializable;

public class Rextra implements Serializable {
    public String t;
    // request signature
    public String k;

    public Rextra(Context context, int cmdType, int number, String PW, String jsonData) {
        // Set before k because the signature includes t.
        this.t = String.valueOf(System.currentTimeMillis());
        this.k = SignHelper.sign(PW, AppConstants.APP_ID, DeviceIdHelper.getDeviceId(context), jsonData, AppConstants.APP_KEY, AppConstants.APP_SECRET, String.valueOf(cmdType), t, String.valueOf(number));
    }
}
