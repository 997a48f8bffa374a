/*
 * Binds short-video entries to full-height player rows and places preloaded express ads in other
 * rows. For video and video-ad rows, convert sets up a looping ListSimpleVideoPlayer with its own
 * tap handling and sizes the cover by its aspect ratio. It also wires the avatar, like, comment,
 * share and ad-link controls according to the row type. Taps, play-state changes, and comment and
 * share clicks go to the VideoActionListener given through setListener. Likes go to the server in
 * toggleLike, which updates the item's isPraise and praiseCount and the row's views on success.
 * Bound items also receive their playback progress from the player.
 */
package com.sk.weichat.adapter.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadania.player.video.ListSimpleVideoPlayer;
import com.quadania.player.video.PlayIconListener;
import com.quadania.player.video.TouchGestureListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LikeAnimUtil;
import com.sk.weichat.ui.acoutom.ContentReadWebActivity;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.ui.life.LifeCircleActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.CountFormatter;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ImageLoadUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VideoPlayerAdapter extends BaseMultiItemQuickAdapter<VideoInfo, VideoPlayerAdapter.VideoPlayerHolder> {
    private boolean initialized = false;

    /**
     * Looks up the player view once per row view so each rebind reuses it. A layout with no view
     * of id player leaves the field null.
     */
    public static class VideoPlayerHolder extends BaseViewHolder {
        public ListSimpleVideoPlayer player;

        public VideoPlayerHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.player);
        }
    }

    /**
     * Supplies the access token for like requests.
     */
    private BaseActivity2 activity;
    /**
     * May stay null; every call site checks it before forwarding an event.
     */
    private VideoActionListener listener;

    /**
     * onPlayStart and onPlayPause follow the player's icon changes, not the playback calls. Every
     * position passed is the row's adapter position at the moment of the event.
     */
    public interface VideoActionListener {
        void onPlayStart();

        void onDoubleClick(int pos);

        void onShareClick(VideoInfo video, int pos);

        void onCommentClick(VideoInfo video, String msgId, int pos);

        void onPlayPause();
    }

    /**
     * Replaced by setAdList and appended to by addAdList.
     */
    private List<TTNativeExpressAd> adList = new ArrayList<>();

    /**
     * Video and video-ad rows share the player layout. Out-ad rows use the layout that holds the
     * ad container with id ad_lyt.
     */
    public VideoPlayerAdapter(BaseActivity2 activity) {
        super(new ArrayList<>());
        this.activity = activity;
        addItemType(VideoInfo.TYPE_VIDEO, R.layout.c_video_player_rcv_item);
        addItemType(VideoInfo.TYPE_VIDEO_AD, R.layout.c_video_player_rcv_item);
        addItemType(VideoInfo.TYPE_OUT_AD, R.layout.c_video_player_out_ad_rcv_item);
    }

    @Override
    protected void convert(VideoPlayerHolder helper, VideoInfo item) {
        if (helper.getItemViewType() == VideoInfo.TYPE_VIDEO || helper.getItemViewType() == VideoInfo.TYPE_VIDEO_AD) {
            ListSimpleVideoPlayer simpleVideoPlayer = helper.player;
            ImageView thumb = simpleVideoPlayer.getCoverImage();
            String coverPath = item.mianImg;

            // FIT_CENTER is set before the load so a recycled row does not keep the previous
            // cover's crop while the new image arrives. The callback then switches to CENTER_CROP
            // for covers wider than 1.5:1. For example, 1280 by 720 gives 1.78 and is cropped,
            // while 720 by 1280 gives 0.56 and is fitted. Adding .0f makes the division
            // fractional. A 0 by 0 size gives NaN, which fails the test, so the cover is fitted.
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
            // The stored position is the one at bind time; the player keeps it until the row is
            // bound again.
            simpleVideoPlayer.setPlayPosition(helper.getAdapterPosition());

            simpleVideoPlayer.setAutoFullWithSize(false);
            simpleVideoPlayer.setLooping(true);
            simpleVideoPlayer.setReleaseWhenLossAudio(false);
            simpleVideoPlayer.setIsTouchWiget(false);
            // Single taps toggle playback only from the playing or paused state, and any other
            // state ignores the tap. Double taps are forwarded with the row's current position.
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
            // Only the percentage progress is kept, and it is kept on the bound item, so it stays
            // with the data rather than with the recycled row.
            simpleVideoPlayer.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                item.progress = progress;
            });

            // A shown pause icon means playback is running, so it maps to onPlayStart; a shown
            // play icon maps to onPlayPause.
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
            ImageView head = helper.getView(R.id.head);
            ImageView likeImg = helper.getView(R.id.give_like);
            ImageView commentImg = helper.getView(R.id.comment);
            ImageView shareImg = helper.getView(R.id.share);
            ImageView adLinkImg = helper.getView(R.id.ad_link);
            TextView likeText = helper.getView(R.id.give_like_num);
            TextView commentText = helper.getView(R.id.comment_num);
            TextView shareText = helper.getView(R.id.share_num);
            TextView adText = helper.getView(R.id.ad_tv);
            TextView userName = helper.getView(R.id.name);
            TextView content = helper.getView(R.id.content);
            // Avatar taps are ignored inside LifeCircleActivity or when ClickUtil.canClick refuses
            // the view. Otherwise the publisher's id, turned into a string, opens
            // BasicInfoActivity.
            head.setOnClickListener((view) -> {
                if (mContext instanceof LifeCircleActivity) {
                    return;
                }
                if (!ClickUtil.canClick(view)) {
                    return;
                }
                Intent intent = new Intent(mContext, BasicInfoActivity.class);
                intent.putExtra("userId", item.publisherId + "");
                mContext.startActivity(intent);
            });

            // Both branches set every control's visibility, because a recycled row may have shown
            // the other row type before. Video-ad rows hide like, comment and share and show the
            // ad label.
            if (helper.getItemViewType() == VideoInfo.TYPE_VIDEO_AD) {
                likeImg.setVisibility(View.GONE);
                commentImg.setVisibility(View.GONE);
                shareImg.setVisibility(View.GONE);
                likeText.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                shareText.setVisibility(View.GONE);
                // The link icon appears only when outlink is non-empty, and a tap opens that link
                // in ContentReadWebActivity.
                if (TextUtils.isEmpty(item.outlink)) {
                    adLinkImg.setVisibility(View.GONE);
                } else {// 有广告链接需要展示
                    adLinkImg.setVisibility(View.VISIBLE);
                    adLinkImg.setOnClickListener((view) -> {
                        ContentReadWebActivity.launch(mContext, item.outlink);
                    });
                }
                adText.setVisibility(View.VISIBLE);
            } else {
                likeImg.setVisibility(View.VISIBLE);
                commentImg.setVisibility(View.VISIBLE);
                shareImg.setVisibility(View.VISIBLE);
                likeText.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                adLinkImg.setVisibility(View.GONE);
                adText.setVisibility(View.GONE);
                likeText.setText(CountFormatter.format(item.praiseCount));
                commentText.setText(CountFormatter.format(item.commentCount));
                shareText.setText(CountFormatter.format(item.shareCount));
                // Only isPraise equal to 1 counts as liked; any other value shows the plain icon.
                if (item.isPraise == 1) {
                    likeImg.setImageResource(R.mipmap.c_video_like_click);
                } else {
                    likeImg.setImageResource(R.mipmap.c_video_like);
                }

                commentImg.setOnClickListener((view) -> {
                    if (listener != null) {
                        listener.onCommentClick(item, item.msgId, helper.getAdapterPosition());
                    }
                });
                likeImg.setOnClickListener(view -> {
                    // isPraise is read at tap time, so after a successful toggle the next tap
                    // sends the opposite request.
                    toggleLike(item, helper.getAdapterPosition(), item.isPraise == 1, likeImg, likeText);
                });
                shareImg.setOnClickListener((view) -> {
                    if (listener != null) {
                        listener.onShareClick(item, helper.getAdapterPosition());
                    }
                });
            }
            ImageLoadUtil.loadWithDefault(mContext, AvatarLoader.getAvatarUrl(String.valueOf(item.publisherId), false), head,
                    R.drawable.default_head);
            // A null publisherName is shown as @null, by string concatenation.
            userName.setText("@" + item.publisherName);
            content.setText(item.content);
        } else if (helper.getItemViewType() == VideoInfo.TYPE_OUT_AD) {
            // Out-ad rows only move the item's ad view into the ad_lyt container. No listeners are
            // set and no render is requested here.
            FrameLayout adContainer = helper.getView(R.id.ad_lyt);
            renderOutAd(item.outAd, adContainer, helper.getAdapterPosition());
        }
    }

    /**
     * Exceptions while re-adding the ad view are caught and logged. The view first leaves a
     * container that still holds it.
     */
    private void renderOutAd(TTNativeExpressAd ad, FrameLayout adContainer, int position) {
        try {
            adContainer.removeAllViews();
            if (ad.getExpressAdView().getParent() != null) {
                ((ViewGroup) ad.getExpressAdView().getParent()).removeView(ad.getExpressAdView());
            }
            adContainer.addView(ad.getExpressAdView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon and count change only when the server took the like or unlike. On a refusal or an
     * error, a toast shows the message and the state stays as it was.
     */
    private void toggleLike(VideoInfo video, int position, boolean praised, ImageView likeImg, TextView likeText) {
        // A null video returns without sending a request.
        if (video == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", activity.getSelfStatus().accessToken);
        params.put("messageId", video.msgId);

        String url;
        // The current state picks the endpoint: a liked video goes to the remove URL, and an
        // unliked one goes to the add URL.
        if (praised) {
            url = BaseActivity2.getConfig(MyApplication.getInstance()).praiseDeleteUrl;
        } else {
            url = BaseActivity2.getConfig(MyApplication.getInstance()).praiseAddUrl;
        }
        HttpRequestBuilder.get().url(url).params(params).build().execute(new JsonResultCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (!Result.checkSuccess(mContext, result)) {
                    return;
                }
                // The flag is flipped from the state that was sent, not read again from the item.
                video.isPraise = praised ? 0 : 1;
                if (video.isPraise == 1) {
                    likeImg.setImageResource(R.mipmap.c_video_like_click);
                } else {
                    likeImg.setImageResource(R.mipmap.c_video_like);
                }
                // Removing a like never takes the count below zero, so 5 becomes 4 and 0 stays 0.
                // Adding always increments the count and plays the like animation on the icon.
                long count = video.praiseCount;
                if (praised) {
                    if (count > 0) {
                        count -= 1;
                    }
                    video.praiseCount = count;
                    likeText.setText(CountFormatter.format(video.praiseCount));
                } else {
                    video.praiseCount = count + 1;
                    likeText.setText(CountFormatter.format(video.praiseCount));
                    LikeAnimUtil.playLikeAnim(mContext, likeImg);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(mContext, e.getMessage());
            }
        });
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
    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }
}
