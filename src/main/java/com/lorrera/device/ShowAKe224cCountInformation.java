/*
 * Shows the current account's user ID, email and phone by querying them over the websocket client
 * when the screen opens. onCreate binds the three fields, hides the password row and calls
 * queryUserInfo, which shows a loading dialog and hands a local handler to the client. That
 * handler turns the reply into one of two messages for the activity's handler: 0 with the response
 * for status 200, or 1 for any other status or a missing response or header. The activity handler
 * dismisses the dialog, then fills the fields for 0, or shows a toast and closes the screen for 1.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.BaseActivity;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.view.widget.custom.LoadingDialog;

@SuppressLint("HandlerLeak")
public class ShowAKe224cCountInformation extends BaseActivity implements View.OnClickListener {

	private EditText userIdEdit,mailEdit, phoneEdit;
	private LoadingDialog progressDialog;
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is created in queryUserInfo before the query is sent, so it exists by the
			// time any message arrives, and both outcomes close it here.
			progressDialog.dismiss();
			
			switch (msg.what) {
			case 0:
				ResponseQueryUserInfo req = (ResponseQueryUserInfo)msg.obj;
				// A 200 reply without its body part leaves the fields empty but keeps the screen
				// open.
				if(null != req && null != req.b){
					userIdEdit.setText(DeviceConfigDefaults.userName);
					mailEdit.setText(req.b.email);
					// An empty or null phone shows a placeholder hint instead of text.
					if(TextUtils.isEmpty(req.b.user_phone)){
						phoneEdit.setHint("注册时未填写");
					}else{
						phoneEdit.setText(req.b.user_phone);
					}
					Ke224cShow.fke224ctoast(ShowAKe224cCountInformation.this
							.getApplicationContext(),
							"userID = " + DeviceConfigDefaults.userName + ";" + "E-mail = " + req.b.email + ";" + "Phone = " + req.b.user_phone);
				}
				break;
			case 1:
				Ke224cShow.fke224ctoast(ShowAKe224cCountInformation.this.getApplicationContext(), "this is count message case 1");
				// Any failed query closes the screen after the toast.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ke224cidback_btn:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lshow_count_info);
		userIdEdit = (EditText) findViewById(R.id.ke224ciduserId);
		mailEdit = (EditText) findViewById(R.id.eke224cidmail);
		phoneEdit = (EditText) findViewById(R.id.ke224cidphone);
		findViewById(R.id.rlke224cidpwd).setVisibility(View.GONE);
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		queryUserInfo(this);
	}

	public void queryUserInfo(Context context) {
		// One dialog is reused across repeated calls.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.show();
		
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseQueryUserInfo response = (ResponseQueryUserInfo) msg.obj;

				if (response != null && response.h != null) {
					// 406 and every other non-200 code take the same path as a missing response:
					// message 1.
					switch (response.h.e) {
					case 200: {
						handler.sendMessage(handler.obtainMessage(0, response));
						break;
					}

					case 406: {
						handler.sendEmptyMessage(1);
						break;
					}
					default: {
						handler.sendEmptyMessage(1);
						break;
					}
					}
					
				} else {
					handler.sendEmptyMessage(1);
				}
				super.handleMessage(msg);
			}
		};
		
		// The same stored user name is the query key and the ID shown on success.
		WebSocketClient.getInstance().queryUserInfo(DeviceConfigDefaults.userName, mHandler);
	}
}
