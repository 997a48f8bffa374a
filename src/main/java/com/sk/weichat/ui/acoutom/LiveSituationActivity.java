/*
 * Shows a fixed web page in a full-screen WebView under the layout's own title bar and a progress
 * bar. onCreate sets the layout, then initViews sets up the WebView, starts the load and attaches
 * two clients. The WebViewClient shows the bar when a page starts and hides it when the page
 * finishes. The WebChromeClient feeds load progress into the bar. Back walks the WebView's history
 * before closing the screen, and onDestroy tears the WebView down.
 */
package com.sk.weichat.ui.acoutom;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class LiveSituationActivity extends BaseActivity {

    private WebView webView;

    /**
     * Loaded once in initViews; the callbacks below take their own url parameter, which shadows
     * this field inside them.
     */
    private final String url = "https://voice.baidu.com/act/newpneumonia/newpneumonia/?from=osari_pc_3";
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_bse_web);
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // getSupportActionBar() is used without a null check, so the theme must supply an action
        // bar; the layout's left icon and centre title take its place.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.live_situation));

        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.web);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lets the page open zoomed out to fit the
        // screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);

        webView.loadUrl(url);
        // The bar is shown right after the load starts; onPageStarted will also set it visible for
        // this page and every later one.
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below Android O the link is loaded into this same view by hand and reported as
                // handled; from O on, returning false lets the WebView load it itself. In both
                // cases navigation stays inside this screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    progressBar.setProgress(newProgress);
                    // The bar is hidden both here at 100 and in onPageFinished, so whichever of
                    // the two callbacks comes first removes it.
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped, JavaScript is switched off and history is cleared before destroy(),
        // and all of this runs before super.onDestroy().
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the previous page in the WebView; only when there is none does the
        // activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
