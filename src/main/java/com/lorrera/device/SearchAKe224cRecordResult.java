/*
 * Shows the record files held in RecordSearchFragment.foundFiles, titled with the device name
 * passed in the intent, and opens AKe224cVod for a tapped file. The adapter and videoFiles share
 * the same list object, so a tapped position indexes the row that is shown. The chosen file is
 * handed over through the static DeviceConfig.selectedFile, not through the intent. downloadFile
 * starts a worker thread that pulls frames from a RecordFileDownloader for
 * DeviceConfig.currentDeviceId; nothing in this class calls it.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Core.RecordFileDownloader;
import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.fragment.RecordSearchFragment;
import com.lorrera.view.adapter.RecordListAdapter;
import com.gardeRio.AKe224cApplication;

import java.util.List;

public class SearchAKe224cRecordResult extends BaseActivity {
	private TextView titleView;
	private List<TVideoFile> videoFiles;
	private ListView listView;
	private RecordListAdapter adapter;
	private ImageButton searchButton;
	private Button backButton;
	/**
	 * Static, so the name from the last opened intent stays readable after this activity ends; it
	 * is forwarded to AKe224cVod.
	 */
	public static String deviceName;
	
	
	public void initViews() {
		titleView = (TextView) findViewById(R.id.tvke224cidTitle);
		backButton = (Button) findViewById(R.id.btnke224cidBack);
		backButton.setOnClickListener(new ButtonClickListener());
		searchButton = (ImageButton) findViewById(R.id.btnke224cidSearch);
		searchButton.setOnClickListener(new ButtonClickListener());
		listView = (ListView) findViewById(R.id.lvke224cidResult);
		adapter = new RecordListAdapter(this, RecordSearchFragment.foundFiles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
		deviceName = getIntent().getStringExtra("deviceName");
		// An empty or missing extra leaves the layout's own title text in place.
		if (!TextUtils.isEmpty(deviceName)) {
			titleView.setText(deviceName);
		}
		videoFiles = RecordSearchFragment.foundFiles;
		
	}
	
	public void downloadFile(final TVideoFile videoFile){
		Thread thread = new Thread(){
			public void run() {
				RecordFileDownloader downloader = new RecordFileDownloader(DeviceConfig.currentDeviceId);
				// Passes the file name and size with offset 0 and two default TDateTime values.
				int err = downloader.startDownload(videoFile.FileName, videoFile.nFileSize, 0, new TDateTime(), new TDateTime());
				if(err != 0){
					// Frames are pulled until downloaded reaches total; a null frame, or one with
					// no data, is skipped and the loop asks again.
					while(downloader.downloaded < downloader.total){
						TDownFrame tDownFrame = downloader.nextFrame();
						if (tDownFrame != null && tDownFrame.iData != null)
							new StringBuilder().append("GetDownFileData size:").append(tDownFrame.iData.length);
					}
				}else{
					AKe224cApplication app = (AKe224cApplication) getApplicationContext();
					new StringBuilder().append("StartDownFile Failed:").append(app.getPlayerCore().getLastError());
				}
				// Runs on both branches, so the downloader is stopped whether or not the start
				// call returned 0.
				downloader.stop();
				super.run();
			}
		};
		
		thread.start();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lsearch_record_result);
		initViews();
		
	}

	public class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnke224cidBack:
				finish();
				break;
			case R.id.btnke224cidSearch:
				// Uses the platform search request, which opens the activity's search UI if one is
				// configured.
				onSearchRequested();
				break;
			default:
				break;
			}
			
		}
		
	}

	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
			
			final TVideoFile videoFile = videoFiles.get(position);
			// Only the device name goes in the intent, so AKe224cVod must read the chosen file
			// from DeviceConfig.selectedFile.
			DeviceConfig.selectedFile = videoFile;
			Intent intent = new Intent(SearchAKe224cRecordResult.this, AKe224cVod.class);
			intent.putExtra("deviceName", deviceName);
			startActivity(intent);
		}
	
	}

}
