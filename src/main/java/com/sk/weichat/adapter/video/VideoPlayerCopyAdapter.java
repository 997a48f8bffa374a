/*
 * Binds short-video entries to player rows that carry only the video and its tap gestures, and
 * shows express ads in other rows. For video and video-ad rows, convert configures a looping
 * ListSimpleVideoPlayer. It forwards double taps and play-state icon changes to the
 * PlayerActionListener given through setListener. Out-ad rows also configure their player, with an
 * empty URL. Then renderOutAd moves the ad view into the ad_lyt container, attaches the SDK
 * listeners and requests a render. Click points are requested on the first ad click for each item.
 */
package com.sk.weichat.adapter.video;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.quadania.player.video.ListSimpleVideoPlayer;
import com.quadania.player.video.PlayIconListener;
import com.quadania.player.video.TouchGestureListener;
import com.sk.weichat.AppConstants;
import com.sk.weichat.R;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerCopyAdapter extends BaseMultiItemQuickAdapter<VideoInfo, PlayerCopyHolder> {
    private boolean initialized = false;
    /**
     * Passed to the ad click-points helper.
     */
    private BaseActivity2 activity;
    /**
     * May stay null; each forwarding call checks it first.
     */
    private PlayerActionListener listener;

    public interface PlayerActionListener {
        void onPlayStart();

        void onDoubleClick(int pos);

        void onPlayPause();
    }

    /**
     * Replaced by setAdList and appended to by addAdList.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();

    /**
     * Video and video-ad rows share one player layout, and out-ad rows use the layout that
     * contains ad_lyt.
     */
    public VideoPlayerCopyAdapter(BaseActivity2 activity) {
        super(new ArrayList<>());
        this.activity = activity;
        addItemType(VideoInfo.TYPE_VIDEO, R.layout.c_video_player_rcv_item_copy);
        addItemType(VideoInfo.TYPE_VIDEO_AD, R.layout.c_video_player_rcv_item_copy);
        addItemType(VideoInfo.TYPE_OUT_AD, R.layout.c_video_player_out_ad_rcv_item);
    }

    @Override
    protected void convert(PlayerCopyHolder helper, VideoInfo item) {
        if (helper.getItemViewType() == VideoInfo.TYPE_VIDEO || helper.getItemViewType() == VideoInfo.TYPE_VIDEO_AD) {
            ListSimpleVideoPlayer simpleVideoPlayer = helper.player;
            ImageView thumb = simpleVideoPlayer.getCoverImage();
            String coverPath = item.mianImg;
            // FIT_CENTER is reset before loading so a recycled row starts fitted. Covers wider
            // than 1.5:1 are then cropped. For example, 1920 by 1080 gives 1.78 and switches to
            // CENTER_CROP, while 1080 by 1080 gives 1.0 and stays fitted.
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoadUtil.loadWithSize(mContext, coverPath, thumb, (width, height) -> {
                if ((width + .0f) / (height + .0f) > 1.5) {
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
            simpleVideoPlayer.setUp(item.videoUrl, true, null, null, "");
            simpleVideoPlayer.getBackButton().setVisibility(View.GONE);
            simpleVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
            simpleVideoPlayer.setPlayTag(TAG);
            simpleVideoPlayer.setPlayPosition(helper.getAdapterPosition());

            simpleVideoPlayer.setAutoFullWithSize(false);
            simpleVideoPlayer.setLooping(true);
            simpleVideoPlayer.setReleaseWhenLossAudio(false);
            simpleVideoPlayer.setIsTouchWiget(false);
            // Single taps act only in the playing or paused state and ignore any other state.
            // Double taps report the row's position at the time of the tap.
            simpleVideoPlayer.setDoubleClickListener(new TouchGestureListener() {
                @Override
                public void onSingleTap(MotionEvent event) {
                    // single tap toggles play and pause
                    if (simpleVideoPlayer.getCurrentState() == ListSimpleVideoPlayer.CURRENT_STATE_PLAYING) {
                        simpleVideoPlayer.pausePlayback();
                    } else if (simpleVideoPlayer.getCurrentState() == ListSimpleVideoPlayer.CURRENT_STATE_PAUSE) {
                        simpleVideoPlayer.resumePlayback();
                    }
                }

                @Override
                public void onDoubleTap(MotionEvent event) {
                    if (listener != null) {
                        listener.onDoubleClick(helper.getAdapterPosition());
                    }
                }
            });

            // A shown pause icon means playback is running and maps to onPlayStart; a shown play
            // icon maps to onPlayPause.
            simpleVideoPlayer.setVideoPlayerListener(new PlayIconListener() {
                @Override
                public void onPauseIconShown() {
                    if (listener != null) {
                        listener.onPlayStart();
                    }
                }

                @Override
                public void onPlayIconShown() {
                    if (listener != null) {
                        listener.onPlayPause();
                    }
                }
            });

        } else if (helper.getItemViewType() == VideoInfo.TYPE_OUT_AD) {

            // helper.player is used here without a null check, so the out-ad layout must contain a
            // view with id player. That player gets an empty URL and the same flags as on video
            // rows, but no gesture or icon listeners.
            ListSimpleVideoPlayer simpleVideoPlayer = helper.player;
            simpleVideoPlayer.setUp("", true, null, null, "");
            simpleVideoPlayer.getBackButton().setVisibility(View.GONE);
            simpleVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
            simpleVideoPlayer.setPlayTag(TAG);
            simpleVideoPlayer.setPlayPosition(helper.getAdapterPosition());
            simpleVideoPlayer.setAutoFullWithSize(false);
            simpleVideoPlayer.setLooping(true);
            simpleVideoPlayer.setReleaseWhenLossAudio(false);
            simpleVideoPlayer.setIsTouchWiget(false);
            FrameLayout adContainer = helper.getView(R.id.ad_lyt);
            renderOutAd(item.outAd, adContainer, helper.getAdapterPosition());

        }
    }

    /**
     * The container is emptied of the ad a reused row showed before, and the view is taken out of
     * whichever container still holds it, so the rebind re-adds it without a duplicate-parent
     * error. Here the view is added before render is requested.
     */
    private void renderOutAd(TTNativeExpressAd ad, FrameLayout adContainer, int position) {
        // position must be a valid index into getData(). The item found is captured by the click
        // listener below.
        VideoInfo item = getData().get(position);
        try {
            adContainer.removeAllViews();
            if (ad.getExpressAdView().getParent() != null) {
                ((ViewGroup) ad.getExpressAdView().getParent()).removeView(ad.getExpressAdView());
            }
            adContainer.addView(ad.getExpressAdView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All video callbacks are empty, so ad playback events do not reach this adapter.
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int i, int i1) {

            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onProgressUpdate(long l, long l1) {

            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onVideoAdPaused() {

            }

            @Override
            public void onClickRetry() {

            }
        });
        ad.setCanInterruptVideoPlay(true);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                try {
                    // Click points are asked for once per item: isAddPoints is set as the request
                    // goes out, so a second tap before the answer sends none.
                    if (!item.isAddPoints) {
                        item.isAddPoints = true;
                        AdActionHelper.addAdClickPoints(activity, AppConstants.AD_CLICK_POINTS, () -> {
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        });
        // Each bind sets the listeners again and requests a new render of the same ad.
        // onRenderSuccess does nothing in this adapter.
        ad.render();
    }

    /**
     * The list held so far is emptied first, and then the given list object itself is kept, so
     * later addAdList calls add into the caller's list.
     */
    public void setAdList(List<TTNativeExpressAd> list) {
        adList.clear();
        adList = list;
    }

    /**
     * Appends to whichever list setAdList stored last.
     */
    public void addAdList(List<TTNativeExpressAd> list) {
        adList.addAll(list);
    }

    /**
     * Passing null stops event forwarding, since every call site checks for null.
     */
    public void setListener(PlayerActionListener listener) {
        this.listener = listener;
    }
}
