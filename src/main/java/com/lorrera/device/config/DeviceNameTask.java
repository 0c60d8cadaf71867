/*
 * Sends only a Dev_Name value through LanConfigTask's call; unlike IpConfigTask it doesn't read
 * the setting first, and success is judged by the base class's succeeded.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSONObject;

/**
 * Renames a LAN camera (the Dev_Name of its device information).
 */
public class DeviceNameTask extends LanConfigTask {
	private final String name;

	public DeviceNameTask(PlayerCore core, Ke224cSearchDeviceInfo info, Handler handler, String name) {
		super(core, info, handler);
		this.name = name;
	}

	@Override
	boolean apply() {
		JSONObject value = new JSONObject();
		value.put("Dev_Name", name);
		return succeeded(call(7, 1, value));
	}
}
