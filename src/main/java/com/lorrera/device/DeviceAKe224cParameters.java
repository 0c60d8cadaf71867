/*
 * Shows and edits one device's camera picture-flip setting. On create it reads the device id from
 * the intent and starts LoadParametersTask. That task fetches a TCameraParam through the
 * application's PlayerCore on a background thread, then either sets the switch from iIfPictureFlip
 * or shows a toast and closes the screen. Tapping the switch flips the value in the shared
 * cameraParam field and runs SaveParametersTask, which writes it back. A successful write closes
 * the screen; a failed one shows a toast and toggles the switch back. A separate row opens the
 * time screen for the same device.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.BaseActivity;
import com.Player.Source.TCameraParam;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;
import com.Player.Core.PlayerCore;

public class DeviceAKe224cParameters extends BaseActivity implements View.OnClickListener
{
	AKe224cApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lcamera_parameters);
		app = (AKe224cApplication)getApplication();
		cameraRotateSwitch = (SwitchCompat) findViewById(R.id.ke224cidcamera_rotate);		
		timeLayout = findViewById(R.id.ke224cidlayout_m_time);
		deviceId = getIntent().getStringExtra("currentId");
		
		findViewById(R.id.ke224cidlayout_m_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent aIntent = new Intent(DeviceAKe224cParameters.this, DeviceAKe224cTime.class);
				aIntent.putExtra("currentId", deviceId);
				DeviceAKe224cParameters.this.startActivity(aIntent);
			}
		});
		
		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceAKe224cParameters.this.finish();
			}
		});
		
		// The switch only saves once cameraParam is set, which happens in this task's background
		// step. By then its onPreExecute has already created the loadingDialog that the save task
		// reuses.
		new LoadParametersTask().execute();
		
		cameraRotateSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// cameraParam is null before loading and after a failed load or save, and taps are
				// ignored then.
				if (cameraParam != null) {
					// Toggle the picture flip flag and send it to the device
					cameraParam.iIfPictureFlip = cameraParam.iIfPictureFlip == 0 ? 1:0;
					// Any value other than 0 becomes 0, so 0 becomes 1 and 1 becomes 0. The save
					// task reads the same shared field on its background thread.
					new SaveParametersTask().execute();
				}
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		

	}
	SwitchCompat cameraRotateSwitch;
	LoadingDialog loadingDialog;
	TCameraParam cameraParam;
	View timeLayout;
	String deviceId;

	class LoadParametersTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			
			boolean result = false;
			// getCameraParam fills this fresh object in place and returns 0 on success. Any other
			// value discards the object by nulling the field.
			cameraParam = new TCameraParam();
			PlayerCore playerCore = app.getPlayerCore();
			long iRet = playerCore.getCameraParam(deviceId, cameraParam);
			if(iRet == 0)
			{
				result = true;
			}
			else
			{
				cameraParam = null;
			}
			
			return result;
		}
		
		protected void onPostExecute (Boolean result) {
			loadingDialog.dismiss();
			if (result) {
				// The switch is checked only when the flag is exactly 1; any other stored value
				// shows unchecked.
				cameraRotateSwitch.setChecked(cameraParam.iIfPictureFlip == 1);
			}else {
				Ke224cShow.fke224ctoast(DeviceAKe224cParameters.this, getString(R.string.get_ke224csparameters_failed));
				// The screen closes because there is nothing to edit without the parameters.
				finish();
			}
			super.onPostExecute(result);
		}
		
		protected void onPreExecute ()
		{
			loadingDialog = new LoadingDialog(DeviceAKe224cParameters.this);
			loadingDialog.show();
			super.onPreExecute();
		}
		
	}
	
	class SaveParametersTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			if (cameraParam != null) {
				
				PlayerCore playerCore = app.getPlayerCore();
				// A return of 0 means success. Any other code clears cameraParam, so later switch
				// taps do nothing until the screen is reopened.
				int iRet = playerCore.setCameraParam(deviceId, cameraParam);
				if(iRet == 0)
				{
					result = true;
				}
				else
				{
					cameraParam = null;
				}
			}
			return result;
		}
		
		protected void onPostExecute (Boolean result) {
			loadingDialog.dismiss();
			if (result) {
				Ke224cShow.fke224ctoast(DeviceAKe224cParameters.this, getString(R.string.modify_ke224cssuccess));
				finish();
			}else {
				Ke224cShow.fke224ctoast(DeviceAKe224cParameters.this, getString(R.string.ke224csmodify_failed));
				// The switch toggled itself on tap, so flipping it again restores what was shown
				// before the save.
				cameraRotateSwitch.setChecked(!cameraRotateSwitch.isChecked());
			}
			super.onPostExecute(result);
		}
		
		protected void onPreExecute ()
		{
			// The dialog was created by the load task and is reused here rather than rebuilt.
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			super.onPreExecute();
		}
		
	}

}
