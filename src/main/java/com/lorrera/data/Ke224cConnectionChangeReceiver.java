/*
 * Broadcast receiver that, on each broadcast, asks NetworkStatus whether a network is available
 * and stores the answer in fke224cnetOK. When no network is available it shows a long toast from a
 * string resource. onReceive touches none of the other public fields.
 */
package com.lorrera.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.NetworkStatus;

/**
 * 用于检测网络状态变化
 * 
 */
public class Ke224cConnectionChangeReceiver extends BroadcastReceiver {

	private static final String fke224cTAG = "Ke224cConnectionChangeReceiver";
	public boolean fke224cnetOK;
	public String fke224cport;
	public String fke224cxml;
	public String fke224caddress;
	public int fke224cmPort;
	public String fke224cusername;
	public String fke224cpassword;

	@Override
	public void onReceive(final Context context, Intent intent) {
		fke224cnetOK = NetworkStatus.isNetworkAvailable(context);


		if (fke224cnetOK == false) {
			Toast.makeText(context,
					context.getString(R.string.your_ke224csnetwork_has_disconnected),
					Toast.LENGTH_LONG).show();
		}

	}

}
