/*
 * Shows and edits a device's network settings (DHCP, IP, netmask, gateway, DNS, ports, MTU) and
 * writes them back through PlayerCore's custom-function call. onCreate resolves the device from
 * the node list, then loadDevIpInfo asks the device for its settings on a background thread. Every
 * device call posts a result code to the main-thread handler, which updates the form, restores a
 * backup or closes the screen. The Save button and the DHCP checkbox both send the whole devIpInfo
 * object as JSON; devIpInfo, backupIpInfo and pendingDhcpChange are the state these paths share.
 */
package com.lorrera.device;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.user.data.Ke224cDevIpInfo;
import com.lorrera.user.data.Ke224cDevNetInfoRet;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

/**
 * Device calls run on plain threads and report back only through handler codes: 0 saved, 1 save
 * failed, 2 load failed, 3 settings loaded.
 */
public class DeviceAKe224cNetConfig extends BaseActivity implements View.OnClickListener {
    /**
     * Set by the DHCP checkbox listener, so a successful save keeps the screen open instead of
     * finishing it; handler codes 0 and 1 clear it.
     */
    private boolean pendingDhcpChange = false;
	TDevNodeInfor nodeInfor;
	private CheckBox dhcpCheckBox;
	private Button actionButton;
	private EditText ipEdit, netmaskEdit, gatewayEdit;
	private EditText mainDnsEdit, spareDnsEdit, tcpPortEdit, httpPortEdit,
			clientPortEdit, mtuEdit;

	Ke224cPlayNode playNode;
	private String nodeId;

	String deviceAddress;
	public  int vendorId;
	public  int devPort;
	public  String devId;
	public  String devUser;
	public  String devPwd;
	private AKe224cApplication app;
	PlayerCore core;

	/**
	 * The settings as last loaded or edited. It stays null until code 3 arrives, and Save and the
	 * DHCP listener do nothing while it is null.
	 */
	private Ke224cDevIpInfo devIpInfo;
    /**
     * A copy taken just before each send. Handler code 1 puts it back into devIpInfo when the
     * device rejects the change.
     */
    private Ke224cDevIpInfo backupIpInfo;
	public LoadingDialog progressDialog;

	private Boolean isValidAddress(String Address) {
		String Num[] = Address.split("\\.");

		if (Num.length == 4) {
			for (int i = 0; i < Num.length; i++) {
				int length = Num[i].length();
				try {
					int c = Integer.parseInt(Num[i]);
					// A part of four or more digits, such as "1000", is rejected here.
					if ((length >= 0) && (length <= 3)) {
						if (length == 2) {
							if ((c < 10) || (c > 100))
								return false;
						} else if (length == 3) {
							if ((c > 255) || (c < 100))
								return false;
						} else if (length == 1) {
							if ((c > 10) || (c < 0))
								return false;
						}
					} else
						return false;
				} catch (NumberFormatException e) {
					return false;
				}

			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ke224cidnet_back_btn:
			this.finish();
			break;
		case R.id.btnke224cidip_reset:
			setInfo();
			break;
		case R.id.btnke224cidip_save:
            if(devIpInfo != null) {
                // A JSON round trip gives an independent copy, so the edits below don't alter the
                // backup.
                backupIpInfo = JSON.parseObject(JSON.toJSONString(devIpInfo), Ke224cDevIpInfo.class);
                devIpInfo.Net_IPAddr = ipEdit.getText().toString().trim();
                devIpInfo.Net_Netmask = netmaskEdit.getText().toString().trim();
                devIpInfo.Net_Gateway = gatewayEdit.getText().toString().trim();
                devIpInfo.Net_PreferredDNS = mainDnsEdit.getText().toString().trim();
                devIpInfo.Net_SpareDNS = spareDnsEdit.getText().toString().trim();
                // If any port or the MTU fails to parse, the toast is shown and the switch is
                // left. The text fields and any ports already parsed stay written into devIpInfo.
                try {
                    devIpInfo.Net_TCPPort = Integer.parseInt(tcpPortEdit.getText().toString().trim());
                    devIpInfo.Net_HTTPPort = Integer.parseInt(httpPortEdit.getText().toString().trim());
                    devIpInfo.Net_ClientPort = Integer.parseInt(clientPortEdit.getText().toString().trim());
                    devIpInfo.Net_MTU = Integer.parseInt(mtuEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Ke224cShow.fke224ctoast(this, R.string.ke224csset_fail);
                    break;
                }

                // One chain of checks: the first invalid address is toasted and nothing is sent.
                if (!isValidAddress(devIpInfo.Net_PreferredDNS)) {
					this.progressDialog.dismiss();
					Ke224cShow.fke224ctoast(this, getResources().getString(R.string.main_dns_ke224csinvalid));
				} else if (!isValidAddress(devIpInfo.Net_SpareDNS)) {

                    this.progressDialog.dismiss();
                    Ke224cShow.fke224ctoast(this, getResources().getString(R.string.spare_ke224csdns_invalid));
                } else if (!isValidAddress(devIpInfo.Net_IPAddr)) {

                    this.progressDialog.dismiss();
                    Ke224cShow.fke224ctoast(this, getResources().getString(R.string.ip_ke224csinvalid));

                } else if (!isValidAddress(devIpInfo.Net_Netmask)) {
                    this.progressDialog.dismiss();
					Ke224cShow.fke224ctoast(this, getResources().getString(R.string.netmask_ke224csinvalid));
				} else if (!isValidAddress(devIpInfo.Net_Gateway)) {

                    this.progressDialog.dismiss();
					Ke224cShow.fke224ctoast(this, getResources().getString(R.string.gateway_ke224csinvalid));
                } else {
					if (devIpInfo != null) {
						String jsonBody = buildConfigJson();
						// Picks the transport matching how the node was configured in onCreate. A
						// mode that is neither address nor device id sends nothing.
						if( nodeInfor.iConnMode == PlayerCore.CONN_MODE_ADDRESS){
							setNetConfigByAddress(vendorId,
									deviceAddress,
									devPort,
									devUser,
									devPwd,
									jsonBody);
                        }
						else if( nodeInfor.iConnMode == PlayerCore.CONN_MODE_DEVICE_ID){
							setNetConfigByDevId(devId,	devUser,devPwd,jsonBody);
						}
					}
				}
			}
			break;
		}
	}
	/**
	 * Runs on the main thread because it is created there. Any result first closes the loading
	 * dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			switch (msg.what) {
                // settings saved
                case 0:
                    Ke224cShow.fke224ctoast(DeviceAKe224cNetConfig.this, R.string.ke224csset_ok);
                    // Without a pending DHCP change a save closes the screen. After a DHCP toggle
                    // the box already shows the new value, so setChecked changes nothing and fires
                    // no listener.
                    if(!pendingDhcpChange) {
                        finish();
                    } else {
                        dhcpCheckBox.setChecked(devIpInfo.Net_DHCP == 1);
                        pendingDhcpChange = false;
                    }
                    break;
                // saving failed, restore previous info
                case 1:
                    pendingDhcpChange = false;
                    // The listener is detached while the restored DHCP state is shown, so undoing
                    // the toggle doesn't trigger another send.
                    devIpInfo = backupIpInfo;
                    if (devIpInfo != null) {
                        dhcpCheckBox.setOnCheckedChangeListener(null);
                        dhcpCheckBox.setChecked(devIpInfo.Net_DHCP == 1);
                        updateFieldsEnabled();
                        dhcpCheckBox.setOnCheckedChangeListener(dhcpCheckListener);
                    }
                    Ke224cShow.fke224ctoast(DeviceAKe224cNetConfig.this, R.string.ke224csset_fail);
                    break;
                // loading failed
                case 2:

                    Ke224cShow.fke224ctoast(DeviceAKe224cNetConfig.this, R.string.getke224cs_failed);
				finish();
				break;
			// device info loaded
			case 3:
				// Ret.Value from loadDevIpInfo is cast here, so the reply's Value must hold a
				// Ke224cDevIpInfo.
				devIpInfo = (Ke224cDevIpInfo) msg.obj;
				if (devIpInfo != null) {
					dhcpCheckBox.setChecked(devIpInfo.Net_DHCP == 1);
					showDevIpInfo(devIpInfo);
				}
				// Set only once the device's state is shown, so showing it writes nothing back.
				dhcpCheckBox.setOnCheckedChangeListener(dhcpCheckListener);
				break;
			}
		}
	};

	/**
	 * Sends jsonBody to a device reached by vendor, address and port, then reports through the
	 * handler. A reply with Result 1 posts 0. A null reply, an unparsable one, or any Result other
	 * than 1 or 200 posts 1. A Result of exactly 200 posts nothing.
	 */
	private void setNetConfigByAddress( final int vendorId,
										final String devAddres,
										final int devPort,
										final String devUser,
										final String devpsw,
										final String jsonBody  ) {
		new Thread() {
			@Override
			public void run() {
				byte rd[] = null;
				core = app.getPlayerCore();
				// Blocks this worker thread until the device replies or the call returns null.
				rd = core.callCustomFuncByAddress(
						vendorId,
						devAddres,
						devPort,
						devUser,
						devpsw,
						2306867,
						jsonBody.getBytes());

				if (rd != null) {
					String retDate = new String(rd).trim();
					Ke224cDevNetInfoRet Ret = BackgroundExecutor.parseReply(retDate, Ke224cDevNetInfoRet.class);
					if ((Ret != null) && (Ret.Result == 1))
						handler.sendEmptyMessage(0);
					else if (Ret == null || Ret.Result != 200)
						handler.sendEmptyMessage(1);

				}

				else {
					handler.sendEmptyMessage(1);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Same request and reply handling as setNetConfigByAddress, but the device is reached by its
	 * id instead of vendor, address and port.
	 */
	private void setNetConfigByDevId(  final String devId,
										final String devUser,
										final String devpsw,
										final String jsonBody  ) {
		new Thread() {
			@Override
			public void run() {
				byte rd[] = null;
				core = app.getPlayerCore();
				rd = core.callCustomFuncById(
						devId,
						devUser,
						devpsw,
						2306867,
						jsonBody.getBytes());

				if (rd != null) {
					String retDate = new String(rd).trim();
					Ke224cDevNetInfoRet Ret = BackgroundExecutor.parseReply(retDate, Ke224cDevNetInfoRet.class);
					if ((Ret != null) && (Ret.Result == 1))
						handler.sendEmptyMessage(0);
					else if (Ret == null || Ret.Result != 200)
						handler.sendEmptyMessage(1);

				}

				else {
					handler.sendEmptyMessage(1);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Empties all nine fields for the Reset button and puts focus on the IP field. Nothing is sent
	 * to the device.
	 */
	private void setInfo() {
		ipEdit.setText("");
		netmaskEdit.setText("");
		gatewayEdit.setText("");
		mainDnsEdit.setText("");
		spareDnsEdit.setText("");
		tcpPortEdit.setText("");
		httpPortEdit.setText("");
		clientPortEdit.setText("");
		mtuEdit.setText("");
		ipEdit.requestFocus();
	}



	/**
	 * Toggles Net_DHCP from the stored value, not from isChecked, then sends the whole settings
	 * object at once. For example, a stored 1 becomes 0. Attached only after code 3 so that
	 * showing loaded values doesn't send anything.
	 */
	private CompoundButton.OnCheckedChangeListener dhcpCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
            if(devIpInfo != null) {
                showProgress("");
                pendingDhcpChange = true;
                backupIpInfo = JSON.parseObject(JSON.toJSONString(devIpInfo), Ke224cDevIpInfo.class);
                int value = devIpInfo.Net_DHCP == 1 ? 0 : 1;
                devIpInfo.Net_DHCP = value;
                // The enabled state is read from the checkbox, which the user has already flipped
                // by the time this runs.
                updateFieldsEnabled();
                String jsonBody = buildConfigJson();
                if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_ADDRESS){
                    setNetConfigByAddress(vendorId, deviceAddress, devPort, devUser, devPwd, jsonBody);
                } else if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_DEVICE_ID){
                    setNetConfigByDevId(devId, devUser, devPwd, jsonBody);
                }
            }
		}
	};

	/**
	 * Clears only the DNS and two port fields before loading. The address, netmask, gateway,
	 * client-port and MTU fields keep their layout contents.
	 */
	private void clearInputs(){
		tcpPortEdit.setText("");
		httpPortEdit.setText("");
		spareDnsEdit.setText("");
		mainDnsEdit.setText("");
	}

	/**
	 * Sends the current devIpInfo with the same body buildConfigJson builds, and maps replies onto
	 * the save codes 0 and 1. If devIpInfo is null it does nothing.
	 */
	private void fetchDevIpInfo(int Net_Oper) {
		new Thread() {
			@Override
			public void run() {
				if(devIpInfo != null) {
					PlayerCore core = app.getPlayerCore();
					JSONObject inputJO = new JSONObject();
					inputJO.put("Operation", 1);
					inputJO.put("Request_Type", 1);
					inputJO.put("Result", 1);
					inputJO.put("Value", devIpInfo);
					final String jsonBody = inputJO.toString();
					byte[] rd = null;
					if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_ADDRESS) {
						rd = core.callCustomFuncByAddress(
								vendorId,
								deviceAddress,
								devPort,
								devUser,
								devPwd,
								2306867,
								jsonBody.getBytes());
					} else if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_DEVICE_ID) {
						rd = core.callCustomFuncById(devId, devUser, devPwd, 2306867, jsonBody.getBytes());
					}

					if (rd != null) {
						String retDate = new String(rd).trim();
						Ke224cDevNetInfoRet Ret = BackgroundExecutor.parseReply(retDate, Ke224cDevNetInfoRet.class);
						if ((Ret != null) && (Ret.Result == 1))
							handler.sendEmptyMessage(0);
						else if (Ret == null || Ret.Result != 200)
							handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
				super.run();
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_ldev_ip);

		// The cast requires the manifest to declare AKe224cApplication as the application class.
		app = (AKe224cApplication) getApplicationContext();
		app.getPlayerCore();

		dhcpCheckBox = (CheckBox) findViewById(R.id.ckke224cidisauto_get_ip);
		ipEdit = (EditText) findViewById(R.id.edke224cidip);
		netmaskEdit = (EditText) findViewById(R.id.edke224cidnetmask);
		gatewayEdit = (EditText) findViewById(R.id.edke224cidgateway);
		mainDnsEdit = (EditText) findViewById(R.id.edke224ciddns_st);
		spareDnsEdit = (EditText) findViewById(R.id.edke224ciddns_ed);
		tcpPortEdit = (EditText) findViewById(R.id.edke224cidtcp_set);
		httpPortEdit = (EditText) findViewById(R.id.ke224cided_http_set);
		clientPortEdit = (EditText) findViewById(R.id.ke224cided_client_port);
		mtuEdit = (EditText) findViewById(R.id.ke224cided_mtu);

		// The caller passes the node id as the "currentId" extra. playNode is used without a null
		// check, so the id must match a stored node.
		nodeId = getIntent().getStringExtra("currentId");
		playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(),
				nodeId);
		nodeInfor = TDevNodeInfor.changeToTDevNodeInfor(
				playNode.fke224cgetDeviceId(),
				playNode.node.iConnMode);

		// Only the fields for the node's connection mode are filled. The other mode's fields keep
		// their defaults.
		if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_ADDRESS) {
			deviceAddress = nodeInfor.pAddress;
			vendorId = nodeInfor.dwVendorId;
			devPort = nodeInfor.devport;
		}
		 else if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_DEVICE_ID) {

			devId = nodeInfor.pDevId;
		 }
		devUser = nodeInfor.pDevUser;
		devPwd = nodeInfor.pDevPwd;

		findViewById(R.id.ke224cidnet_back_btn).setOnClickListener(this);
		findViewById(R.id.btnke224cidip_reset).setOnClickListener(this);
		findViewById(R.id.btnke224cidip_save).setOnClickListener(this);
		clearInputs();
		loadDevIpInfo(0);
	}

	/**
	 * Request_Type 0 asks for the current settings; saves use 1 and carry a Value. A Result of 1
	 * posts code 3 with the settings, and any other reply posts code 2, which closes the screen.
	 */
	private void loadDevIpInfo(int Net_Oper) {
		showProgress("");

		new Thread() {
			@Override
			public void run() {
				PlayerCore player = app.getPlayerCore();
				JSONObject inputJO = new JSONObject();
				inputJO.put("Operation", 1);
				inputJO.put("Request_Type",0);
				final String inputJson = inputJO.toString();

				byte[] rd = new byte[99];
				if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_ADDRESS) {
					rd = player.callCustomFuncByAddress(
							vendorId, deviceAddress,
							devPort,
							devUser, devPwd,
							2306867,
							inputJson.getBytes());

				} else if (nodeInfor.iConnMode == PlayerCore.CONN_MODE_DEVICE_ID) {
					rd = player.callCustomFuncById(
							devId,
							devUser,
							devPwd,
							2306867,
							inputJson.getBytes());
				}
				if (rd != null && rd.length > 0) {
					String retDate = new String(rd).trim();
					Ke224cDevNetInfoRet Ret = BackgroundExecutor.parseReply(retDate, Ke224cDevNetInfoRet.class);
					if ((Ret != null) && (Ret.Result == 1)) {
						handler.sendMessage(Message.obtain(handler, 3,
								Ret.Value));
					} else{
						handler.sendEmptyMessage(2);
					}
				}

				else {
					handler.sendEmptyMessage(2);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Also sets the checkbox, which is harmless here because code 3 attaches the listener only
	 * afterwards.
	 */
	protected void showDevIpInfo(Ke224cDevIpInfo devInfo) {
		dhcpCheckBox.setChecked(devInfo.Net_DHCP == 1);
		ipEdit.setText(devInfo.Net_IPAddr);
		netmaskEdit.setText(devInfo.Net_Netmask);
		gatewayEdit.setText(devInfo.Net_Gateway);
		mainDnsEdit.setText(devInfo.Net_PreferredDNS);
		spareDnsEdit.setText(devInfo.Net_SpareDNS);
		tcpPortEdit.setText("" + devInfo.Net_TCPPort);
		httpPortEdit.setText("" + devInfo.Net_HTTPPort);
		clientPortEdit.setText("" + devInfo.Net_ClientPort);
		mtuEdit.setText("" + devInfo.Net_MTU);
	}

    /**
     * Wraps the whole current devIpInfo, not just the changed fields, so every save rewrites all
     * network settings.
     */
    private String buildConfigJson(){
        JSONObject inputJO = new JSONObject();
        inputJO.put("Operation", 1);
        inputJO.put("Request_Type", 1);
        inputJO.put("Result", 1);
        inputJO.put("Value", devIpInfo);
        return inputJO.toString();
    }


	/**
	 * With DHCP on, the device picks its own address, netmask and gateway, so those fields are
	 * locked and greyed out.
	 */
	private void updateFieldsEnabled(){
		if (dhcpCheckBox.isChecked()) {
			ipEdit.setEnabled(false);
			ipEdit.setTextColor(Color.GRAY);
			netmaskEdit.setEnabled(false);
			netmaskEdit.setTextColor(Color.GRAY);
			gatewayEdit.setEnabled(false);
			gatewayEdit.setTextColor(Color.GRAY);
		} else {
			ipEdit.setEnabled(true);
			ipEdit.setTextColor(getResources().getColor(
					R.color.front_ke224cc_black));
			netmaskEdit.setEnabled(true);
			netmaskEdit.setTextColor(getResources().getColor(
					R.color.front_ke224cc_black));
			gatewayEdit.setEnabled(true);
			gatewayEdit.setTextColor(getResources().getColor(
					R.color.front_ke224cc_black));
		}
	}

	/**
	 * The dialog is created once, reused, and can't be closed by touching outside it.
	 */
	public void showProgress(String title) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog and shows a cancel toast, but the running device thread continues
		// and its result is still handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				Ke224cShow.fke224ctoast(this, "已取消远程数据获取");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
