package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A change to a camera found by the LAN search, run on its own thread; the handler gets what
 * 10 when the camera took it, 11 when not.
 */
abstract class LanConfigTask extends Thread {
	static final int MSG_SUCCESS = 10;
	static final int MSG_FAILED = 11;

	final PlayerCore core;
	final Ke224cSearchDeviceInfo info;
	final Handler handler;

	LanConfigTask(PlayerCore core, Ke224cSearchDeviceInfo info, Handler handler) {
		this.core = core;
		this.info = info;
		this.handler = handler;
	}

	/** Does the change; true when the camera took it. */
	abstract boolean apply();

	@Override
	public void run() {
		boolean ok;
		try {
			ok = core != null && info != null && apply();
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		handler.sendEmptyMessage(ok ? MSG_SUCCESS : MSG_FAILED);
	}

	/**
	 * Sends a JSON request to the camera by its id, logging in as the user of a device node of the
	 * account with that id (or as the searched user without password); the reply's JSON, or null.
	 */
	JSONObject call(int operation, int requestType, JSONObject value) {
		String user = info.fke224csDevUserName == null ? "" : info.fke224csDevUserName;
		String password = "";
		TDevNodeInfor login = DeviceConfig.findDeviceLogin(info.fke224csDevId);
		if (login != null) {
			if (login.pDevUser != null && login.pDevUser.length() > 0) {
				user = login.pDevUser;
			}
			password = login.pDevPwd == null ? "" : login.pDevPwd;
		}
		JSONObject request = new JSONObject(true);
		request.put("Operation", operation);
		request.put("Request_Type", requestType);
		if (value != null) {
			request.put("Value", value);
		}
		byte[] reply = core.callCustomFuncById(info.fke224csDevId, user, password, PlayerCore.FUNC_CUSTOM_ADDRESSED,
				request.toJSONString().getBytes(StandardCharsets.UTF_8));
		if (reply == null) {
			return null;
		}
		String text = new String(reply, StandardCharsets.UTF_8).trim();
		int end = text.indexOf('\0');
		return JSON.parseObject(end >= 0 ? text.substring(0, end) : text);
	}

	static boolean succeeded(JSONObject reply) {
		return reply != null && reply.getIntValue("Result") == 1;
	}
}
