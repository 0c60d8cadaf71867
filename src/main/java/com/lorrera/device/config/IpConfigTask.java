/*
 * Read-modify-write through LanConfigTask.call: the Value object read from the camera is edited in
 * place and sent back, and a failed read or a reply without Value returns false before anything is
 * written.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSONObject;

/**
 * Sets a LAN camera's address: DHCP, or a fixed address, mask and gateway. The camera's other
 * network settings are read first and sent back unchanged.
 */
public class IpConfigTask extends LanConfigTask {
	private final String ip;
	private final String netmask;
	private final String gateway;
	private final boolean dhcp;

	public IpConfigTask(PlayerCore core, Ke224cSearchDeviceInfo info, Handler handler, String ip, String netmask,
			String gateway, boolean dhcp) {
		super(core, info, handler);
		this.ip = ip;
		this.netmask = netmask;
		this.gateway = gateway;
		this.dhcp = dhcp;
	}

	@Override
	boolean apply() {
		JSONObject current = call(1, 0, null);
		if (!succeeded(current) || current.getJSONObject("Value") == null) {
			return false;
		}
		JSONObject value = current.getJSONObject("Value");
		value.put("Net_DHCP", dhcp ? 1 : 0);
		// With DHCP on, address, mask and gateway keep the values just read from the camera.
		if (!dhcp) {
			value.put("Net_IPAddr", ip);
			value.put("Net_Netmask", netmask);
			value.put("Net_Gateway", gateway);
		}
		return succeeded(call(1, 1, value));
	}
}
