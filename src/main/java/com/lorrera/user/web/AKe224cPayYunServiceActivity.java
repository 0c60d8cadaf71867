/*
 * Opens the cloud service web store in a WebView, building the page address from the logged-in
 * user, the pay server that the WebSocket client holds, and the umid, channel and pt intent
 * extras. onCreate checks each input in turn, builds the product page URL, and reuses it with the
 * page name swapped for the order button. The WebViewClient sends Alipay and WeChat pay scheme
 * links to outside apps, opens more_info.html pages in AKe224cYunServiceStatementActivity, and
 * leaves every other URL to the WebView. The WebChromeClient copies page titles into the header.
 */
package com.lorrera.user.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseActivity;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.UserInfo;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.DeviceConfigDefaults;

public class AKe224cPayYunServiceActivity extends BaseActivity {

    /**
     * Hosts the product page; it loads only at the end of onCreate, after both of its clients are
     * set.
     */
    WebView fke224cwebview;

    TextView fke224ccheck_order;
    TextView fke224ctv_title;

    /**
     * Set from the launching intent in onCreate; pt falls back to "101" when absent or empty, and
     * channel falls back to 0.
     */
    private String fke224cumid;
    private int fke224cchannel;
    private String fke224cpt;

    /**
     * Asks the package manager for an activity that handles the Alipay scheme and returns false
     * when none resolves. The URL handler uses this to show a toast instead of calling
     * startActivity with no handler, which would throw ActivityNotFoundException.
     */
    public boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_pay_yun_service);

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AKe224cPayYunServiceActivity.this.finish();
            }
        });

        fke224cwebview = findViewById(R.id.ke224cidwebview);
        fke224ccheck_order = findViewById(R.id.ke224cidcheck_order);
        fke224ctv_title = findViewById(R.id.tvke224cidtitle);

        // Any exception from getUserInfo is printed and leaves userInfo null, which makes the next
        // check close the activity.
        UserInfo userInfo = null;
        try {
            userInfo = UserInfo.getUserInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] serverArrays = DeviceConfigDefaults.serverHost.split(":");
        // Without user info there is no name to put in the URL, so the activity finishes before
        // any view is wired to the page.
        if (userInfo == null || serverArrays.length <= 0) {
            finish();
            return;
        }

        userInfo.getAreaCode();
        userInfo.getUserName();
        // The full name becomes the user query parameter of both the product and order URLs.
        String username = userInfo.getFullName();
        

        ResponseServer responseServer = WebSocketClient.getInstance().getServer();

        // Without the server description or its b part there is no pay host, so onCreate returns
        // here and the WebView is never loaded.
        if (responseServer == null || responseServer.b==null){
            return;
        }
        fke224cumid = getIntent().getStringExtra("umid");
        fke224cchannel = getIntent().getIntExtra("channel", 0);
        fke224cpt = getIntent().getStringExtra("pt");
        if (TextUtils.isEmpty(fke224cpt)) {
            fke224cpt = "101";
        }
        // Example: with pay_ip H, pay_port 80, pt 101, umid U, channel 0 and user N, the result is
        // H:80/shopping/product.html?pt=101&uid=U&appid=…&user=N&channel=0&lang=1; lang becomes 2
        // when the locale is Chinese.
        String url = responseServer.b.pay_ip + ":" + responseServer.b.pay_port + "/shopping/product.html?pt=" + fke224cpt + "&uid=" + fke224cumid + "&appid=" + DeviceConfigDefaults.appId + "&user=" + username + "&channel="+fke224cchannel+"&lang="+(BitmapLoader.isChineseLocale(this)?2:1);
        // Final copy so the anonymous click listener can capture it.
        final  String checkUrl = url;
        fke224ccheck_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order page keeps every query parameter of the product page. Only the page
                // name changes, and String.replace swaps every occurrence of it.
                String checkOrderUrl = checkUrl.replace("product.html","order.html");
                Intent intent_product = new Intent(AKe224cPayYunServiceActivity.this, AKe224cYunServiceStatementActivity.class);
                intent_product.putExtra("go2Url", checkOrderUrl);
                startActivity(intent_product);
            }
        });
        WebSettings webSettings = fke224cwebview.getSettings();
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口

        // 设置setWebViewClient对象
        fke224cwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Only the product page gets the fixed cloud service title; other pages get their
                // title from onReceivedTitle.
                if (url.contains("product.html")) {
                    fke224ctv_title.setText(getResources().getString(R.string.cloud_ke224csservice));
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Pay scheme links go to an outside app. Returning true stops the WebView from
                // trying to load a scheme it cannot show.
                if (url.contains("alipays://platformapi")) {
                    //在加载支付宝sdk之前做一下检测工作
                    if (!isAliPayInstalled(AKe224cPayYunServiceActivity.this)) {
                        //未安装支付宝
                        Toast.makeText(AKe224cPayYunServiceActivity.this, R.string.have_ke224csnot_install, Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                } else if (url.startsWith("weixin://wap/pay?")) { //微信支付协议
                    // WeChat pay links are opened in whichever app handles the scheme.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                // The default handler returns false, so tenpay pages and all other URLs load
                // inside this WebView.
                if (url.contains("wx.tenpay.com")) { //微信网页支付
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.contains("more_info.html")) {
                    // more_info pages open in the statement activity, so this WebView stays on its
                    // current page.
                    Intent statementActivity = new Intent(AKe224cPayYunServiceActivity.this, AKe224cYunServiceStatementActivity.class);
                    statementActivity.putExtra("go2Url", url);
                    startActivity(statementActivity);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }


            }
        });

        fke224cwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Skips empty titles and titles that appear inside the current URL, which the
                // WebView reports when a page has no title. isFinishing skips updating a screen
                // that is closing.
                if (!isFinishing()) {
                    if (!TextUtils.isEmpty(title) && (view.getUrl() == null || !view.getUrl().contains(title))) {
                        fke224ctv_title.setText(title);
                    }
                }
            }
        });
        // Loads last, so the first navigation and its title already go through the clients above.
        fke224cwebview.loadUrl(url);
    }
}
