/*
 * Connects a device off the calling thread: run calls DeviceConfig.connect and, on success,
 * DeviceConfig.saveDevice before posting its result message to the handler.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.gardeRio.AKe224cApplication;

public class DeviceConnectThread extends Thread {
	Handler handler;
	AKe224cApplication app;
	PlayerCore device;
	String deviceId;

	public DeviceConnectThread(Context context, PlayerCore device,
			String deviceId, Handler handler) {
		app = (AKe224cApplication) context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.device = device;
	}

	@Override
	public void run() {
		// 2 reports success, 3 reports failure
		if (DeviceConfig.connect(device, deviceId)) {
			// Saving comes before message 2 is posted, so a receiver of 2 runs after the save call
			// has returned.
			DeviceConfig.saveDevice(device, app);
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}
}
