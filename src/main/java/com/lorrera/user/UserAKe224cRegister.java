/*
 * Collects a registration form, checks it locally and sends it through the shared WebSocketClient.
 * Checks run in a fixed order, and each failure stops with a toast or a field error. On success it
 * returns RESULT_OK with the new username in the "name" extra and finishes, which the login screen
 * uses to fill its username field. A LoadingDialog covers the request and is dismissed when the
 * reply arrives.
 */
package com.lorrera.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.home.AKe224cPrivacy;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.regex.Pattern;

public class UserAKe224cRegister extends BaseActivity implements View.OnClickListener {

	public EditText userNameEdit, passwordEdit, confirmEdit, phoneEdit,
			emailEdit;
	public String name, pass, confirm, phone, email;

	private TextView tvShowPro, tvHave;
	private CheckBox cbIsSure;
	public static int CLIENT_TYPE_ANDROID_PHONE = 3;
	private LoadingDialog progressDialog;
	/**
	 * Mirrors the privacy checkbox through its listener; registration is refused while it is
	 * false.
	 */
	private boolean isSure = false;
	private Pattern emailPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lregister);
		// Compiled once per activity and used only for the final email format check.
		emailPattern = Pattern.compile("^[A-Za-z0-9_.-\\u4e00-\\u9fa5]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
		appMain = (AKe224cApplication) getApplicationContext();
		userNameEdit = (EditText) findViewById(R.id.etke224ciduser);
		passwordEdit = (EditText) findViewById(R.id.etke224cidpass);
		confirmEdit = (EditText) findViewById(R.id.etke224cidpass_confirm);
		phoneEdit = (EditText) findViewById(R.id.ke224cidphone);
		emailEdit = (EditText) findViewById(R.id.etke224cidemail);

		tvShowPro = (TextView) findViewById(R.id.tvke224cidshowpro);
		TextPaint tp = tvShowPro.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tvShowPro.setOnClickListener(this);

		tvHave = (TextView) findViewById(R.id.tvke224cidback);
		String text = "<u>" + getString(R.string.have_ke224csaccount_to_back)
				+ "</u>";
		tvHave.setText(Html.fromHtml(text));

		cbIsSure = (CheckBox) findViewById(R.id.ckke224cidregister_sure);

		cbIsSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isSure = true;
				} else {
					isSure = false;
				}

			}
		});

		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		tvHave.setOnClickListener(this);
		findViewById(R.id.btnke224cidregister).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	AKe224cApplication appMain;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnke224cidregister:
			name = userNameEdit.getText().toString();
			pass = passwordEdit.getText().toString();
			phone = phoneEdit.getText().toString();
			email = emailEdit.getText().toString();
			confirm = confirmEdit.getText().toString();
			if (TextUtils.isEmpty(email)) {
				Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
				return;
			}

			if (!isSure) {
				Ke224cShow.fke224ctoast(getApplicationContext(), getResources()
						.getString(R.string.privacy_hintke224cs));
				cbIsSure.requestFocus();
				return;
			}
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)
					&& !TextUtils.isEmpty(confirm)) {

				// Passwords need at least 6 characters, so "abc12" (5) is rejected with an error
				// on the password field.
				if (pass.length() < 6) {
					passwordEdit.setError(getResources().getString(
							R.string.error_ke224csinvalid_password));
					passwordEdit.requestFocus();
					return;
				}

				if (!confirm.equals(pass)) {
					confirmEdit.setError(getResources().getString(
							R.string.pass_not_matchke224cs));
					confirmEdit.requestFocus();
					return;
				}
				if (!emailPattern.matcher(email).matches()) {
					emailEdit.setError(getString(R.string.error_ke224csinvalid_email));
					emailEdit.requestFocus();
					return;
				}

				// The dialog is created lazily and reused for later attempts.
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(UserAKe224cRegister.this);
				}
				progressDialog.show();
				// The nickname and remark are sent empty.
				regist(name, pass, email, "", phone, "");

			} else {
				Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
			}

			break;

		case R.id.tvke224cidback:
			finish();
			break;
		case R.id.ke224cidback_btn:
			finish();
			break;
		case R.id.tvke224cidshowpro:
			startActivity(new Intent(UserAKe224cRegister.this,AKe224cPrivacy.class));// 跳转到隐私协议
			break;
		default:
			break;
		}
	}

	/**
	 * The reply handler dismisses the progress dialog first for every outcome. Code 200 returns
	 * the user id to the caller and finishes. Code 409 reports that the name is taken. Any other
	 * code, or a null response or header, shows a generic failure and keeps the screen open for
	 * another try.
	 */
	public void regist(final String userid, String pwd, String email, String nickname, String phone, String remark) {
		WebSocketClient client = WebSocketClient.getInstance();
		client.register(userid, pwd, email, nickname, phone, remark, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				ResponseCommon responseData = (ResponseCommon) msg.obj;
				if (responseData != null) {
					Header header = responseData.h;
					if (header != null) {
						int code = header.e;
						if (code == 200) {
							// 注册成功
							Ke224cShow.fke224ctoast(UserAKe224cRegister.this, R.string.register_ke224cssuccess);
							Intent intent = new Intent();
							intent.putExtra("name", userid);
							setResult(RESULT_OK, intent);
							finish();
						} else if(code == 409){
							Ke224cShow.fke224ctoast(UserAKe224cRegister.this, R.string.user_ke224csname_already_exists);
						}else {
							// 注册失败
							Ke224cShow.fke224ctoast(UserAKe224cRegister.this, R.string.register_ke224csunsuccess);
						}
					} else {
						// 注册失败
						Ke224cShow.fke224ctoast(UserAKe224cRegister.this, R.string.register_ke224csunsuccess);
					}
				} else {
					// 注册失败
					Ke224cShow.fke224ctoast(UserAKe224cRegister.this, R.string.register_ke224csunsuccess);
				}
			}
		});
	}
}
