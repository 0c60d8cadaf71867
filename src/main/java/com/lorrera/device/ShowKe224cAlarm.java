/*
 * Shows an alarm popup built from intent extras: camera name, time, type code and channel.
 * parseIntent reads the extras and looks up a matching play node in the application's node list.
 * initViews fills the labels, starts a countdown and wires the buttons. The static alarmShowing
 * flag is set on create and cleared when the countdown ends or either button is pressed. A new
 * intent sent to a running instance repeats the parse and the view setup.
 */
package com.lorrera.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.config.AlarmCountdown;
import com.lorrera.home.AKe224cHome;
import com.gardeRio.AKe224cApplication;
import com.gardeRio.AKe224cLaunch;

import java.util.List;

public class ShowKe224cAlarm extends BaseActivity {
	
	private AKe224cApplication app;
	Button cancelButton, liveButton;
	TextView countView, devView, channelView, typeView, timeView;
	String cameraName, alarmTime;
	int alarmType, alarmChannel;
	private Ke224cPlayNode alarmNode;
	private Activity activity;
	
	/**
	 * Static and shared by all instances, so it reflects whichever instance last set or cleared
	 * it.
	 */
	public static boolean alarmShowing;
	
	// Reads the alarm details from the intent
	private void parseIntent() {
		cameraName = getIntent().getStringExtra("cameraName");
		alarmTime = getIntent().getStringExtra("alarmTime");
		// Defaults to -1 when absent, which getAlarmTypeText maps to its fallback text.
		alarmType = getIntent().getIntExtra("alarmType", -1);
		alarmChannel = getIntent().getIntExtra("alarmChNo", 0);
		// With no camera name, alarmNode keeps its previous value, which is null on first create.
		if (cameraName != null) {
			alarmNode = findAlarmNode(cameraName);
		}
		
	}
	
	/**
	 * Returns the first node whose sNodeName equals cameraName and whose parent id is not null; a
	 * match with a null name stops the search but returns the empty default. With no match a new
	 * empty node comes back, never null.
	 */
	private Ke224cPlayNode findAlarmNode(String cameraName) {
		List<Ke224cPlayNode> currentNodes = app.getPlayNodes();
		Ke224cPlayNode node = new Ke224cPlayNode();
		if (currentNodes.size() > 0) {
			for (int i = 0; i < currentNodes.size(); i++) {
				if (currentNodes.get(i).node.sNodeName.equals(cameraName) && 
						currentNodes.get(i).fke224cgetParentId() != null){
					if (currentNodes.get(i).fke224cgetName() != null) {
						node = currentNodes.get(i);
					}
					return node; 
				}
			}
		}
		return node;
	}
	
	
	private void initViews() {
		devView = (TextView) findViewById(R.id.tvke224cidshow_alarm_dev);
		timeView = (TextView) findViewById(R.id.tvke224cidshow_alarm_time);
		typeView = (TextView) findViewById(R.id.tvke224cidshow_alarm_type);
		channelView = (TextView) findViewById(R.id.tvke224cidshow_alarm_channel);
		countView = (TextView) findViewById(R.id.tvke224cidalarm_count);
		cancelButton = (Button) findViewById(R.id.btnke224cidcancel_live_alarm);
		liveButton = (Button) findViewById(R.id.btnke224cidto_live_alarm);
		// The device label is the text before the first space; a name with no space is shown
		// whole.
		devView.setText(cameraName.split(" ")[0]);
		timeView.setText(alarmTime);
		typeView.setText(getAlarmTypeText(this, alarmType));
		String channelStr = "Channel: ";
		// Appending a space and passing a limit of -1 keeps trailing empties, so index 1 always
		// exists: "Cam1 3" gives "3", while "Cam1" gives "", and then the channel extra is used
		// instead.
		String channelPart = (cameraName + " ").split(" ", -1)[1];
		if (TextUtils.isEmpty(channelPart)) {
			channelStr += alarmChannel;
		} else {
			channelStr += channelPart;
		}
		channelView.setText(channelStr);
		// Its listener only clears the flag; the screen is not closed when the countdown ends.
		AlarmCountdown counter = new AlarmCountdown(countView, "",3, 1);
		counter.setListener(new AlarmCountdown.CountdownListener() {
			@Override
			public void onFinish() {
				alarmShowing = false;
			}
		});
		counter.start();
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				alarmShowing = false;
				finish();
			}
		});
		
		liveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent liveIntent = null;
				alarmShowing = false;
				WebSocketClient client = WebSocketClient.getInstance();
				// When logged in, a home intent is built only if a node with a non-null node field
				// was found, otherwise nothing starts; when not logged in, the launch screen opens
				// with no node attached.
				if (client != null && client.isLoggedIn()) {
					if (alarmNode != null && alarmNode.node != null) {
						liveIntent = new Intent(activity, AKe224cHome.class);
						liveIntent.putExtra("alarmNode", alarmNode);
					}
				} else {
					liveIntent = new Intent(activity, AKe224cLaunch.class);
				}
				if (liveIntent != null) {
					// This screen stays open after starting the target; only the cancel button
					// finishes it.
					liveIntent.putExtra("isAlarmCalling", true);
					startActivity(liveIntent);
				}
			}
		});

		
		
	}
	
	/**
	 * Maps type codes 1 to 5 and 10 to 15 to their string resources; any other code, including the
	 * -1 default, gets the last string.
	 */
	private String getAlarmTypeText(Context context, int type){
	
		if(type == 3)
			return context.getString(R.string.alarminfo_ke224csvideo_cover);
		if(type == 1)
			return context.getString(R.string.alarminfo_ke224csequipment);
		if(type == 4)
			return context.getString(R.string.alarminfo_ke224csvideo_lose);
		if(type == 5)
			return context.getString(R.string.alarminfo_ke224csprobe);
		if(type == 10)
			return context.getString(R.string.alarminfo_ke224cscross_line);
		if(type == 11)
			return context.getString(R.string.alarminfo_ke224csarea_intrusion);
		if(type == 12)
			return context.getString(R.string.alarminfo_ke224csarea_in);
		if(type == 13)
			return context.getString(R.string.alarminfo_ke224csarea_out);
		if(type == 14)
			return context.getString(R.string.alarminfo_ke224csobject_forget);
		if(type == 15)
			return context.getString(R.string.alarminfo_ke224csobject_pickup);
		if(type == 2)
			return context.getString(R.string.alarminfo_ke224csmove);
		return context.getString(R.string.alarminfo_ke224cspeople);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lshow_alarm);
		activity = this;
		app = (AKe224cApplication) getApplicationContext();
		alarmShowing = true;
		
		parseIntent();
		initViews();
	

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes parseIntent read the new extras instead of the first ones; initViews
		// then starts a second countdown and rebinds the buttons.
		setIntent(intent);
		parseIntent();
		initViews();
	}
	

}
