/*
 * Shows a web page in a WebView, with a back button, a title text view and a progress bar. Callers
 * launch it through start, which stores the address in the "url" intent extra. onCreate reads that
 * extra, binds the views, attaches the page client and a chrome client, then calls initUrl, which
 * configures the WebView and loads the page. The page client shows the progress bar while a page
 * loads, and on a load error it hides the bar and shows a short toast.
 */
package com.lorrera.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseActivity;
import com.Player.Source.PlayerLog;
import com.lorrera.cctv.lite.R;

public class WebAKe224cActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private TextView tvTitle;
	private ProgressBar progressBar;

	/**
	 * Builds an explicit intent for this activity with the address under the "url" key, the same
	 * key onCreate reads back, and starts it from the given context.
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebAKe224cActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	void initUrl(String url) {

		// Fixes the initial zoom at 100 percent, before the settings below are applied to the same
		// WebView.
		webView.setInitialScale(100);
		webView.setBackgroundResource(R.color.black_ke224cc_alpha_192);
		WebSettings webSettings = webView.getSettings();

		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);// 启用JS
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true); // 显示缩放按钮
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);

		PlayerLog.logBlue("initUrl", "url:" + url);

		// Loading comes last, so every setting above is already in effect for the first request.
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ke224cidback_btn) {
			finish();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl__web);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// The activity itself is the click listener; onClick reacts only to the back button's id
		// and finishes the activity.
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.pro_pb);
		webView = (WebView) findViewById(R.id.web_protocol);
		// The page client must be attached before initUrl starts the load, or the progress bar
		// callbacks would not run for the first page.
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!isFinishing()) {
					String str = "title:" + title;
				}
			}
		});
		initUrl(url);
	}

	/**
	 * Created together with the activity instance, so it already exists when onCreate attaches it.
	 * Its callbacks use progressBar, which onCreate assigns before the first load begins.
	 */
	WebViewClient client = new WebViewClient() 
	{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Hides the bar so a failed load does not leave it showing. The toast text comes from
			// a string resource and uses the application context.
			progressBar.setVisibility(View.GONE);

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.webview_load_error), Toast.LENGTH_SHORT).show();
		}
	};

}
