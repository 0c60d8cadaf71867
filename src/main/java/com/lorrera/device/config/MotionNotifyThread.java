/*
 * Thread whose run posts empty message 8 to the given handler, then calls Thread.run, which does
 * nothing more since no Runnable was given.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.lorrera.device.MotionAKe224cDetect;

public class MotionNotifyThread extends Thread {
	String name;
	Handler handler;
	String label;
	PlayerCore device;

	public MotionNotifyThread(MotionAKe224cDetect activity, Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(8);
		super.run();
	}
}
