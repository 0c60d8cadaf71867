/*
 * Shows the detail screen for one device found by a search. Each of its three rows opens
 * ModifyAKe224cSearchDeviceParameters in a different mode: type 1 for IP settings, 2 for the name
 * and 3 for the password. Each row passes along the device and its list position. The device is
 * kept in a public static field so the parameter editor can replace it after a successful change,
 * and onResume reads the name back into the title. A handler turns result codes 0 and 1 into
 * toasts and closes the screen on success.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class ModifyAKe224cSearchDevice extends BaseActivity {

    /**
     * Static and shared: it is overwritten on every onCreate and replaced by
     * ModifyAKe224cSearchDeviceParameters when a name or IP change succeeds.
     */
    public static Ke224cSearchDeviceInfo selectedDevice;

	AKe224cApplication app;

	TextView titleView;

	/**
	 * Index of this device in SearchAKe224cDevice.devices; it defaults to 0 when the extra is
	 * absent and is forwarded unchanged to the editor.
	 */
	int position;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lmodify_search_device);
		app = (AKe224cApplication) getApplication();
		loadingDialog = new LoadingDialog(this);
		titleView = (TextView) findViewById(R.id.titleke224cidname);
		// Precondition: the intent must carry a "node" extra, because onResume dereferences this
		// field.
		selectedDevice = (Ke224cSearchDeviceInfo) getIntent().getSerializableExtra("node");
		position = getIntent().getIntExtra("position", 0);

		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Type 1 makes the editor show the IP, netmask, gateway and DHCP controls.
		findViewById(R.id.ke224cidlayout_m_ip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ModifyAKe224cSearchDevice.this,
						ModifyAKe224cSearchDeviceParameters.class).putExtra(
						"node", selectedDevice).putExtra("type", 1).putExtra(
						"position", position));
			}
		});

		// Type 2 makes the editor edit the device name.
		findViewById(R.id.ke224cidlayout_m_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ModifyAKe224cSearchDevice.this,
						ModifyAKe224cSearchDeviceParameters.class).putExtra(
						"node", selectedDevice).putExtra("type", 2).putExtra(
						"position", position));
			}
		});

		// Type 3 makes the editor show the old-password row and a new-password field.
		findViewById(R.id.ke224cidlayout_m_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ModifyAKe224cSearchDevice.this,
						ModifyAKe224cSearchDeviceParameters.class).putExtra(
						"node", selectedDevice).putExtra("type", 3).putExtra(
						"position", position));
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from a successful name edit shows the new name taken
		// from the replaced static device.
		titleView.setText("" + selectedDevice.getfke224csDevName());
		super.onResume();
	}

	public final int msgSuccess = 0;
	public final int msgFailed = 1;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgSuccess:
					Ke224cShow.fke224ctoast(ModifyAKe224cSearchDevice.this, R.string.modify_ke224cssuccess);
					finish();
					break;

				case msgFailed:
					Ke224cShow.fke224ctoast(ModifyAKe224cSearchDevice.this, R.string.ke224csmodify_failed);

					break;

			}
			// Reached for every message code, including ones other than 0 and 1, so the loading
			// dialog is always closed.
			loadingDialog.dismiss();
		}
	};
}
