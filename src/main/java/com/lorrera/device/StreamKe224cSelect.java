/*
 * Lets the user pick between two streams with a pair of check boxes and returns the choice as the
 * "stream" extra with RESULT_OK: 1 for the sub box, 0 for the main box. The box for the incoming
 * "stream" value (default 1) is checked before the listeners are attached, so the initial state
 * does not return a result. Checking either box clears the other and finishes the screen.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

public class StreamKe224cSelect extends BaseActivity {
	
	CheckBox mainCheckBox, subCheckBox;
	private int stream;
	void returnResult(int stream) {
		Intent data = new Intent();
		data.putExtra("stream", stream);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lstream_select);
		mainCheckBox = (CheckBox) findViewById(R.id.ckke224cidmain);
		subCheckBox = (CheckBox) findViewById(R.id.ckke224cidsub);
		stream = getIntent().getIntExtra("stream", 1);
		// Any value other than 1 checks the main box.
		if (stream == 1) {
			subCheckBox.setChecked(true);
			mainCheckBox.setChecked(false);
		} else {
			subCheckBox.setChecked(false);
			mainCheckBox.setChecked(true);
		}
		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		subCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Unchecking the other box fires its listener with false, which does nothing,
					// so only one result is set.
					mainCheckBox.setChecked(false);
					returnResult(1);
				}
			}
		});
		
		mainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					subCheckBox.setChecked(false);
					returnResult(0);
				}
			}
		});
	}
	

}
