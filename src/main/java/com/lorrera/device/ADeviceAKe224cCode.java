/*
 * Shows and edits the video encoding settings of one device channel, with separate values for a
 * main stream and a sub stream. onCreate reads the channel and device id from the intent, loads
 * the label arrays and calls loadDevCodeInfo. That method sends a JSON request through the player
 * core on a background thread and posts the parsed reply to messageHandler, which stores it in
 * devCodeInfo and calls refreshViews. Each settings row opens a single-choice dialog that changes
 * devCodeInfo only in memory; nothing reaches the device until the save button runs
 * saveDevCodeInfo. Resolution, frame rate and quality are kept as 1-based values and shown at
 * position value-1 in their label lists.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cDevCodeInfo;
import com.lorrera.data.Ke224cDevCodeInfoRet;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.device.config.BackgroundExecutor;
import com.gardeRio.AKe224cApplication;

public class ADeviceAKe224cCode extends BaseActivity implements OnClickListener {

	private TextView titleText, channelText, streamText, resolutionText, frameRateText, qualityText, audioText;
	/**
	 * Message codes for messageHandler: the background threads post two, three, four and five.
	 */
	public final int one = 1;
	public final int two = 2;
	public final int three = 3;
	public final int four = 4;
	public final int five = 5;
	public final int six = 6;
	public final int seven = 7;
	public final int eight = 8;
	public final int nine = 9;
	public final int ten = 10;
	public final int eleven = 11;
	public final int twelve = 12;
	public final int thirteen = 13;
	public final int fourteen = 14;

	public final int index0 = 0;
	public final int index1 = 1;
	public final int index2 = 2;
	public final int index3 = 3;
	public final int index4 = 4;
	public final int index5 = 5;

	private int channelNo;
	private String deviceName;
	private String currentDeviceId;
	private LoadingDialog progressDialog;
	private AKe224cApplication app;
	/**
	 * 0 selects the main stream and 1 the sub stream; it indexes streamLabels and picks whether
	 * the M_ or S_ fields are shown and edited.
	 */
	int streamType = 0;
	/**
	 * Null until a load reply arrives, so every row handler checks it first; edits change this
	 * object in place until it is saved.
	 */
	Ke224cDevCodeInfo devCodeInfo;
	Activity activity;

	/**
	 * Filled in onCreate with index 0 for the main stream and 1 for the sub stream, matching the
	 * values of streamType.
	 */
	String[] streamLabels = new String[2];
	/**
	 * A device resolution value n is shown as resolutionNames[n-1]; for audio, false is shown as
	 * toggleNames[0] and true as toggleNames[1].
	 */
	String[] resolutionNames;
	String[] toggleNames;
	String[] qualityNames;



	/**
	 * Built with the looper of the thread that constructs the activity, so the loader threads post
	 * here instead of touching views themselves.
	 */
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every result closes the loading dialog first, whatever its code.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				ADeviceAKe224cCode.this.finish();
				break;
			case two:
				// The message object is the Value part of a successful load reply; the views are
				// redrawn for whichever stream is currently selected.
				devCodeInfo = (Ke224cDevCodeInfo) msg.obj;
				refreshViews(streamType);
				break;
			case three:
				// Posted when a reply is missing, cannot be parsed or has a Result other than 1.
				Ke224cShow.fke224ctoast(activity,R.string.getke224cs_failed);
				break;
			case four:
				// Save succeeded, so the screen closes.
				Ke224cShow.fke224ctoast(activity,R.string.ke224csset_ok);
				ADeviceAKe224cCode.this.finish();
				break;
			case five:
				Ke224cShow.fke224ctoast(activity,R.string.ke224csset_fail);
				break;

			default:
				break;
			}

		}

	};



	/**
	 * Each settings row opens a single-choice dialog preselected with the current value; a pick is
	 * written into devCodeInfo for the current stream and the views are redrawn.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layoutke224cidm_code_2:
			// Switching streams only changes streamType and redraws; no device request is made, so
			// edits already made to either stream are kept.
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setSingleChoiceItems(streamLabels, streamType, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					streamType = which;
					refreshViews(streamType);
					dialog.dismiss();
				}

			}).show();
			break;
		case R.id.layoutke224cidm_code_3:
			// The resolution lists hold the 1-based values the device supports for a stream; for
			// example, a list {1, 3} yields the labels resolutionNames[0] and resolutionNames[2].
			if (devCodeInfo != null && devCodeInfo.M_Resolution_List != null) {
				if (streamType == 0) { // 主码流
					String[] labels=new String[devCodeInfo.M_Resolution_List.length];
					for (int j = 0; j < labels.length; j++)
					{
						labels[j]=resolutionNames[devCodeInfo.M_Resolution_List[j]-1];
					}
					
					// Preselects the label that matches the current resolution, falling back to
					// position 0 if the current value is not in the supported list.
					int toggle = 0;
					for(int i=0;i<labels.length;i++){
						if(labels[i].equals(resolutionNames[devCodeInfo.M_Video_Resolution-1])){
							toggle=i;
							break;
						}
					}
					
					new AlertDialog.Builder(this).setSingleChoiceItems(labels, toggle, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Maps the picked label back to its position in the full
							// resolutionNames and stores that position plus one; for example,
							// picking resolutionNames[2] stores 3.
							for(int i=0;i<resolutionNames.length;i++){
								if(labels[which].equals(resolutionNames[i])){
									if (streamType == 0) { // 主码流
										devCodeInfo.M_Video_Resolution = i+1;
									} else { // 辅码流
										devCodeInfo.S_Video_Resolution = i+1;
									}
									break;
								}
							}
							refreshViews(streamType);
							dialog.dismiss();
						}

					}).show();
				} else { // 辅码流
					
					// Same steps as the main stream branch, but built from the sub stream's
					// supported list and current value.
					String[] labels=new String[devCodeInfo.S_Resolution_List.length];
					for (int j = 0; j < labels.length; j++)
					{
						labels[j]=resolutionNames[devCodeInfo.S_Resolution_List[j]-1];
					}
					int toggle = 0;
					for(int i=0;i<labels.length;i++){
						if(labels[i].equals(resolutionNames[devCodeInfo.S_Video_Resolution-1])){
							toggle=i;
							break;
						}
					}
					new AlertDialog.Builder(this).setSingleChoiceItems(labels, toggle, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for(int i=0;i<resolutionNames.length;i++){
								if(labels[which].equals(resolutionNames[i])){
									if (streamType == 0) { // 主码流
										devCodeInfo.M_Video_Resolution = i+1;
									} else { // 辅码流
										devCodeInfo.S_Video_Resolution = i+1;
									}
									break;
								}
							}
							refreshViews(streamType);
							dialog.dismiss();
						}

					}).show();
				}
			}
			break;
		case R.id.layoutke224cidm_code_4:
			if (devCodeInfo != null) {
				int toggle = 0;
				// Frame rates are offered as a fixed list from 1 to 25, so the position is the
				// rate minus one.
				String[] frameratecollect = new String[25];
				for (int i = 0; i < 25; i++) {
					frameratecollect[i] = String.valueOf(i + 1);
				}
				if (streamType == 0) { // 主码流
					// For example, a current rate of 15 preselects position 14, and picking
					// position 9 stores 10.
					toggle = devCodeInfo.M_Video_FrameRate - 1;
				} else { // 辅码流
					toggle = devCodeInfo.S_Video_FrameRate - 1;
				}
				new AlertDialog.Builder(this).setSingleChoiceItems(frameratecollect, toggle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (streamType == 0) { // 主码流
							devCodeInfo.M_Video_FrameRate = which + 1;
						} else { // 辅码流
							devCodeInfo.S_Video_FrameRate = which + 1;
						}
						refreshViews(streamType);
						dialog.dismiss();
					}

				}).show();
			}
			break;
		case R.id.layoutke224cidm_code_5:
			if (devCodeInfo != null) {
				int toggle = 0;
				if (streamType == 0) { // 主码流
					// Quality is stored 1-based, so a value of 2 preselects qualityNames[1].
					toggle = devCodeInfo.M_Video_Quality - 1;
				} else { // 辅码流
					toggle = devCodeInfo.S_Video_Quality - 1;
				}
				new AlertDialog.Builder(this).setSingleChoiceItems(qualityNames, toggle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (streamType == 0) { // 主码流
							devCodeInfo.M_Video_Quality = which + 1;
						} else { // 辅码流
							devCodeInfo.S_Video_Quality = which + 1;
						}
						refreshViews(streamType);
						dialog.dismiss();
					}

				}).show();
			}
			break;
		case R.id.layoutke224cidm_code_6:
			if (devCodeInfo != null) {

				int toggle = 0;
				if (streamType == 0) { // 主码流
					// Enabled audio maps to position 1 and disabled audio to position 0, the same
					// mapping refreshViews uses.
					if (devCodeInfo.M_Audio_Enable) {
						toggle = 1;
					} else {
						toggle = 0;
					}
				} else { // 辅码流
					if (devCodeInfo.S_Audio_Enable) {
						toggle = 1;
					} else {
						toggle = 0;
					}
				}

				new AlertDialog.Builder(this).setSingleChoiceItems(toggleNames, toggle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Any pick other than position 1 turns audio off.
						if (which != 1) {
							if (streamType == 0) { // 主码流
								devCodeInfo.M_Audio_Enable = false;
							} else { // 辅码流
								devCodeInfo.S_Audio_Enable = false;
							}
						} else {
							if (streamType == 0) { // 主码流
								devCodeInfo.M_Audio_Enable = true;
							} else { // 辅码流
								devCodeInfo.S_Audio_Enable = true;
							}
						}
						refreshViews(streamType);
						dialog.dismiss();
					}

				}).show();
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.l_ke224cl_ldev_code);
		activity = this;
		// The channel number defaults to 0 when the intent does not carry it.
		channelNo = getIntent().getIntExtra("iChNo", 0);
		

		streamLabels[0] = getString(R.string.ke224csmaintype);
		streamLabels[1] = getString(R.string.ke224cssubtype);
		resolutionNames = getResources().getStringArray(R.array.ke224csresolution_type);
		toggleNames = getResources().getStringArray(R.array.ke224cstoggle);
		qualityNames = getResources().getStringArray(R.array.ke224csquality);

		// The application object supplies the PlayerCore that both background requests use.
		app = (AKe224cApplication) getApplicationContext();

		findViewById(R.id.layoutke224cidm_code_2).setOnClickListener(this);
		findViewById(R.id.layoutke224cidm_code_3).setOnClickListener(this);
		findViewById(R.id.layoutke224cidm_code_4).setOnClickListener(this);
		findViewById(R.id.layoutke224cidm_code_5).setOnClickListener(this);
		findViewById(R.id.layoutke224cidm_code_6).setOnClickListener(this);
		findViewById(R.id.btnke224cid_coding_save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDevCodeInfo(channelNo);
			}

		});

		findViewById(R.id.ke224cidback_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		titleText = (TextView) findViewById(R.id.tvke224cidtitle);
		channelText = (TextView) findViewById(R.id.tvke224cidch);
		streamText = (TextView) findViewById(R.id.tvke224cidstream);
		resolutionText = (TextView) findViewById(R.id.tvke224cidresolution);
		frameRateText = (TextView) findViewById(R.id.tvke224cidframe);
		qualityText = (TextView) findViewById(R.id.tvke224cidimage_quality);
		audioText = (TextView) findViewById(R.id.tvke224cidaudio);

		// Until the load reply arrives, only the stream label is filled in.
		streamText.setText(streamLabels[streamType]);
		

		deviceName = getIntent().getStringExtra("deviceName");
		// When this id is empty, the load thread sends no request and posts no message.
		currentDeviceId = getIntent().getStringExtra("currentId");

		// Must exist before loadDevCodeInfo shows it; messageHandler dismisses it.
		progressDialog = new LoadingDialog(this);
		loadDevCodeInfo(channelNo);
		
	}

	/**
	 * Runs the device call on a new thread so the UI does not block. The request carries Operation
	 * 2 and Request_Type 0, with the channel inside Value; saving uses Request_Type 1 instead.
	 */
	public void loadDevCodeInfo(final int channel) {
		progressDialog.show();
		
		new Thread() {
			public void run() {
				if (!TextUtils.isEmpty(currentDeviceId)) {
					PlayerCore player = app.getPlayerCore();

					int iChNo = channel;
					byte[] outbuffer;

					JSONObject jobcamEnable = new JSONObject();
					jobcamEnable.put("Operation", 2);
					jobcamEnable.put("Request_Type", 0);
					JSONObject jobjdevCode = new JSONObject();
					jobjdevCode.put("Channel", iChNo);
					jobcamEnable.put("Value", jobjdevCode);
					String inputJson = jobcamEnable.toString();
					// Both load and save send command code 66051 with the JSON encoded in the
					// platform default charset; a null return means no reply was received.
					outbuffer = player.callCustomFunc(currentDeviceId, 66051, inputJson.getBytes());
					if (outbuffer != null) {
						// The reply bytes are decoded and trimmed before parsing.
						String CallCustomFunc = new String(outbuffer).trim();

						Ke224cDevCodeInfoRet devCodeInfoRet = BackgroundExecutor.parseReply(CallCustomFunc, Ke224cDevCodeInfoRet.class);
						// Only a parsed reply with Result 1 counts as success; its Value is handed
						// to the handler as message two.
						if (devCodeInfoRet != null && devCodeInfoRet.Result == 1) {
							messageHandler.sendMessage(Message.obtain(messageHandler, two, devCodeInfoRet.Value));
						} else {
							messageHandler.sendEmptyMessage(three);
						}
					} else {
						messageHandler.sendEmptyMessage(three);
					}
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Array lookups assume each stored value is at least 1 and no larger than its label array.
	 */
	void refreshViews(int currStreamType) {
		streamText.setText(streamLabels[currStreamType]);
		if (devCodeInfo != null) {
			// Channel numbers are shown 1-based, so a Channel of 0 is displayed as "1".
			channelText.setText(""+(devCodeInfo.Channel+1));
			if (currStreamType == 0) { // 主码流

				resolutionText.setText(resolutionNames[devCodeInfo.M_Video_Resolution - 1]);
				frameRateText.setText(devCodeInfo.M_Video_FrameRate+"");
				qualityText.setText(qualityNames[devCodeInfo.M_Video_Quality - 1]);
				if (devCodeInfo.M_Audio_Enable) {
					audioText.setText(toggleNames[1]);
				} else {
					audioText.setText(toggleNames[0]);
				}

			} else { // 辅码流

				resolutionText.setText(resolutionNames[devCodeInfo.S_Video_Resolution - 1]);
				frameRateText.setText(devCodeInfo.S_Video_FrameRate+"");
				qualityText.setText(qualityNames[devCodeInfo.S_Video_Quality - 1]);
				if (devCodeInfo.S_Audio_Enable) {
					audioText.setText(toggleNames[1]);
				} else {
					audioText.setText(toggleNames[0]);
				}

			}
		}
	}
	
	
	/**
	 * Sends all eight fields for both streams in one request, so edits made to either stream
	 * before switching are saved together.
	 */
	public void saveDevCodeInfo(final int channel) {
		progressDialog.show();
		new Thread() {
			public void run() {
				// If there is no device id or no loaded settings, it posts five without contacting
				// the device.
				if (!TextUtils.isEmpty(currentDeviceId)&&devCodeInfo!=null) {
					PlayerCore player = app.getPlayerCore();

					int iChNo = channelNo;
					byte[] outbuffer;

					JSONObject jobcamEnable = new JSONObject();
					jobcamEnable.put("Operation", 2);
					jobcamEnable.put("Request_Type", 1);
					JSONObject jobjdevCode = new JSONObject();
					jobjdevCode.put("Channel", iChNo);
					jobjdevCode.put("M_Audio_Enable", devCodeInfo.M_Audio_Enable);
					jobjdevCode.put("M_Video_FrameRate", devCodeInfo.M_Video_FrameRate);
					jobjdevCode.put("M_Video_Quality", devCodeInfo.M_Video_Quality);
					jobjdevCode.put("M_Video_Resolution", devCodeInfo.M_Video_Resolution);
					jobjdevCode.put("S_Audio_Enable", devCodeInfo.S_Audio_Enable);
					jobjdevCode.put("S_Video_FrameRate", devCodeInfo.S_Video_FrameRate);
					jobjdevCode.put("S_Video_Quality", devCodeInfo.S_Video_Quality);
					jobjdevCode.put("S_Video_Resolution", devCodeInfo.S_Video_Resolution);
					jobcamEnable.put("Value", jobjdevCode);
					String inputJson = jobcamEnable.toString();
					outbuffer = player.callCustomFunc(currentDeviceId, 66051, inputJson.getBytes());
					if (outbuffer != null) {
						String CallCustomFunc = new String(outbuffer).trim();

						// Result 1 posts four, which closes the screen; any other parse result
						// posts five, and no reply at all posts three.
						Ke224cDevCodeInfoRet devPwd = BackgroundExecutor.parseReply(CallCustomFunc, Ke224cDevCodeInfoRet.class);
						if (devPwd != null && devPwd.Result == 1) {
							messageHandler.sendEmptyMessage(four);
						} else {
							messageHandler.sendEmptyMessage(five);
						}
					} else {
						messageHandler.sendEmptyMessage(three);
					}
				} else {
					messageHandler.sendEmptyMessage(five);
				}
				super.run();
			}
		}.start();
	}

	

}
