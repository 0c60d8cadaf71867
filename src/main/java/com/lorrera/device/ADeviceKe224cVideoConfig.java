/*
 * Video configuration screen: onCreate loads the layout, wires the back button through bindViews
 * and calls requestChannelConfig for channel 0. The two request helpers each build, inside a
 * Thread subclass, an Operation 2 JSON object keyed by channel; Request_Type 0 asks for the
 * channel config, and 1 adds a WeekSect field. The handler only dismisses the loading dialog,
 * whatever the message.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.BaseActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.user.data.Ke224cDevVideoInfoRet;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class ADeviceKe224cVideoConfig extends BaseActivity implements View.OnClickListener{
	
    public static final int VIDEO_MODE_ONE = 1;
    public static final int VIDEO_MODE_TWO = 2;
    public static final int VIDEO_MODE_THREE = 3;
    public static final int VIDEO_MODE_FOUR = 4;
    
	private AKe224cApplication app;

	/**
	 * Never assigned in this class, so the handler checks it for null before use.
	 */
	public LoadingDialog loadingDialog;

	Handler messageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A message that arrives while no dialog is showing does nothing here.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			// The switch has only a default branch, so every message code ends here.
			switch (msg.what) {
			
			default:
				break;
			}
		}
	};

	/**
	 * channel is final so the anonymous Thread subclass can capture it.
	 */
	private void requestChannelConfig(final int channel ) {
		// the thread is created but never started
		Thread t = new Thread()   
		{ 
			public void run() {
				app.getPlayerCore();
				
				String inputJson;
				JSONObject jo = new JSONObject();
				jo.put("Operation", 2);
				jo.put("Request_Type", 0);
				
				JSONObject jotemp = new JSONObject();
				jotemp.put("Channel", channel);
				
				jo.put("Value", jotemp);
				
				inputJson = jo.toString();
				byte[] info = new byte[99];
				String sb = new String(info).trim();
				
				Ke224cDevVideoInfoRet chnkcRet = JSON.parseObject(sb, Ke224cDevVideoInfoRet.class);
			};
		};
	};
	
	private void requestChannelWeekConfig(final int channel ) {
		// the thread is created but never started
		Thread t = new Thread()   
		{ 
			public void run() {
				app.getPlayerCore();
				
				String inputJson;
				JSONObject jo = new JSONObject();
				jo.put("Operation", 2);
				// Differs from requestChannelConfig only in Request_Type 1 and the added WeekSect
				// field.
				jo.put("Request_Type", 1);
				
				JSONObject jotemp = new JSONObject();
				jotemp.put("Channel", channel);
				jotemp.put("WeekSect", "");
				
				jo.put("Value", jotemp);
				
				inputJson = jo.toString();
				byte[] info = new byte[99];
				String sb = new String(info).trim();
				
				Ke224cDevVideoInfoRet chnkcRet = JSON.parseObject(sb, Ke224cDevVideoInfoRet.class);
			};
		};
	};
	
	void initData(){
		
	}

	/**
	 * Registers this activity as the back button's listener; onClick dispatches by view id.
	 */
	void bindViews() {
	    findViewById(R.id.ke224cidvideo_back_btn).setOnClickListener(this);
	    
	    initData();
	}

	public void onClick(View view) {
	    int id = view.getId();
	    if(id == R.id.ke224cidvideo_back_btn)
	    {
	        finish();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_ldev_video_config);

		app = (AKe224cApplication) this.getApplicationContext();
		
		// app is assigned first because the request helpers read it inside their run methods.
		bindViews();
		
		requestChannelConfig(0);
	}

}
