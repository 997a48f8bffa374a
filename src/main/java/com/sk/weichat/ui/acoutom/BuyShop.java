/*
 * Shows a fixed shop page in a full-screen WebView under the layout's own title bar. setupWebView
 * enables scripts and DOM storage, sets wide-viewport layout and zoom, then loads shopUrl. Back
 * presses walk the web history before closing, and onDestroy tears the WebView down before the
 * activity ends.
 */
package com.sk.weichat.ui.acoutom;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class BuyShop extends BaseActivity
{
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_bse_web);

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled") private void setupWebView()
    {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView tvTitle = ((TextView)findViewById(R.id.tv_title_center));
        tvTitle.setText(getString(R.string.shopping));

        webView = (WebView)findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//支持DomStorage
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom is allowed but the built-in controls are off, so setDisplayZoomControls has
        // no visible effect.
        webSettings.setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Below API 26 each link is loaded into this same view and the request is
                // consumed; from API 26, returning false lets the WebView load it itself, which
                // also keeps navigation inside the view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                return false;
            }
        });
        // shopUrl is declared at the end of the class but, as an instance field, it is already set
        // when onCreate runs.
        webView.loadUrl(shopUrl);
    }
    
    @Override
    protected void onDestroy()
    {
        // Loading is stopped and scripts disabled before destroy so the page does no more work;
        // super.onDestroy runs last.
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    private final String shopUrl = "http://mall.shop.example/app/index.php?i=1&c=entry&m=ewei_shopv2&do=mobile&v=157674";
}
