/*
 * Asks the player core to change a searched camera's password from this task's thread;
 * LanConfigTask.run then sends the handler 10 when the core returns 1 and 11 otherwise.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;

/**
 * Changes a LAN camera's password; the camera refuses when the old one is wrong.
 */
public class PasswordTask extends LanConfigTask {
	private final String oldPassword;
	private final String newPassword;

	public PasswordTask(PlayerCore core, Ke224cSearchDeviceInfo info, Handler handler, String oldPassword,
			String newPassword) {
		super(core, info, handler);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	boolean apply() {
		String user = info.fke224csDevUserName == null ? "" : info.fke224csDevUserName;
		// The login goes into one comma-separated string; a null user or old password is written
		// as empty text.
		String connParams = "DevId=" + info.fke224csDevId + ",DevUserName=" + user + ",DevUserPwd="
				+ (oldPassword == null ? "" : oldPassword);
		// The old password is passed again here unchanged, even when it is null.
		return core.modifyDevicePassword(connParams, user, oldPassword, newPassword) == 1;
	}
}
