/*
 * Edits one group of settings on a searched device, chosen by the "type" extra: 1 for
 * IP/netmask/gateway with a DHCP switch, 2 for the name, any other value for the password. Save
 * checks the input, shows a loading dialog and starts a task with the player core, the device, the
 * handler and the entered values. The task answers through the handler. On success the handler
 * copies the edited values into the device, publishes it to
 * ModifyAKe224cSearchDevice.selectedDevice and to SearchAKe224cDevice.devices at position, and
 * then finishes. A password success changes neither of these.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.device.config.DeviceNameTask;
import com.lorrera.device.config.IpConfigTask;
import com.lorrera.device.config.PasswordTask;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;

public class ModifyAKe224cSearchDeviceParameters extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	AKe224cApplication app;

	TextView infoText;
	EditText valueEdit;

	/**
	 * These three views are only looked up in the type 1 branch, so the other types must not touch
	 * them.
	 */
	SwitchCompat dhcpToggle;

	EditText netmaskEdit;
	EditText gatewayEdit;

	Ke224cSearchDeviceInfo deviceInfo;

	/**
	 * The value is 1 when the extra is missing; every value other than 1 or 2 takes the password
	 * path.
	 */
	int type;

	int position;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lmodify_search_device_parameters);
		app = (AKe224cApplication) getApplication();
		Intent intent = getIntent();
		loadingDialog = new LoadingDialog(this);
		TextView titleView = (TextView) findViewById(R.id.titleke224cidname);
		infoText = (TextView) findViewById(R.id.ke224cidtextShow);
		valueEdit = (EditText) findViewById(R.id.ke224cidet);

		deviceInfo = (Ke224cSearchDeviceInfo) intent.getSerializableExtra("node");
		position = getIntent().getIntExtra("position", 0);
		type = intent.getIntExtra("type", 1);
		String title = "";
		String value = "";
		String info = "";
		if (type == 1) {
			title = getString(R.string.ke224csmodify_ip);
			value = deviceInfo.fke224csIpaddr_1;
			info = getString(R.string.search_ke224csip);
			findViewById(R.id.ke224ciddhcp).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutke224cidmask).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutke224cidgateway).setVisibility(View.VISIBLE);

			netmaskEdit = (EditText) findViewById(R.id.et2ke224cid);
			gatewayEdit = (EditText) findViewById(R.id.et3ke224cid);

			dhcpToggle = (SwitchCompat) findViewById(R.id.toggleke224ciddhcp);
			// The listener is attached before setChecked so that a device with DHCP 1 fires
			// onCheckedChanged and disables the address fields. With DHCP 0 the state does not
			// change, no callback fires, and the fields keep their layout state.
			dhcpToggle.setOnCheckedChangeListener(this);
			dhcpToggle.setChecked(deviceInfo.fke224cbIfEnableDhcp == 1);

			netmaskEdit.setText(deviceInfo.fke224csNetmask_1 + "");
			gatewayEdit.setText(deviceInfo.fke224csGateway_1);

		} else if (type == 2) {
			title = getString(R.string.ke224csmodify_user);
			value = deviceInfo.fke224csDevName;
			info = getString(R.string.ke224csmodify_user);
		} else {
			title = getString(R.string.ke224csmodify_pass);
			info = getString(R.string.new_ke224cspassword);
			findViewById(R.id.layoutke224cidold_pass).setVisibility(View.VISIBLE);
		}
		infoText.setText(info);
		titleView.setText(title + "");
		valueEdit.setText(value + "");

		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnke224cidsave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = valueEdit.getText().toString();
				if (type == 1) {
					String netmask = netmaskEdit.getText().toString();
					String gateway = gatewayEdit.getText().toString();
					
					// Empty fields are allowed only while DHCP is on, because the fields are
					// disabled then. Example: DHCP off with an empty gateway shows a toast and
					// starts no task.
					if (!dhcpToggle.isChecked() && (TextUtils.isEmpty(value) || TextUtils.isEmpty(netmask) || TextUtils.isEmpty(gateway))) {
						Ke224cShow.fke224ctoast(ModifyAKe224cSearchDeviceParameters.this, R.string.input_ke224csnot_empty);
						return;
					}

					loadingDialog.show();
					// The DHCP flag is passed along with the three texts; the result comes back
					// later through handler, which closes the dialog.
					new IpConfigTask(app.getPlayerCore(), deviceInfo, handler, value, netmask, gateway, dhcpToggle.isChecked()).start();
				} else if (type == 2) {
					if (TextUtils.isEmpty(value)) {
						Ke224cShow.fke224ctoast(ModifyAKe224cSearchDeviceParameters.this, R.string.input_ke224csnot_empty);
						return;
					}
					loadingDialog.show();
					new DeviceNameTask(app.getPlayerCore(), deviceInfo, handler, value).start();
				} else {
					// The password path does no empty check; the old password comes from et1 and
					// the new one from valueEdit.
					String oldPass = ((EditText) findViewById(R.id.et1ke224cid)).getText().toString();
					loadingDialog.show();
					new PasswordTask(app.getPlayerCore(), deviceInfo, handler, oldPass, value).start();
				}
			}
		});
	}

	public final int msgSuccess = 0;
	public final int msgFailed = 1;
	// The modify tasks report success with 10 and failure with 11
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Applies changes to the device only on 10, so a failed change leaves deviceInfo and
			// the shared list untouched.
			switch (msg.what) {
				case 10:
					Ke224cShow.fke224ctoast(ModifyAKe224cSearchDeviceParameters.this, R.string.modify_ke224cssuccess);
					if (type == 1) {
						// The values are read from the fields when the reply arrives, not when
						// Save was pressed.
						deviceInfo.fke224csIpaddr_1 = valueEdit.getText().toString();
						deviceInfo.fke224csNetmask_1 = netmaskEdit.getText().toString();
						deviceInfo.fke224csGateway_1 = gatewayEdit.getText().toString();
						deviceInfo.fke224cbIfEnableDhcp = dhcpToggle.isChecked() ? 1 : 0;
						ModifyAKe224cSearchDevice.selectedDevice = deviceInfo;
						ArrayList<Ke224cSearchDeviceInfo> devices = SearchAKe224cDevice.devices;
						// The entry is replaced only if the list exists and position is inside it.
						// Example: position 3 in a 3-element list is skipped.
						if (devices != null && devices.size() > position) {
							SearchAKe224cDevice.devices.set(position, deviceInfo);
						}
					} else if (type == 2) {
						deviceInfo.fke224csDevName = valueEdit.getText().toString();
						ModifyAKe224cSearchDevice.selectedDevice = deviceInfo;
						ArrayList<Ke224cSearchDeviceInfo> devices = SearchAKe224cDevice.devices;
						if (devices != null && devices.size() > position) {
							SearchAKe224cDevice.devices.set(position, deviceInfo);
						}
					}

					// Only a success closes the screen; on failure the user stays here with their
					// input and can retry.
					finish();
					break;

				case 11:
					Ke224cShow.fke224ctoast(ModifyAKe224cSearchDeviceParameters.this, R.string.ke224csmodify_failed);

					break;

			}
			loadingDialog.dismiss();
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// These are the same views as netmaskEdit and gatewayEdit; only the type 1 branch
		// registers this listener.
		EditText et2ke224cid = (EditText) findViewById(R.id.et2ke224cid);
		EditText et3ke224cid = (EditText) findViewById(R.id.et3ke224cid);
		if (isChecked) {
			valueEdit.setEnabled(false);
			et2ke224cid.setEnabled(false);
			et3ke224cid.setEnabled(false);
		} else {
			valueEdit.setEnabled(true);
			et2ke224cid.setEnabled(true);
			et3ke224cid.setEnabled(true);
		}
	}
}
