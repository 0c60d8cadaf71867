/*
 * Shows reset instructions with the login screen's account name copied into an edit field. Nothing
 * is sent, and back only finishes the page.
 */
package com.lorrera.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

/**
 * "Forgot password" of the login screen: the cloud client has no password-reset request, so
 * this page tells how a password is reset and shows the account name typed on the login screen
 * (extra "user").
 */
public class FindAKe224cPassword extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_find_password);
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		EditText userEdit = (EditText) findViewById(R.id.homeke224cidfind_user);
		String user = getIntent().getStringExtra("user");
		// Without the extra, the field keeps whatever text the layout gives it.
		if (user != null) {
			userEdit.setText(user);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ke224cidback_btn) {
			finish();
		}
	}
}
