/*
 * Signs the user in, either with the typed account against a server or with a fixed built-in local
 * account, then loads that user's device list and opens the home screen. onCreate binds the views
 * and the server-address popup, then initeDate fills the form from the static DeviceConfigDefaults
 * and may start an automatic login. LoginServer validates the input and hands off to LoginThread,
 * which sends the request through the shared WebSocketClient singleton and saves the preferences
 * and XML config at once. Replies come back on handlers: loginResult asks for the device list on
 * success, and getDevList stores the nodes and starts the home activity. DeviceConfigDefaults is
 * read as the saved state and also rewritten with what the user typed.
 */
package com.lorrera.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.igexin.sdk.PushManager;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.DeviceConfigDefaults;
import com.lorrera.device.config.NetworkStatus;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.message.Ke224cAlarmUtils;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;
import com.stream.NetCamProtocol;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles every button by view id, including the two buttons inside the server-address
 * popup.
 */
public class UserAKe224cLogin extends BaseActivity implements View.OnClickListener {
	private static final String LOGIN_INFO = "LOGON_Ke224cINFO";
	/**
	 * The local account uses the same fixed string as both user and password, so LoginServer
	 * ignores the text fields in local mode.
	 */
	private static final String LOCAL_USER = "nologinuser";
	private static final String LOCAL_PASSWORD = "nologinuser";
	protected static final int PUSHSERVICE_IS_RUN = 1;
	protected static final int UPDATE = 0;
	protected static final int RESULT_OK_CODE = -555;
	/**
	 * Key in the AKe224cAccount preferences holding whether the last login was local; initeDate
	 * reads it so an automatic login reuses the same mode.
	 */
	public static final String LOGIN_IS_LOCAL = "LOGIN_Ke224cISLOCAL";

	private EditText txtAddress;
	/**
	 * A server login replaces this with a per-user path and a local login leaves it unchanged, so
	 * its value depends on the last server login in this process.
	 */
	public static String memoryPath = Ke224cConfig.fke224cMEMORY_PATH + "AccoKe224cunt.dat";

	private Button viewCancel, viewSure;

	public TextView textForget;

	private PopupWindow popupWindow;

	public EditText editUser, editPassword;

	public CheckBox cbRemember;

	/**
	 * userId is set by LoginServer before the request goes out, because getDevList builds the
	 * saved user info from it when the reply arrives.
	 */
	private String userId, password;

	protected String devUuid;

	private AKe224cApplication app;

	private LoadingDialog progressDialog;

	protected Dialog dialog;

	/**
	 * Static, so it outlives this activity; onCreate uses it to start the device config only once
	 * per process.
	 */
	static boolean isFirstLogin = true;

	View textRegister;

	boolean isAutoLogin;

	@SuppressLint("HandlerLeak")
	private Handler loginUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loginResult(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler getDevListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			getDevList(msg);
		}
	};

	/**
	 * Acts only on header code 200; any other code or a null header leaves the login screen open.
	 * Null entries are skipped, so a reply with 3 nodes of which one is null yields 2 play nodes,
	 * which are saved, given to the application, and then used to build the session.
	 */
	void getDevList(Message msg) {
		ResponseDevList responseData = (ResponseDevList) msg.obj;
		new StringBuilder().append("AcLogin ResponseDevList").append(responseData.toJsonString());
		Header header = responseData.h;
		if (header != null) {
			if (header.e == 200) {
				List<DevItemInfo> nodes = responseData.b.nodes;
				List<Ke224cPlayNode> nodeList = new ArrayList<Ke224cPlayNode>();
				for (int i = 0; i < nodes.size(); i++) {
					DevItemInfo oNode = nodes.get(i);
					if (oNode != null) {
						Ke224cPlayNode oNodeObj = Ke224cPlayNode.fke224cChangeData(oNode);
						nodeList.add(oNodeObj);
					}
				}
				DeviceConfig.saveNodes(nodeList);
				app.setPlayNodes(nodeList);
				// Passes the original DevItemInfo list to the client, not the converted play
				// nodes.
				WebSocketClient.getInstance().sendDevList(nodes, 10);
				// 保存登录信息
				Ke224cUserInfo info = new Ke224cUserInfo(DeviceConfigDefaults.serverHost, userId, userId, devUuid, 8300, isLocalMode);
				app.setUserInfo(info);
				// Runs after setUserInfo and takes the address from the info object just built.
				Ke224cConfig.fke224cInitUserDir(this, userId, info.getAddress(), "");

				// the main screen of the chosen theme (More → themes), as the launcher opens it
				Intent intent = new Intent(UserAKe224cLogin.this, app.getThemeType() == 1 ? com.lorrera.home.MainAKe224cStyle.class : AKe224cHome.class);
				startActivity(intent);
				// Finishing removes the login screen, so Back from the home screen does not return
				// here.
				finish();
			}
		}
	}

	/**
	 * Copies the current form into the static defaults first, because writeToXML reads only those
	 * statics; the auto-login flag is stored as 1 or 0 and read back by initeDate.
	 */
	private void SaveLoginInfotoXml(boolean isLocalLogin) {

		DeviceConfigDefaults.userName = editUser.getText().toString();
		DeviceConfigDefaults.password = editPassword.getText().toString();
		DeviceConfigDefaults.remember = cbRemember.isChecked();

		SharedPreferences sharedPreferences = getSharedPreferences(
				AKe224cAccount.class.getSimpleName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("LOGIN_Ke224cAUTO", cbRemember.isChecked() ? 1 : 0);
		editor.putBoolean(LOGIN_IS_LOCAL, isLocalLogin);
		// commit writes synchronously, so the values are in place before anything reads them back.
		editor.commit();

		writeToXML();

	}

	/**
	 * Builds a one-item document from the static defaults. The password attribute is filled only
	 * when remember is true and is empty otherwise. The old file is deleted first because a "rw"
	 * RandomAccessFile writes from offset 0 without truncating, so a shorter document would
	 * otherwise leave old bytes at the end. Any exception is only printed.
	 */
	public static void writeToXML() {

		String doc = "<root>"
				+ "\n<Item "
				+ "server=\""
				+ escapeXmlAttribute(DeviceConfigDefaults.serverHost)
				+ "\" "
				+ "username=\""
				+ escapeXmlAttribute(DeviceConfigDefaults.userName)
				+ "\" "
				+ "password=\""
				+ escapeXmlAttribute(DeviceConfigDefaults.remember ? DeviceConfigDefaults.password : "")
				+ "\" "
				+ "devUUID=\""
				+ escapeXmlAttribute(DeviceConfigDefaults.deviceUuid)
				+ "\" "
				+ "remember=\""
				+ DeviceConfigDefaults.remember + "\"/>" + "\n</root>";

		File docFile;
		try {
			docFile = new File(DeviceConfigDefaults.configXmlPath);
			if (docFile.exists()) {
				docFile.delete();
			}
			docFile.createNewFile();
			RandomAccessFile accessFile = new RandomAccessFile(docFile, "rw");
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			accessFile.write(doc.getBytes(), 0, doc.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escapes the five XML special characters so a value cannot end its attribute early; for
	 * example a"b&c becomes a&quot;b&amp;c. String.valueOf turns a null value into the text
	 * "null".
	 */
	private static String escapeXmlAttribute(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Local login skips validation because fixed credentials are used. The username is checked
	 * before the password, so when both are empty only the username toast appears.
	 */
	public boolean CheckInput(boolean isLocalLogin) {
		if (!isLocalLogin) {

			if (TextUtils.isEmpty(editUser.getText().toString())) {
				Ke224cShow.fke224ctoast(this, R.string.enter_ke224csuser_name);
				return false;
			}

			if (TextUtils.isEmpty(editPassword.getText().toString())) {
				Ke224cShow.fke224ctoast(this, R.string.enter_ke224cspassword);
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks run in order: input, then network (only for a server login). The progress dialog is
	 * shown only after both pass, so an early return never leaves it open.
	 */
	public void LoginServer(boolean isLocalLogin) {
		if (!CheckInput(isLocalLogin))
			return;
		if (!isLocalLogin && !NetworkStatus.isNetworkAvailable(this)) {
			Ke224cShow.fke224ctoast(this, R.string.net_ke224cserror);
			return;
		}
		progressDialog.show();
		String userid, pwd;

		if (isLocalLogin) {
			userid = LOCAL_USER;
		} else {
			userid = editUser.getText().toString();
		}
		if (isLocalLogin) {
			pwd = LOCAL_PASSWORD;
		} else {
			pwd = editPassword.getText().toString();
		}

		this.userId = userid;
		LoginThread("", 0, userid, pwd, isLocalLogin);

	}

	private boolean isLocalMode = false;

	/**
	 * Sets isLocalMode and the client's mode before sending, so the reply is interpreted in the
	 * right mode. The preferences and XML are saved right after sending, before any reply, so the
	 * remember choice and credentials are stored whether or not the login succeeds.
	 */
	void LoginThread(String devUuid, int ver, final String userid,
			final String pwd, final boolean isLocalLogin) {

		WebSocketClient client = WebSocketClient.getInstance();
		isLocalMode = isLocalLogin;
		if (isLocalLogin) {
			client.setLocalMode(true);
			client.login("", userid, pwd, loginUiHandler);
		} else {
			client.setLocalMode(false);
			client.login("", userid, pwd, loginUiHandler);
			// For user "bob" this gives MEMORY_PATH + "bobmemory2.dat".
			memoryPath = Ke224cConfig.fke224cMEMORY_PATH + userid + "memory2.dat";
		}

		SaveLoginInfotoXml(isLocalLogin);
	}

	@SuppressLint("CheckResult")
	void initeDate() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessageRes(R.string.logingke224cs);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		userId = DeviceConfigDefaults.userName;
		password = DeviceConfigDefaults.password;
		editUser.setText(userId);
		Editable etext = editUser.getText();
		// Puts the cursor at the end of the prefilled username.
		if (etext instanceof Spannable) {
			Spannable spanText = etext;
			Selection.setSelection(spanText, etext.length());
		}
		if (cbRemember.isChecked()) {
			editPassword.setText(password);
		}

		// 获取设备唯一标识
		devUuid = DeviceConfigDefaults.deviceUuid = AlarmSettingStore.getDeviceUuid(this);
		try {
			String versionName = DeviceConfigDefaults.versionName = AlarmSettingStore
					.getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Defaults to 1; loginResult switches the protocol header only when this is 2.
		NativeAKe224cSetting.headType = PrefUtils.getInt(this,
				"HTTPS_Ke224cHEAD", 1);
		if (!getIntent().getBooleanExtra("isFromLogout", false)) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					AKe224cAccount.class.getSimpleName(), Context.MODE_PRIVATE);
			if (sharedPreferences.getInt("LOGIN_Ke224cAUTO", 0) == 1) {
				isAutoLogin = true;
				cbRemember.setChecked(true);
				editPassword.setText(password);
				LoginServer(sharedPreferences.getBoolean(LOGIN_IS_LOCAL, false));
			}
		}

	}

	@SuppressLint("HandlerLeak")
	public void loginResult(Message loginRet) {
		if (NativeAKe224cSetting.headType == 2) {
			Ke224cShow.fke224ctoast(getApplicationContext(),
					"change to Special Head type 2");
			NetCamProtocol.setHeadType(NativeAKe224cSetting.headType);
		}
		WebSocketClient client = WebSocketClient.getInstance();
		final ResponseCommon responseData = (ResponseCommon) loginRet.obj;
		if (responseData != null) {
			Header header = responseData.h;
			if (header != null) {
				int code = header.e;
				if (code == 200) {
					client.requestDeviceList("", 0, 0, getDevListHandler);
					// The push client id is kept both in Ke224cAlarmUtils and in the client.
					String UserPushToken = PushManager.getInstance().getClientid(this);
					Ke224cAlarmUtils.fke224cGETUI_CID = UserPushToken;
					client.setPushToken(UserPushToken);
					// The bind reply is read but does not change anything on screen.
					client.bindPush(1, BitmapLoader.getLanguage(this), UserPushToken, 2, 0, 0, new Handler() {
						@Override
						public void handleMessage(android.os.Message msg) {
							ResponseCommon responseData = (ResponseCommon) msg.obj;
							if (responseData != null) {
								Header header = responseData.h;
								if (header != null) {
									int code = header.e;
								}
							}
						}
					});

				} else if (code == 406) {
					progressDialog.dismiss();
					// 用户名错误
					Ke224cShow.fke224ctoast(this, R.string.ke224csNPC_D_MPI_MON_ERROR_USERID_ERROR);
				} else if (code == 512) {
					progressDialog.dismiss();
					// 密码错误
					Ke224cShow.fke224ctoast(this, R.string.ke224csNPC_D_MPI_MON_ERROR_USERPWD_ERROR);
				} else {
					progressDialog.dismiss();
					Ke224cShow.fke224ctoast(this, R.string.ke224csNPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
				}
			} else {
				progressDialog.dismiss();
				Ke224cShow.fke224ctoast(this, R.string.ke224csNPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
			}
		} else {
			progressDialog.dismiss();
			Ke224cShow.fke224ctoast(this, R.string.ke224csNPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && data != null) {
			String userName = data.getStringExtra("name");
			{
				editUser.setText("" + userName);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnke224cidlocal_login:
			LoginServer(true);
			break;
		case R.id.btnke224cidlogin:
			LoginServer(false);
			break;

		case R.id.txtke224cidregister:
			startActivityForResult(new Intent(UserAKe224cLogin.this,
					UserAKe224cRegister.class), 1);

			break;
		// The popup is dismissed first. An empty address or one equal to the current host returns
		// with nothing changed.
		case R.id.ke224cidbutton1_sure:
			popupWindow.dismiss();
			final String text = txtAddress.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			if (text.equals(DeviceConfigDefaults.serverHost)) {
				return;
			}

			DeviceConfigDefaults.serverHost = text;
			DeviceConfigDefaults.remember = cbRemember.isChecked();

			// 重置服务器地址后重新连接
			WebSocketClient client = WebSocketClient.getInstance();
			// The old connection is closed and reset before the new server is set and connected;
			// the new host is then written to XML and the client is handed to the application.
			client.close();
			client.resetServer("", 0, "", 0, "", 0, "",
					0, false);
			// The server port is fixed at 6203.
			client.setServer(DeviceConfigDefaults.serverHost, 6203, DeviceConfigDefaults.deviceUuid, BitmapLoader.getLanguage(this),
					DeviceConfigDefaults.versionCode, AlarmSettingStore.getVersionName(this), "","");
			client.connect(new android.os.Handler());
			writeToXML();
			app.setClientCore(client);
			break;
		case R.id.ke224cidbutton2_cancel:
			popupWindow.dismiss();
			break;
		case R.id.txtke224cidforget:
			String user = editUser.getText().toString();
			startActivity(new Intent(this, FindAKe224cPassword.class)
					.putExtra("user", user));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_llogin);

		app = (AKe224cApplication) getApplicationContext();
		editUser = (EditText) findViewById(R.id.etke224ciduser);

		editPassword = (EditText) findViewById(R.id.ke224cidet_password);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPassword.setTypeface(Typeface.DEFAULT);
		editUser.setTypeface(editPassword.getTypeface());

		textRegister = findViewById(R.id.txtke224cidregister);

		textForget = (TextView) findViewById(R.id.txtke224cidforget);

		String strRegister = getString(R.string.registerke224cs);
		String strForget = getString(R.string.forget_ke224cspass);

		cbRemember = (CheckBox) findViewById(R.id.ckke224cidlogin_remenber);

		textRegister.setOnClickListener(this);
		textForget.setOnClickListener(this);
		findViewById(R.id.btnke224cidlogin).setOnClickListener(this);
		findViewById(R.id.btnke224cidlocal_login).setOnClickListener(this);

		LayoutInflater layoutInflater = LayoutInflater
				.from(UserAKe224cLogin.this);
		View popUpView = layoutInflater
				.inflate(R.layout.l_ke224cl_popup, null);
		popUpView.setBackgroundResource(R.drawable.p_ke224cc__popup_bg);
		// Both popup buttons are routed through onClick by their view id, not by which field holds
		// them.
		viewCancel = (Button) popUpView.findViewById(R.id.ke224cidbutton1_sure);
		viewSure = (Button) popUpView.findViewById(R.id.ke224cidbutton2_cancel);
		txtAddress = (EditText) popUpView.findViewById(R.id.ke224cidserver_id);

		viewCancel.setOnClickListener(this);
		viewSure.setOnClickListener(this);

		popupWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.p_ke224cc__popup_bg));

		popupWindow.setFocusable(true);

		// Replaces the background set just above; a non-null background lets touches outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		initeDate();
		BitmapLoader.init(this);

		txtAddress.setText(DeviceConfigDefaults.serverHost);

		// only on the first login of the process
		if (isFirstLogin) {
			isFirstLogin = false;
			try {
				app.getDeviceConfig().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
