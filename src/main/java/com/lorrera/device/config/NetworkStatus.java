package com.lorrera.device.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone has a network connection.
 */
public class NetworkStatus {
	/**
	 * Last known state, read by the live-view state poll; true until a check finds no network.
	 */
	public static volatile boolean connected = true;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		connected = info != null && info.isConnected();
		return connected;
	}
}
