/*
 * Shows a help page in a WebView, with a progress bar that is visible while a page loads and a
 * toast when loading fails. The view is built once and reused. setupWebView runs on every
 * onCreateView and reapplies scale, JavaScript and zoom settings, a back-key handler that goes
 * back through the WebView history before letting the key through, and the page load. The menu
 * button opens the drawer given through setDrawerLayout, which must be set before the first
 * onCreateView.
 */
package com.lorrera.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class HelpCenterFragment extends Fragment implements OnClickListener {
    LoadingDialog loadingDialog;

    private View rootView;
    private DrawerLayout drawerLayout;

    private WebView webView;
    private ProgressBar progressBar;
    private Activity activity;

    public AKe224cApplication app;

    /**
     * Shows the progress bar when a page starts, and hides it when the page finishes or fails. A
     * failure also shows a toast.
     */
    WebViewClient pageClient = new WebViewClient() {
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            Ke224cShow.fke224ctoast(
                    getContext(),
                    getResources().getString(R.string.webview_load_errorke224cs)
            );

        }
    };

    /**
     * Runs once per fragment. Whether the menu button is hidden depends on whether a drawer was
     * set by then.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_help_center,
                container, false);

        if (drawerLayout != null) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(
                    this);
        } else {
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(
                    View.GONE);
        }
        rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.proke224cidpb);
        webView = rootView.findViewById(R.id.webke224cidprotocol);
        webView.setWebViewClient(pageClient);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplicationContext();
        loadingDialog = new LoadingDialog(getActivity());

        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void setupWebView() {
        // setInitialScale takes a percentage, so 200 starts the page at twice its size.
        webView.setInitialScale(200);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key-down with history to return to is consumed. Returning false lets
                // every other key through, so back reaches the host as usual once the history is
                // empty.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //处理webview网页返回事件
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.loadUrl("");
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            initView(inflater, container);
        }

        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        // Runs on every onCreateView, after the view is detached, so each recreation of the view
        // loads the page again.
        setupWebView();
        return rootView;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opens the drawer only when one was set. Without a drawer the button is hidden in
        // initView.
        if (id == R.id.ke224cidmenu_btn) {
            if (drawerLayout != null)
                drawerLayout.openDrawer(8388611);
        }
    }
}
