/*
 * Background thread that asks PlayerCore for a device's IP information using a user name, password
 * and host, then reports the outcome to a Handler.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevIpInfo;

public class DevIpInfoThread extends Thread{
    /**
     * MSG_OK carries the TDevIpInfo as the message obj; MSG_ERROR is sent empty when the lookup
     * returns null.
     */
    public static final int MSG_OK = 3;
    public static final int MSG_ERROR = 2;
	String userName = null;
	String password = null;
	String host = null;
	String remark = "";
	
	PlayerCore core = null;
	
	private TDevIpInfo ipInfo;
	
	Handler handler;
	public DevIpInfoThread(String username,String password,String ip, PlayerCore core, Handler handler){
		this.userName = username;
		this.password = password;
		this.host = ip;
		this.core = core;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Blocks this thread until the lookup returns; the Handler then delivers the reply on its
		// own looper's thread.
		ipInfo = core.getDevIpInfo(userName,password,host);
		if(ipInfo!=null){
			ipInfo.toString();
			handler.sendMessage(handler.obtainMessage(MSG_OK, ipInfo));
		}else{
			handler.sendEmptyMessage(MSG_ERROR);
		}
	}
}
