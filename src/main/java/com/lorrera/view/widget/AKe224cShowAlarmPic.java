/*
 * Downloads the picture whose address arrives in the "PicUrl" intent extra and shows it in an
 * image view. loadPicture shows a loading dialog, then fetches and decodes the image on a new
 * thread. That thread stores the bitmap in alarmBitmap and posts a message. The handler runs on
 * the thread that created it; it dismisses the dialog and then either shows the bitmap or shows a
 * toast and closes the screen.
 */
package com.lorrera.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AKe224cShowAlarmPic extends BaseActivity implements View.OnClickListener{
	private ImageView alarmImageView;
	private URL picUrl;
	private Bitmap alarmBitmap;
	public LoadingDialog loadingDialog;
	
	private static final int MSG_SHOW_ERROR = 0;
	private static final int MSG_SHOW_IMAGE = 1;
	/**
	 * This is created while the activity's fields are initialised, so it is bound to the main
	 * thread's looper. The image view is touched only here, never from the download thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// loadingDialog is not null here, because showLoading creates it before the download
			// thread starts, and every message comes from that thread.
			loadingDialog.dismiss();
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SHOW_ERROR:
					Ke224cShow.fke224ctoast(AKe224cShowAlarmPic.this, R.string.no_pic_showke224cs);
					AKe224cShowAlarmPic.this.finish();
					break;
				case MSG_SHOW_IMAGE:
					alarmImageView.setImageBitmap(alarmBitmap);
					break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btnke224cidback_pic) {
			finish();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_page_show_pic);
		alarmImageView = (ImageView) findViewById(R.id.imgke224cidalarm_picshow);
		// Taps on the image also reach onClick, but only the back button id does anything there,
		// so they close nothing.
		alarmImageView.setOnClickListener(this);
		
		findViewById(R.id.btnke224cidback_pic).setOnClickListener(this);
		loadPicture();
	}
	
	public void loadPicture() {
		Runnable loadPicTask = new Runnable() {
			@Override
			public void run() {
				try {
					// Without the extra, strPicUrl is null and new URL throws, so the catch posts
					// MSG_SHOW_ERROR.
					String strPicUrl = getIntent().getStringExtra("PicUrl");
					picUrl = new URL(strPicUrl);
					HttpURLConnection conn = (HttpURLConnection)picUrl.openConnection();
					// 10*1000 ms gives ten seconds to connect and ten to read; a timeout throws
					// into the catch.
					conn.setConnectTimeout(10*1000);
					conn.setReadTimeout(10*1000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					InputStream inputStream = conn.getInputStream();
					alarmBitmap = BitmapFactory.decodeStream(inputStream);
					// A stream that decodes to null posts MSG_SHOW_ERROR.
					if (alarmBitmap != null) {
						handler.sendEmptyMessage(MSG_SHOW_IMAGE);
					} else {
						handler.sendEmptyMessage(MSG_SHOW_ERROR);
					}
					inputStream.close();
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_SHOW_ERROR);
					e.printStackTrace();
				}
			}
		};
		
		showLoading("");
		new Thread(loadPicTask).start();
	}

	public void showLoading(String msg) {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

}
