package com.sk.weichat.ui.tool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Shows the web page of the extra "url" under the title bar; the title bar shows the page's title
 * and its back closes the screen; its right icon reloads the page. Links open in the same view.
 */
public class WebViewActivity extends BaseActivity {
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_web_view);
        initTitleBar("");

        webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.web_lyt)).addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(view.getTitle())) {
                    ((TextView) findViewById(R.id.tv_title_center)).setText(view.getTitle());
                }
                onPageReady();
            }
        });
        View reload = findViewById(R.id.iv_title_right);
        reload.setVisibility(View.VISIBLE);
        reload.setOnClickListener(v -> webView.reload());
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The page has loaded (again after each link followed). */
    public void onPageReady() {
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
