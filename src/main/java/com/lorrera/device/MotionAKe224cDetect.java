/*
 * Shows a list of sensor type names taken from a string array resource. Tapping a row hands the
 * caller RESULT_OK with a "Sensor" extra holding the row's 1-based index, then closes the screen.
 * The back button closes it without setting a result.
 */
package com.lorrera.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.BaseActivity;
import com.Player.Source.TAlarmMotionDetect;
import com.lorrera.cctv.lite.R;
import com.lorrera.view.adapter.SensorTypeAdapter;
import com.gardeRio.AKe224cApplication;

public class MotionAKe224cDetect extends BaseActivity {
	com.Player.Core.PlayerCore playerCore;
	AKe224cApplication app;

	String currentId;
	String deviceName;

	private ListView listView;

	private SensorTypeAdapter adapter;

	private String[] sensorTypes;

	TAlarmMotionDetect motionDetect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lalarm_motiondetect);
		app = (AKe224cApplication) getApplicationContext();
		currentId = getIntent().getStringExtra("currentId");
		deviceName = getIntent().getStringExtra("deviceName");
		listView = (ListView) findViewById(R.id.ke224cidlist);

		// The adapter shows the array in order, so a list position indexes both the row and the
		// array.
		sensorTypes = getResources().getStringArray(R.array.ke224cssensor_type);
		adapter = new SensorTypeAdapter(this, sensorTypes);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String sensorName = sensorTypes[position];
				// The result is 1-based: tapping the first row (position 0) returns Sensor 1, and
				// the third row returns 3.
				setResult(Activity.RESULT_OK, new Intent().putExtra("Sensor", position + 1));
				finish();
			}
		});

		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller gets Android's default canceled result.
				finish();
			}
		});
	}
}
