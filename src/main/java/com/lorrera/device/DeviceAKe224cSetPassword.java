/*
 * Changes the password of one device, then updates the stored device entry to carry it. Save
 * checks that the new and confirmation fields match, shows the dialog and calls
 * PlayerCore.modifyDevicePassword on a plain thread. The call passes the device id, the "devuser"
 * extra as the user, and the trimmed old and new passwords. The result reaches the UI-thread
 * handler as a message code. On success the handler finds the Ke224cPlayNode for nodeId, sends a
 * modifyDevice request through the WebSocketClient singleton with newPassword, and finishes with
 * RESULT_OK when the reply arrives.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class DeviceAKe224cSetPassword extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Button backButton, saveButton;
	private EditText oldPasswordEdit, newPasswordEdit,
			againPasswordEdit;


	private String deviceId;
	private String nodeId;
	private String oldPassword;
	private String newPassword;

	/**
	 * These are the message codes passed from the worker thread to handler. REJECT_ACCESS_CODE has
	 * the same value as the raw 111 result of modifyDevicePassword.
	 */
	public static final int SUCCESS_CODE = 2;
	public static final int FAILURE_CODE = 3;
	public static final int REJECT_ACCESS_CODE = 111;

	AKe224cApplication app;

	LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// deviceId addresses the device whose password is changed. nodeId selects the stored node
		// that is updated afterwards.
		deviceId = getIntent().getStringExtra("currentId");
		nodeId = getIntent().getStringExtra("nodeId");
		app = (AKe224cApplication) getApplicationContext();

		setContentView(R.layout.l_ke224cl_ldev_set_password);

		backButton = (Button) findViewById(R.id.ke224cidback_btn);
		oldPasswordEdit = (EditText) findViewById(R.id.ke224cidold_password);
		newPasswordEdit = (EditText) findViewById(R.id.ke224cidnew_password);
		againPasswordEdit = (EditText) findViewById(R.id.ke224cidagain_password);
		backButton.setOnClickListener(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		againPasswordEdit.setOnFocusChangeListener(this);
		saveButton = (Button) findViewById(R.id.ke224cidbtnSave);
		saveButton.setOnClickListener(this);
		
		// The dialog is created once and shown for each save attempt. handler dismisses it for
		// every result.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessageRes(R.string.ke224csmodify_pass);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ke224cidback_btn:
			{
				this.finish();
			}
			break;
	
			case R.id.ke224cidbtnSave:
			{
				// The fields are compared untrimmed while the values sent are trimmed. "abc "
				// matches "abc " and "abc" is sent, but "abc" against "abc " is rejected. Two
				// empty fields also match.
				if (this.newPasswordEdit
						.getText()
						.toString()
						.equals(this.againPasswordEdit.getText().toString()))
				{
					 loadingDialog.show();
					 oldPassword = this.oldPasswordEdit.getText()
								.toString().trim();
					 newPassword = this.newPasswordEdit.getText()
								.toString().trim();
					new Thread() {

						@Override
						public void run() {
							PlayerCore playerCore = app.getPlayerCore();
							// The user name is read on the worker thread from the launching
							// intent. It is null when that extra is absent.
							String source = getIntent().getStringExtra("devuser");
						    
							int iResult = playerCore.modifyDevicePassword(deviceId, source,
										oldPassword, newPassword);
							// Only 1 counts as success and 111 maps to rejected access. Every
							// other value, including 0, maps to failure.
							if(iResult == 1)
							{
								handler.sendEmptyMessage(SUCCESS_CODE);
							}
							else if(iResult == 111)
							{
								
								handler.sendEmptyMessage(REJECT_ACCESS_CODE);
							}
							else
							{
								handler.sendEmptyMessage(FAILURE_CODE);
							}
						}
					}.start();
					
					
					
	
				} else {
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.different_ke224cspassword),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			 // The dialog is dismissed first for every message, whatever the outcome.
			 loadingDialog.dismiss();
		
			if (msg.what == FAILURE_CODE) {
				Ke224cShow.fke224ctoast(DeviceAKe224cSetPassword.this,
						R.string.ke224csmodify_failed);
			}else if (msg.what == REJECT_ACCESS_CODE) {
				Ke224cShow.fke224ctoast(DeviceAKe224cSetPassword.this,
						R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			} else{
				Ke224cShow.fke224ctoast(DeviceAKe224cSetPassword.this,
						R.string.modify_ke224cssuccess);
				// Update the stored device entry with the new password
				WebSocketClient socketClient = WebSocketClient.getInstance();
				// The stored node's connection fields are converted through
				// TDevNodeInfor.changeToTDevNodeInfor. The request therefore repeats the node's
				// existing id, address, port, user and stream type alongside newPassword.
				playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(), nodeId);
				TDevNodeInfor infor = TDevNodeInfor.changeToTDevNodeInfor(playNode.fke224cgetDeviceId(), playNode.node.iConnMode);
				TFileListNode node = playNode.node;
				socketClient.modifyDevice(node.dwNodeId, playNode.fke224cgetName(), node.iNodeType, node.id_type, node.usVendorId, 
						infor.pDevId, infor.pAddress, infor.devport, infor.pDevUser,  newPassword, 0, infor.streamtype, "", 1,  
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								ResponseCommon res = (ResponseCommon)msg.obj;
								if(res != null && res.h != null)
								{
									if(res.h.e != 200)
									{
										new StringBuilder(" 修改设备设备失败!code=").append(res.h.e);
									}
								}
								else
								{
									new StringBuilder(" 修改设备设备失败! error=").append(msg.what);
								}
								// RESULT_OK is set and the screen closes whatever the reply holds,
								// including a null response or a code other than 200.
								setResult(RESULT_OK);
								finish();
								
								super.handleMessage(msg);
							}

						});
					
				}
			
		};
	};

	private Ke224cPlayNode playNode;

	@Override
	protected void onResume()
	{
		super.onResume();
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		
	}
}
