package com.lorrera.device.config;

import android.util.Log;

import com.Player.Core.Utils.LogUtil;

/**
 * Debug messages of the app's screens, under the player's log tag and switch.
 */
public class Logger {

	public static void debug(String message) {
		if (LogUtil.enabled) {
			Log.d(LogUtil.tag, message);
		}
	}
}
