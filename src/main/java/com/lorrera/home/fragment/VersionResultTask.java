/*
 * Runs on the fragment's workHandler with the return code from VersionQueryTask and finishes talk
 * setup. On code 0, devices with usDevVerNo below 536 start legacy talk straight away, and newer
 * devices go on to the ability query. Any other code shows a toast and resets the toolbar.
 */
package com.lorrera.home.fragment;

import com.Player.Core.Utils.LogUtil;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;

class VersionResultTask implements Runnable {
	final VersionQueryTask queryTask;
	final int result;

	VersionResultTask(VersionQueryTask function, int i) {
		this.queryTask = function;
		this.result = i;
	}

	@Override
	public void run() {
		if (result == 0) {
			queryTask.fragment.loadingDialog.dismiss();
			// For example, version 535 takes the legacy branch, and version 536 goes to
			// queryDevAbilityLevel.
			LogUtil.logDebug("devVersion: " + queryTask.devInfo.usDevVerNo);
			// 低于该版本的设备不查询对讲能力级
			if (queryTask.devInfo.usDevVerNo < 536) {
				queryTask.fragment.legacyTalk = true;
				queryTask.fragment.playLayout.setPPTNoRecorderCollect();
			} else {
				queryTask.fragment.legacyTalk = false;
				queryTask.fragment.queryDevAbilityLevel();
			}
		} else {
			queryTask.fragment.loadingDialog.dismiss();
			Ke224cShow.fke224ctoast(queryTask.fragment.getActivity(),
					R.string.get_ke224csdev_version_failed);
			queryTask.fragment.restorePlayControls();
		}
	}
}
