/*
 * Shows the about screen and routes its three buttons. Back finishes this activity, and the guide
 * and privacy rows each start another activity on top of it. The version line is built once in
 * onCreate and is not refreshed afterwards.
 */
package com.lorrera.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.DeviceConfigDefaults;

/**
 * About row of the More page: app name and version, a short guide to the pages, and the links
 * to the offline user guide (HelpAKe224cAbout) and the privacy policy.
 */
public class AKe224cHelp extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_help);
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		findViewById(R.id.homeke224cidhelp_guide).setOnClickListener(this);
		findViewById(R.id.homeke224cidhelp_privacy).setOnClickListener(this);
		TextView versionText = (TextView) findViewById(R.id.homeke224cidhelp_version);
		// Both lines go into one TextView: the app name, a line break, then the version resource
		// with DeviceConfigDefaults.versionName filled in as its format argument.
		versionText.setText(getString(R.string.ke224csapp_name) + "\n"
				+ getString(R.string.home_ke224cshelp_version, DeviceConfigDefaults.versionName));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ke224cidback_btn:
				finish();
				break;
			case R.id.homeke224cidhelp_guide:
				startActivity(new Intent(this, HelpAKe224cAbout.class));
				break;
			case R.id.homeke224cidhelp_privacy:
				startActivity(new Intent(this, AKe224cPrivacy.class));
				break;
			default:
				break;
		}
	}
}
