/*
 * Shows one advertising article in a WebView with one template ad from the ad SDK below it. When
 * the intent carries a non-zero "id", the detail is fetched from the server while the ad loads at
 * the container's measured width. An id of 0 shows the AdvertisementDetail passed as "info" and
 * makes no request, loads no ad and reports no view. Once a server article's page finishes
 * loading, a five-second timer reports a view, and the first successful click report on the ad
 * sets a flag that stops further reports. onDestroy tears down the timer, the ad and the WebView,
 * then nulls webView, which late callbacks check before touching the screen.
 */
package com.sk.weichat.ui.article;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.bean.advertisement.AdvertisementDetail;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ViewUtils;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.CountFormatter;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 广告详情
 */
public class AdDetailActivity extends BaseActivity {

    /**
     * Zero marks a preview whose detail comes from the "info" extra rather than from the server.
     */
    private long adId;
    /**
     * Set only from the intent when adId is 0; server results go straight to showDetail instead.
     */
    private AdvertisementDetail detail;
    private TextView title;
    private TextView author;
    private TextView readNum;
    private WebView webView;

    private TTAdNative ttAdNative;
    private TTNativeExpressAd expressAd;
    private CardView adContainer;
    /**
     * Container width in pixels, read after layout in loadDetail; loadExpressAd converts it to dp.
     */
    private int adWidth;
    private LinearLayout adTimeLayout;
    private ProgressBar adProgressBar;
    private TextView tipsText;
    private TextView tipsTimeText;
    /**
     * Turns true only when reportClick calls back, so clicks made before that callback can each
     * send another report.
     */
    private boolean adClicked;

    /**
     * Five seconds with one-second ticks; only onFinish has an effect, reporting one view of adId,
     * and onTick's value is not used.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long time = (5000 - millisUntilFinished) / 1000;
        }

        @Override
        public void onFinish() {
            // The empty callback means nothing on screen changes after the view is reported.
            AdActionHelper.reportView(coreManager, String.valueOf(adId), () -> {
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_ad_detail);

        initTitleBar();
        initViews();

    }

    private void initTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.iv_title_left).setOnClickListener((v) -> {
            finish();
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title_center);
        tv_title.setText(getString(R.string.article_detail));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // A missing "id" extra also reads as 0, so it takes the preview path.
        adId = getIntent().getLongExtra("id", 0);
        if (adId == 0) {
            detail = (AdvertisementDetail) getIntent().getSerializableExtra("info");
        }

        title = (TextView) findViewById(R.id.title);
        author = (TextView) findViewById(R.id.author);
        readNum = (TextView) findViewById(R.id.read_num);
        LinearLayout web_lyt = (LinearLayout) findViewById(R.id.web_lyt);
        adContainer = (CardView) findViewById(R.id.ad_lyt);
        adTimeLayout = (LinearLayout) findViewById(R.id.ad_time_lyt);
        adProgressBar = (ProgressBar) findViewById(R.id.ad_progressbar);
        tipsText = (TextView) findViewById(R.id.tips_tv);
        tipsTimeText = (TextView) findViewById(R.id.tips_time_tv);

        webView = (WebView) findViewById(R.id.web);
        webView.setScrollBarSize(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM/database storage let the formatted article HTML run its own scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));

        loadDetail();
    }

    private void loadDetail() {
        // The preview path returns here, before the request, the AdNative creation and the ad load
        // below.
        if (adId == 0) {
            if (detail != null) {
                showDetail(detail);
            }
            return;
        }

        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("id", String.valueOf(adId));

        // The id is both appended to the URL and sent as a parameter next to the access token.
        HttpRequestBuilder.get()//
                .url(coreManager.getConfig().adDetailUrl + adId)//
                .params(params)//
                .build()//
                .execute(new JsonResultCallback<AdvertisementDetail>(AdvertisementDetail.class) {
                    @Override
                    public void onResponse(ObjectResult<AdvertisementDetail> result) {
                        LoadingDialog.dismiss();
                        // onDestroy nulls webView, so a response arriving after the screen closed
                        // is dropped here.
                        if (webView == null) { // the screen has closed
                            return;
                        }
                        if (result.getData() != null) {
                            showDetail(result.getData());
                        } else {
                            // A result without data shows the server's message and leaves the page
                            // empty.
                            ToastUtil.showToast(AdDetailActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // The error message is shown as it is; nothing retries the request.
                        ToastUtil.showToast(AdDetailActivity.this, e.getMessage());
                    }
                });

        // 实例化 AdNative
        ttAdNative = AdManager.get().createAdNative(getApplicationContext());

        // 模板广告
        adContainer.post(() -> {
            // Posting waits until the container is laid out; read earlier, getWidth would return
            // 0.
            adWidth = adContainer.getWidth();
            loadExpressAd();
        });
    }

    private void loadExpressAd() {
        // If the converted width is 0, for example because layout gave no width, the ad asks for
        // 355 dp instead.
        int width = ViewUtils.pxToDp(this, adWidth);
        if (width == 0) {
            width = 355;
        }

        // A height of 0 lets the template ad pick its own height, as the comment says.
        int height = 0; // 设置广告高度为自适应高度
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945092085")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)  // 设置模板广告位的宽和高 单位dp
                .setImageAcceptedSize(640, 360) // 设置原生广告位的宽和高 单位px
                .build();

        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load leaves the container empty, so no ad space stays on screen.
                adContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Same closed-screen check as the detail response, since the ad may arrive after
                // onDestroy.
                if (webView == null) { // the screen has closed
                    return;
                }
                // Only the first ad is used, matching setAdCount(1); it is kept in a field so
                // onDestroy can destroy it.
                expressAd = ads.get(0);
                // The listener is bound before render() so the onRenderSuccess that places the
                // view is not missed; View.post runs both on the main thread.
                webView.post(() -> {
                    bindInteraction(expressAd);
                    expressAd.render();  // 渲染广告
                });
            }
        });
    }

    private void bindInteraction(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (!adClicked) {
                    int actionType;
                    // The "offical" extra picks the report type: 0 or absent gives a normal click,
                    // any other value an official one.
                    int offical = getIntent().getIntExtra("offical", 0);
                    if (offical == 0) {
                        actionType = AppConstants.AD_CLICK_NORMAL;
                    } else {
                        actionType = AppConstants.AD_CLICK_OFFICIAL;
                    }
                    // adClicked is set inside the callback, so it changes only after reportClick
                    // calls back.
                    AdActionHelper.reportClick(coreManager, actionType, () -> adClicked = true);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 在渲染成功回调时展示广告
                adContainer.removeAllViews();
                // Clearing first keeps exactly one rendered ad view in the container.
                adContainer.addView(view);
            }
        });
        // Passing false uses the SDK's own dislike dialog with this activity as its host.
        bindDislike(ad, false);
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Choosing any dislike reason hides the ad; the ad object itself stays until
                // onDestroy destroys it.
                adContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showDetail(AdvertisementDetail detail) {

        // The content goes through CountFormatter before it is loaded as an HTML string with no
        // real base URL.
        String content = CountFormatter.formatContent(detail.getContent());

        webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                FileUtil.log("打开");
                // Each tapped link is handed to another app; returning true stops the WebView from
                // navigating, so the article stays shown.
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this link: the page stays as it is
                }
                return true;    //返回true
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FileUtil.log("打开");
                // Same handling for older platforms that call the String variant instead of the
                // request one.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this link: the page stays as it is
                }
                return true;    //返回true
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The view timer starts only once the article has finished loading, not when the
                // screen opens.
                super.onPageFinished(view, url);
                // 启用5秒计时
                if (adId != 0) { // a preview (id 0) is no ad the server knows: it reports no view
                    countDownTimer.start();
                }
            }
        });
        title.setText(detail.getTitle());
        author.setText(detail.getPublisherName());
    }

    @Override
    protected void onDestroy() {
        // 销毁
        try {
            // The try lets the rest of teardown run even if cancelling fails or the timer is
            // already null.
            countDownTimer.cancel();
            countDownTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (expressAd != null) {
            // Only non-null when an ad was loaded; previews and failed loads skip this.
            expressAd.destroy();
        }
        // Loading is stopped and JavaScript switched off before destroy so no page work runs
        // during teardown.
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.destroy();
        // The parent is read before the field is nulled so the WebView can still be detached
        // below.
        ViewParent webParent = webView.getParent();
        // Nulling webView is the signal the detail and ad callbacks check to skip work after the
        // screen closes.
        webView = null;

        try {
            ((LinearLayout) webParent).removeAllViews();
        } catch (Exception e) {
            FileUtil.log(e.toString());
        }
        // Any failure detaching the WebView is only logged, so super.onDestroy is always reached.
        super.onDestroy();
    }
}
