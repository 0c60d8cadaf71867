/*
 * Runs a LAN device search on a background task and shows the results in a list. onCreate starts a
 * search at once, and the menu button starts another. Each SearchDeviceTask shows a shared loading
 * dialog in onPreExecute and reads LAN search results from the application's PlayerCore in
 * doInBackground. In onPostExecute it either fills the adapter or hides the list and shows a
 * toast. Results are also kept in the static devices list, which each run replaces, and onDestroy
 * cancels the latest task and dismisses the dialog.
 */
package com.lorrera.device;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.BaseActivity;
import com.Player.Core.PlayerCore;
import com.Player.Source.TSearchDev;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.view.adapter.DeviceListAdapter3;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchAKe224cDevice extends BaseActivity  {
	
	private DeviceListAdapter3 adapter;
	private ListView listView;
	/**
	 * Static and replaced with a new list at the start of every search, so it outlives this
	 * activity and holds only the latest run's results; it is written on the background thread.
	 */
	public static ArrayList<Ke224cSearchDeviceInfo> devices;
	public LoadingDialog progressDialog;
	private SearchDeviceTask searchTask;

    AKe224cApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.l_ke224cl_lsearch_devce);
		
		app = (AKe224cApplication) getApplication();
		listView = (ListView) findViewById(R.id.ke224cidlvLive);
		// Stays hidden until a search returns at least one device.
		listView.setVisibility(View.INVISIBLE);
		adapter = new DeviceListAdapter3(this);		
		listView.setAdapter(adapter);
		
		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.menuke224cidbtn1).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only the newest task is kept in searchTask, so onDestroy cancels that one and
				// not an earlier run that may still be going.
				SearchDeviceTask task = searchTask = new SearchDeviceTask();
				task.execute();
			}
		});
		
		
		SearchDeviceTask task = searchTask = new SearchDeviceTask();
		task.execute();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {		
		if (searchTask != null) {
			// Passing false lets a running search finish its blocking call; a cancelled task gets
			// onCancelled instead of onPostExecute, so the dismissed dialog is not touched again.
			searchTask.cancel(false);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	
	@Override
	protected void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	

	
	public class SearchDeviceTask extends AsyncTask<Void, Void, List<Ke224cSearchDeviceInfo>> {

		@Override
		protected List<Ke224cSearchDeviceInfo> doInBackground(Void... params) {
			devices = new ArrayList<Ke224cSearchDeviceInfo>();
			PlayerCore pc = app.getPlayerCore();
		
			// startLanSearch is given 10 and returns how many results can be read; indexes 0 to
			// count-1 are then fetched one by one, and stopLanSearch runs only after all of them.
			int count = pc.startLanSearch(10);
			for(int i = 0; i < count; i++) {
				TSearchDev dev = pc.getLanSearchResult(i);
				Ke224cSearchDeviceInfo ke224cSearchDeviceInfo = new Ke224cSearchDeviceInfo(dev.dwVendorId, dev.sDevName, dev.sDevId,
						dev.sDevUserName, dev.bIfSetPwd, dev.bIfEnableDhcp, dev.sAdapterName_1, dev.sAdapterMac_1, dev.sIpaddr_1, 
						dev.sNetmask_1, dev.sGateway_1, dev.usChNum, dev.iDevPort, dev.sDevModel);
				devices.add(ke224cSearchDeviceInfo);
			}
			pc.stopLanSearch();
			return devices;
		}

		@Override
		protected void onPostExecute(List<Ke224cSearchDeviceInfo> result) {
			progressDialog.dismiss();
			// Checks the static list, which is the same object as result unless another run has
			// replaced it in the meantime.
			if(devices.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				adapter.setDevices(result);
			} else {
				listView.setVisibility(View.INVISIBLE);
				Ke224cShow.fke224ctoast(SearchAKe224cDevice.this, R.string.nodataerroke224cs);
			}
			
			super.onPostExecute(devices);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused by every later search.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(SearchAKe224cDevice.this);
				progressDialog.setMessage(getResources().getString(R.string.searching_ke224csdevice));
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.show();
			super.onPreExecute();
		}

		
	}
	
}
