/*
 * Runnable that checkDevVersion hands to BackgroundExecutor. It reads device info for the
 * fragment's selected canvas with a new PlayerCore, posts the return code to the fragment's
 * workHandler as a VersionResultTask, then releases the core. If an exception is thrown, its stack
 * trace is printed and nothing is posted.
 */
package com.lorrera.home.fragment;

import com.Player.Source.DevInfo;

class VersionQueryTask implements Runnable {
	final LivePlayFragment fragment;
	final com.Player.Core.PlayerCore playerCore;
	final DevInfo devInfo;

	VersionQueryTask(LivePlayFragment function, com.Player.Core.PlayerCore playerCore, DevInfo deviceInfo) {
		this.fragment = function;
		this.playerCore = playerCore;
		this.devInfo = deviceInfo;
	}

	@Override
	public void run() {
		try {
			int dwGetRet = playerCore.getDevInfo(
					fragment.playLayout.fke224ccanvas[fragment.playLayout.fke224cindex].DevId,
					devInfo);
			fragment.workHandler.post(new VersionResultTask(this, dwGetRet));
			playerCore.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
