/*
 * Shows a single page, whose address comes in the go2Url extra, in a WebView with caching off and
 * JavaScript on. It writes the page title into the header once loading ends, and the back button
 * closes the activity.
 */
package com.lorrera.user.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

public class AKe224cYunServiceStatementActivity extends BaseActivity {

    WebView fke224cwebview;
    Button fke224cback_btn;
    TextView fke224ctv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_service_statement);

        fke224cwebview = findViewById(R.id.ke224cidwebview);
        fke224cback_btn = findViewById(R.id.ke224cidback_btn);
        fke224ctv_title = findViewById(R.id.tvke224cidtitle);

        fke224cback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AKe224cYunServiceStatementActivity.this.finish();
            }
        });


        // AKe224cPayYunServiceActivity puts go2Url in two cases: the order page URL and
        // more_info.html links.
        String url = getIntent().getStringExtra("go2Url");

        WebSettings settings = fke224cwebview.getSettings();
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //启用支持Javascript
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        // 设置setWebViewClient对象
        fke224cwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read only when the page finishes, and a missing title shows as
                // empty text. The isFinishing check skips screens that are closing.
                if (!isFinishing())
                    fke224ctv_title.setText(TextUtils.isEmpty(view.getTitle()) ? "" : view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }


        });
        fke224cwebview.loadUrl(url);
    }
}
