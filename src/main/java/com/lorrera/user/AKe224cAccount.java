/*
 * Shows the signed-in user name from DeviceConfigDefaults and two rows that open the
 * password-change and account-information screens. Each new instance stores itself in the static
 * fke224ccontext so another screen can reach it. The name is read only in onCreate, so a change
 * made while the page is open shows on the next creation.
 */
package com.lorrera.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.ModifyAKe224cPassword;
import com.lorrera.device.ShowAKe224cCountInformation;
import com.lorrera.device.config.DeviceConfigDefaults;

/**
 * Account page of the More page: the signed-in user, change password and account information.
 * Its simple name is also the name of the login preferences file (UserAKe224cLogin,
 * MoreFragment). ModifyAKe224cPassword finishes it through fke224ccontext after a change.
 */
public class AKe224cAccount extends BaseActivity implements View.OnClickListener {

	/** The last account page created. */
	public static Context fke224ccontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_account);
		// Overwritten by every new instance and not cleared when this page finishes.
		fke224ccontext = this;
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		findViewById(R.id.homeke224cidaccount_password).setOnClickListener(this);
		findViewById(R.id.homeke224cidaccount_info).setOnClickListener(this);
		TextView userText = (TextView) findViewById(R.id.homeke224cidaccount_user);
		// A null user name is passed as an empty string, so the text "null" is never shown.
		userText.setText(getString(R.string.home_ke224csaccount_user,
				DeviceConfigDefaults.userName == null ? "" : DeviceConfigDefaults.userName));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ke224cidback_btn:
				finish();
				break;
			case R.id.homeke224cidaccount_password:
				startActivity(new Intent(this, ModifyAKe224cPassword.class));
				break;
			case R.id.homeke224cidaccount_info:
				startActivity(new Intent(this, ShowAKe224cCountInformation.class));
				break;
			default:
				break;
		}
	}
}
