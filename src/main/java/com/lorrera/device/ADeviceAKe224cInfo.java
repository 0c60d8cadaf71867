/*
 * Shows one device's hardware details and lets the user reboot it. onCreate reads the device id
 * from the intent, wires the buttons and text views, then calls loadDeviceInfo. loadDeviceInfo and
 * rebootDevice each show the loading dialog, send a JSON request through the player core on a
 * worker thread, parse the reply, and post a message to messageHandler. On the main thread,
 * messageHandler dismisses the dialog, then fills the views, shows a toast or closes the screen.
 * devHardInfo is set only by the handler; showDeviceInfo and the QR-code listener read it.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cDevHardInfo;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.user.data.Ke224cDevHardInfoRet;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

public class ADeviceAKe224cInfo extends BaseActivity implements View.OnClickListener{
	
	private AKe224cApplication app;
	private TextView titleView;

	private String deviceName, currentId;
	
	Activity activity;
	Ke224cDevHardInfo devHardInfo;
	String[] stateNames;

	private LoadingDialog loadingDialog;
	private int retryCount;
	
	/**
	 * Message codes posted to messageHandler; code 1 is never posted here and would reach the
	 * default branch, which only dismisses the dialog.
	 */
	public final int MSG_FINISH = 0;
	public final int MSG_RESERVED_1 = 1;
	public final int MSG_INFO_OK = 2;
	public final int MSG_INFO_FAILED = 3;
	public final int MSG_REBOOT_OK = 4;
	public final int MSG_REBOOT_FAILED = 5;


	/**
	 * Filled in onCreate in id order: indices 0 to 6 hold type, model, P2P version, system
	 * version, cloud state, channel count and serial.
	 */
	TextView[] channelViews = new TextView[7];
	int currentChannel = 0;

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
			// Runs for every message, since each worker request shows the dialog before it starts.
			loadingDialog.dismiss();
			switch (msg.what) {
			case MSG_INFO_OK:
				// msg.obj is the Value field of a reply whose Result was 1.
				devHardInfo = (Ke224cDevHardInfo)msg.obj;
				showDeviceInfo(currentChannel);
				break;
			case MSG_INFO_FAILED:
				Ke224cShow.fke224ctoast(activity, R.string.getke224cs_failed);
				// Nothing can be shown without the info, so a failed load closes the screen.
				finish();
				break;
			case MSG_FINISH:
				finish();
				break;
			case MSG_REBOOT_OK:
				Ke224cShow.fke224ctoast(activity, R.string.device_ke224csreboot_s);
                finish();
				break;
			// Unlike a load failure, a reboot failure keeps the screen open so the user can press
			// reboot again.
			case MSG_REBOOT_FAILED:
                Ke224cShow.fke224ctoast(activity, R.string.device_ke224csreboot_f);
				break;
			default:
				break;
			}
        }
	};
	
	public void loadDeviceInfo() {
		// Shown on the calling thread before the worker starts; if currentId is empty, the worker
		// posts no message.
		loadingDialog.show();
		new Thread() { 
			public void run() {
				if (!TextUtils.isEmpty(currentId)) {
					int ret = 0;
					PlayerCore playerCore = app.getPlayerCore();
					
					String inputJson;
					JSONObject jo = new JSONObject();
					jo.put("Operation", 7);
					jo.put("Request_Type", 0);
					inputJson = jo.toString();
					// Sends an object with Operation 7 and Request_Type 0, as default-charset
					// bytes, to custom function 66051 for this device id.
					byte[] info = playerCore.callCustomFunc(currentId, 66051, inputJson.getBytes());
					if(info != null) {
						// trim drops any leading or trailing chars up to U+0020, including NUL
						// padding left in the reply buffer.
						String sb = new String(info).trim();

						Ke224cDevHardInfoRet chnkcRet = BackgroundExecutor.parseReply(sb, Ke224cDevHardInfoRet.class);
						// A reply that fails to parse, or whose Result is anything but 1, becomes
						// MSG_INFO_FAILED.
						if (chnkcRet == null || chnkcRet.Result != 1) {
							ret = -5;
						}else{
							messageHandler.sendMessage(Message.obtain(messageHandler,MSG_INFO_OK, chnkcRet.Value));
						}
					}else
						ret = -5;
					if(ret != 0) {
						messageHandler.sendEmptyMessage(MSG_INFO_FAILED);
					}
				}
				super.run();
			};
		}.start();

	}
	
    public void onClick(View view) {
    	view.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_ldev_info);
		
		activity = this;
		// Indexed by Cloud_State in showDeviceInfo, which reads only positions 0 to 3.
		stateNames = getResources().getStringArray(R.array.ke224csp2p_state);
		
		// init data
		app = (AKe224cApplication) this.getApplicationContext();
		
		findViewById(R.id.ke224cidlayout_m_code_7).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show the device serial as a QR code
				if (devHardInfo != null && !TextUtils.isEmpty(devHardInfo.Dev_Serial)) {
					// If no bitmap is produced, no dialog is shown.
					Bitmap bitmap = AlarmSettingStore.generateQrCode(devHardInfo.Dev_Serial);
					if (bitmap != null) {
						ImageView imageView = new ImageView(activity);
						imageView.setImageBitmap(bitmap);
						new AlertDialog.Builder(ADeviceAKe224cInfo.this, 3)
								.setView(imageView).setTitle(getString(R.string.device_ke224csCloud_ID))
								.setNegativeButton(R.string.ke224csnegative, null).show();
					}
				}
			}
		});

		findViewById(R.id.btnke224cidreboot).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rebootDevice();
			}
		});
		
		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView)findViewById(R.id.tvke224cidtitle);
		
		int[] ids = new int[] { R.id.tvke224cidch1, R.id.tvke224cidch2, R.id.tvke224cidch3, R.id.tvke224cidch4, R.id.tvke224cidch5, R.id.tvke224cidch6, R.id.tvke224cidch7, };
		for (int i = 0; i < channelViews.length; i++) {
			channelViews[i] = (TextView)findViewById(ids[i]);
		}
		
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("deviceName");
		currentId = intent.getStringExtra("currentId");

		// Must exist before loadDeviceInfo, which shows it, and before any message reaches the
		// handler.
		loadingDialog = new LoadingDialog(this);

		loadDeviceInfo();
	}
	
	/**
	 * Fills every field from devHardInfo whatever index is passed; it does nothing before a
	 * successful load.
	 */
	void showDeviceInfo(int index) {
		
		if (devHardInfo != null) {
			// Concatenating with an empty string turns numbers into text and a null field into
			// "null".
			channelViews[0].setText(""+devHardInfo.Dev_Type);
			channelViews[1].setText(""+devHardInfo.Dev_Model);
			channelViews[2].setText(""+devHardInfo.P2P_Version);
			channelViews[3].setText(""+devHardInfo.SYS_Version);
			// The bounds check keeps the array index valid: Cloud_State 2 shows stateNames[2],
			// while 5 shows "5" followed by a fixed suffix.
			if (devHardInfo.Cloud_State >= 0 && devHardInfo.Cloud_State < 4) {
				channelViews[4].setText(""+stateNames[devHardInfo.Cloud_State]);
			}else {
				channelViews[4].setText(devHardInfo.Cloud_State+"\u83b7\u53d6\u5931\u8d25");
			}
			channelViews[5].setText(""+devHardInfo.Channel_Num);
			channelViews[6].setText(devHardInfo.Dev_Serial+" "+getString(R.string.device_ke224csshow_QR));
			((TextView)findViewById(R.id.tvke224cidch8)).setText(""+devHardInfo.SYS_Build);
		}
	}

	public void rebootDevice() {
		loadingDialog.show();
		new Thread() { 
			public void run() {
				int ret = 0;
				if (!TextUtils.isEmpty(currentId)) {
					PlayerCore playerCore = app.getPlayerCore();
					
					String inputJson;
					JSONObject jo = new JSONObject();
					// Operation 11 with Request_Type 1 and a nested Value of {"Child":1}, sent
					// through the same function code as the info request.
					jo.put("Operation", 11);
					jo.put("Request_Type", 1);
					
					JSONObject jotemp = new JSONObject();
					jotemp.put("Child", 1);
					
					jo.put("Value", jotemp);
					
					inputJson = jo.toString();
					byte[] info = playerCore.callCustomFunc(currentId, 66051, inputJson.getBytes());
					if(info != null) {
						String sb = new String(info).trim();

						// The reply is parsed into the same class as the info reply, and only
						// Result is checked.
						Ke224cDevHardInfoRet chnkcRet = BackgroundExecutor.parseReply(sb, Ke224cDevHardInfoRet.class);
						if (chnkcRet == null || chnkcRet.Result != 1) {
							ret = -5;
						}else{
							// On success the handler shows a toast and closes the screen.
							messageHandler.sendMessage(Message.obtain(messageHandler,MSG_REBOOT_OK, chnkcRet.Value));
						}
					}else
						ret = -5;
					if(ret != 0) {
						messageHandler.sendEmptyMessage(MSG_REBOOT_FAILED);
					}
				}
				super.run();
			};
		}.start();

	}
	

	
	
	

}
