/*
 * Shows a fixed layout whose only action is the back button. Back finishes this activity and
 * returns to whichever screen opened it.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.view.View;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

/**
 * Privacy-policy text, opened from the consent dialog of AKe224cLaunch, from
 * AboutAKe224cVersion and from UserAKe224cRegister.
 */
public class AKe224cPrivacy extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_privacy);
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ke224cidback_btn) {
			finish();
		}
	}
}
