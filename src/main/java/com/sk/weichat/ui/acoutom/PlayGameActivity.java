/*
 * Hosts a mini-game view from LzLittleGame above a banner ad. onCreate first hides the action bar.
 * initGame then registers this activity as the play callback, sets an ad-status callback and adds
 * the game view into gameContainer. initBannerAd waits for the banner container to be laid out, so
 * its width in dp can size the ad request. When an ad loads, its listeners are set and it is
 * rendered; on render success the ad view replaces the container's contents. Banner clicks and one
 * game-ad status are reported through AdActionHelper, and onDestroy clears both LzLittleGame
 * callbacks and destroys the banner.
 */
package com.sk.weichat.ui.acoutom;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lz.aiwan.littlegame.bean.IAddGameListCallBack;
import com.lz.aiwan.littlegame.bean.IGameAdCallBack;
import com.lz.aiwan.littlegame.bean.IGamePlayCallback;
import com.lz.aiwan.littlegame.utils.LzLittleGame;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AdManager;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewUtils;

import java.util.List;

public class PlayGameActivity extends BaseActivity implements IGamePlayCallback{
    private RelativeLayout gameContainer;

    private TTAdNative adNative;
    private CardView bannerContainer;
    /**
     * Default width in dp; initBannerAd replaces it with the measured container width before
     * loadBannerAd reads it.
     */
    private int bannerWidth = 345;
    /**
     * Null until an ad has loaded, which is why onDestroy checks it before calling destroy().
     */
    private TTNativeExpressAd bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_pay_game);

        initTitleBar();
        initGame();
        initBannerAd();
    }

    private void initBannerAd() {
        adNative = AdManager.get().createAdNative(getBaseContext());

        bannerContainer = findViewById(R.id.game_lyt_banner);
        // post() defers this until the container has been laid out, since getWidth() is 0 before
        // that. The width in pixels is converted by ViewUtils.pxToDp, and only then is the ad
        // requested.
        bannerContainer.post(() -> {
            bannerWidth = ViewUtils.pxToDp(getBaseContext(), bannerContainer.getWidth());
            loadBannerAd();
        });
    }
    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.play_a_game));
    }

    private void initGame() {
        gameContainer = findViewById(R.id.game_lyt);
        // 设置上报监听
        LzLittleGame.getInstance().setGamePlayCallback(this);
        LzLittleGame.getInstance().setiGameAdCallBack(new IGameAdCallBack() {
            @Override
            public void onGameAdStatusChanged(String subId, int wallStyle, int status) {
                // Only status 4 is reported and every other status is ignored; the completion
                // callback passed to reportAction does nothing.
                if(status==4){
                    AdActionHelper.reportAction(coreManager, AppConstants.AD_ACTION_GAME_AD, ()->{});
                }
            }
        });
        // A success needs nothing more; a failure shows the host's message.
        LzLittleGame.getInstance().addGameView(gameContainer, this, new IAddGameListCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(PlayGameActivity.this, message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop checks each result in turn. At the first denied permission for which the system
        // still offers a rationale, the game view is added again and the method returns at once. A
        // denial without a rationale leaves granted false, so nothing is added. If every result is
        // granted, including the case of an empty array, the game view is added once after the
        // loop.
        if (requestCode == 101) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        LzLittleGame.getInstance().addGameView(gameContainer, this, new IAddGameListCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(int code, String message) {
                            }
                        });
                        return;
                    }
                }
            }
            if (granted) {
                LzLittleGame.getInstance().addGameView(gameContainer, this, new IAddGameListCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with argument 1 on every resume, including the first one after onCreate.
        LzLittleGame.getInstance().onGameListActive(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both callbacks means the LzLittleGame singleton no longer holds this finished
        // activity.
        LzLittleGame.getInstance().setGamePlayCallback(null);
        LzLittleGame.getInstance().setiGameAdCallBack(null);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    private void loadBannerAd() {
        // The express view width follows bannerWidth, with height 0, and a single ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, 0)
                .setImageAcceptedSize(600, 300)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // A load error only prints the message, and the banner container stays empty.
                System.out.println(message+"--------------------");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is ignored; otherwise only the first ad is used.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                bannerAd = ads.get(0);
                bannerAd.setSlideIntervalTime(10000);
                // Listeners are attached before render(), so onRenderSuccess can place the view
                // once rendering completes.
                setAdListeners(bannerAd);
                bannerAd.render();

            }
        });
    }

    private void setAdListeners(TTNativeExpressAd ad) {
        //设置广告互动监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Only clicks are reported; showing and render failure do nothing.
                AdActionHelper.reportAction(coreManager, AppConstants.AD_ACTION_BANNER_CLICK, ()->{});
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Any previous ad view is removed before the new one is added, so the container
                // holds one ad view at a time.
                bannerContainer.removeAllViewsInLayout();
                bannerContainer.addView(view);
            }
        });
        //设置下载文件相关的监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    @Override
    public void gameClickCallback(String skipType, String skipAddr) {

    }

    @Override
    public void gamePlayTimeCallback(String userId, String gameCode, String gameName, int playtime) {

    }
}
