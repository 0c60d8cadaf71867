/*
 * Save runs a chain of local checks on the three fields: length, the old password against the
 * stored default, a non-blank new password, and a matching confirmation. A failed check either
 * shows a toast or stops silently. When all checks pass, the screen sends modifyPassword through
 * the WebSocketClient singleton with a Handler callback. That callback turns the reply into
 * SUCCESS_CODE or FAILURE_CODE for the activity's handler, which dismisses the dialog. On success
 * the handler stores the new password in the application's user info, opens the login screen with
 * "isFromLogout" set, and closes this, the account and the home screens.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BaseActivity;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.home.AKe224cHome;
import com.lorrera.user.AKe224cAccount;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

/**
 * Changes the account login password, checked against DeviceConfigDefaults.password, and
 * returns to the login screen on success.
 */
public class ModifyAKe224cPassword extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Button backButton, saveButton;
	private EditText oldPasswordEdit, newPasswordEdit,
			againPasswordEdit;

	/**
	 * These codes reach handler only from the modifyPassword callback.
	 */
	public static final int SUCCESS_CODE = 2;
	public static final int FAILURE_CODE = 3;
	AKe224cApplication app;

	LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AKe224cApplication) getApplicationContext();
		setContentView(R.layout.l_ke224cl_lchange_password);

		backButton = (Button) findViewById(R.id.ke224cidback_btn);
		oldPasswordEdit = (EditText) findViewById(R.id.ke224cidold_password);
		newPasswordEdit = (EditText) findViewById(R.id.ke224cidnew_password);
		againPasswordEdit = (EditText) findViewById(R.id.ke224cidagain_password);
		oldPasswordEdit.setFilters(lengthFilters);
		newPasswordEdit.setFilters(lengthFilters);
		againPasswordEdit.setFilters(lengthFilters);
		backButton.setOnClickListener(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		againPasswordEdit.setOnFocusChangeListener(this);
		saveButton = (Button) findViewById(R.id.ke224cidbtnSave);
		saveButton.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessageRes(R.string.ke224csmodify_pass);
	};
	/**
	 * The instance initializer fills the array during construction, before onCreate applies it to
	 * the three fields. Typing in each field is capped at 15 characters.
	 */
	InputFilter[] lengthFilters = new InputFilter[1];
	{
		lengthFilters[0] = new InputFilter.LengthFilter(15);
	}

	/**
	 * The check is strictly under 15. A field typed to the filter's full 15 characters fails, and
	 * save stops with no message; 14 characters pass.
	 */
	boolean isLengthValid(String str) {
		return str.length() < 15;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ke224cidback_btn:
			this.finish();
			break;
		case R.id.ke224cidbtnSave:
			if(!isLengthValid(oldPasswordEdit.getText().toString())) break;
			if(!isLengthValid(newPasswordEdit.getText().toString())) break;
			if(!isLengthValid(againPasswordEdit.getText().toString())) break;

			// The typed old password is compared untrimmed with the stored default.
			if (!this.oldPasswordEdit.getText().toString()
					.equals(DeviceConfigDefaults.password)) {
				Toast.makeText(this,
						getResources().getString(R.string.password_ke224cserror),
						Toast.LENGTH_SHORT).show();

			} else {

				// The first check rejects an empty field and the second a whitespace-only one such
				// as "   ", with the same error for both. The password sent is still the untrimmed
				// text.
				if (!TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
					if (!TextUtils.isEmpty(newPasswordEdit.getText().toString()
							.trim())) {
						if (newPasswordEdit
								.getText()
								.toString()
								.equals(againPasswordEdit.getText().toString())) {
							loadingDialog.show();
							WebSocketClient socketClient = WebSocketClient
									.getInstance();
							// The stored default goes out as the old password, which equals the
							// typed one after the earlier check. The confirmation text goes out as
							// the new one, which equals the new field.
							socketClient.modifyPassword(DeviceConfigDefaults.password,
									againPasswordEdit.getText().toString(), new Handler() {
										@Override
										public void handleMessage(Message msg) {
											ResponseCommon res = (ResponseCommon)msg.obj;
											// Only a header code of 200 counts as success. A
											// missing response or header is treated as failure.
											if(res != null && res.h != null)
											{
												if(res.h.e == 200)
												{
													handler.sendEmptyMessage(SUCCESS_CODE);
												}
												else
												{
													new StringBuilder("修改密码失败!code=").append(res.h.e);
												
													handler.sendEmptyMessage(FAILURE_CODE);
												}
											}
											else
											{
												new StringBuilder("修改密码失败! error=").append(msg.what);
											
												handler.sendEmptyMessage(FAILURE_CODE);
											}

											
											super.handleMessage(msg);
										}
									});
						
							

							
						} else {
							Toast.makeText(
									this,
									this.getResources().getString(
											R.string.different_ke224cspassword),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Ke224cShow.fke224ctoast(this, R.string.password_ke224cserror);
					}

				} else {
					Ke224cShow.fke224ctoast(this, R.string.password_ke224cserror);
				}
			}

			break;
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			 // The dialog is dismissed for both outcomes.
			 loadingDialog.dismiss();
			if (msg.what == FAILURE_CODE) {
				Toast.makeText(ModifyAKe224cPassword.this,
						ModifyAKe224cPassword.this.getResources().getString(R.string.server_ke224csfail),
						Toast.LENGTH_SHORT).show();


			} else {
				Toast.makeText(ModifyAKe224cPassword.this,
						ModifyAKe224cPassword.this.getResources().getString(R.string.modify_ke224cssuccess),
						Toast.LENGTH_SHORT).show();
				app = (AKe224cApplication) getApplicationContext();
				// Without user info the screen stays open after the success toast and does not go
				// to login.
				if (app.getUserInfo() == null) {
					return;
				}
				// The confirmation field is stored, which is the same text that was sent to the
				// server.
				app.getUserInfo().setPassword(
						ModifyAKe224cPassword.this.againPasswordEdit.getText().toString());
				ModifyAKe224cPassword.this.startActivity(new Intent(ModifyAKe224cPassword.this,
						UserAKe224cLogin.class).putExtra("isFromLogout", true));
				finish();
				// Only homeContext is tested before both static contexts are cast to Activity and
				// finished.
				if (AKe224cHome.homeContext != null) {// close the account and home screens as well
					((Activity) AKe224cAccount.fke224ccontext).finish();
					((Activity) AKe224cHome.homeContext).finish();
				}
			}
		};
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		
	}
}
