/*
 * Binds short-video entries into list rows that show a cover, the publisher's avatar, a watch
 * count and text, and places express ads in other rows. convert picks the path by row type. Video
 * and video-ad rows get their views filled and click handlers that open the publisher's profile,
 * open the full-screen player at the tapped position, or ask to confirm a delete. Out-ad rows hand
 * the item's ad to renderOutAd. A confirmed delete goes through deleteVideo, which calls the
 * server and, on success, drops the local chat message and the row and stops playback and audio.
 */
package com.sk.weichat.adapter.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.audio_x.AudioManager;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.db.dao.ChatMessageManager;
import com.sk.weichat.helper.AdActionHelper;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.ui.life.LifeCircleActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.video.VideoListPlayerActivity;
import com.sk.weichat.util.CountFormatter;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ImageLoadUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class VideoListAdapter extends BaseMultiItemQuickAdapter<VideoInfo, BaseViewHolder> {
    /**
     * Host activity: it supplies the current user from getSelf() for the role check and the access
     * token for deletes, and it is passed to the ad click-points helper.
     */
    private BaseActivity2 baseActivity;

    /**
     * The list starts empty and is filled later through the base adapter. Video and video-ad rows
     * share one layout. Out-ad rows use a separate layout, whose root must be a
     * Rectangle9r16CardView because convert casts it.
     */
    public VideoListAdapter(BaseActivity2 activity) {
        super(new ArrayList<>());
        this.baseActivity = activity;
        addItemType(VideoInfo.TYPE_VIDEO, R.layout.c_video_list_simple_item);
        addItemType(VideoInfo.TYPE_VIDEO_AD, R.layout.c_video_list_simple_item);
        addItemType(VideoInfo.TYPE_OUT_AD, R.layout.c_rcv_item_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo info) {
        // Rows are bound again when recycled, so every handler and visibility below is set on each
        // call, not only the first time.
        if (helper.getItemViewType() == VideoInfo.TYPE_VIDEO || helper.getItemViewType() == VideoInfo.TYPE_VIDEO_AD) {
            ImageView avatar = helper.getView(R.id.head_iv);
            TextView content = helper.getView(R.id.describe);
            TextView playTimes = helper.getView(R.id.read);
            TextView delete = helper.getView(R.id.delete_short_video);
            ImageView cover = helper.getView(R.id.cover);
            // Avatar taps are ignored inside LifeCircleActivity and whenever ClickUtil.canClick
            // refuses the view. Otherwise the publisher id is turned into a string extra for
            // BasicInfoActivity.
            avatar.setOnClickListener((view) -> {
                if (mContext instanceof LifeCircleActivity) {
                    return;
                }
                if (!ClickUtil.canClick(view)) {
                    return;
                }
                Intent intent = new Intent(mContext, BasicInfoActivity.class);
                intent.putExtra("userId", info.publisherId + "");
                mContext.startActivity(intent);
            });
            ImageLoadUtil.loadWithDefault(mContext, AvatarLoader.getAvatarUrl(String.valueOf(info.publisherId), false), avatar,
                    R.drawable.default_head);
            // A null cover path or null content is replaced by an empty string before it reaches
            // the loader and the TextView.
            ImageLoadUtil.loadImage(mContext, info.mianImg == null ? "" : info.mianImg, cover);
            playTimes.setText(CountFormatter.format(info.watchCount));
            content.setText(info.content == null ? "" : info.content);
            helper.itemView.setOnClickListener(view -> {
                // The position is read when the tap happens, not at bind time, so the player opens
                // at the row's current index even after rows above it were removed.
                VideoListPlayerActivity.startWithIndex(mContext, true, helper.itemView, helper.getAdapterPosition());
            });

            // The delete control appears only when the role list of the current user contains 6.
            // The else branch hides it again on recycled rows.
            if (baseActivity.getSelf().getRole().contains(6)) {
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(v -> {
                    showDeleteConfirm(helper.getAdapterPosition());
                });
            } else {
                delete.setVisibility(View.GONE);
            }
        } else {
            // A root view of any other type throws ClassCastException here.
            com.sk.weichat.view.layout.Rectangle9r16CardView containerView = (com.sk.weichat.view.layout.Rectangle9r16CardView) helper.itemView;
            renderOutAd(info.outAd, containerView, helper.getAdapterPosition());
        }
    }

    private void renderOutAd(TTNativeExpressAd ad, com.sk.weichat.view.layout.Rectangle9r16CardView containerView, int position) {
        // The item is looked up by adapter position once, at bind time, and captured by the click
        // listener below, so position has to be a valid index into getData().
        VideoInfo item = getData().get(position);
        // All video callbacks are empty, so ad playback events have no effect on this adapter.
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
                        AdActionHelper.addAdClickPoints(baseActivity, AppConstants.AD_CLICK_POINTS, () -> {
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
                try {
                    // The old views are cleared without requesting a layout pass, and the addView
                    // that follows requests one. The ad view first leaves a container that still
                    // holds it.
                    containerView.removeAllViewsInLayout();
                    if (ad.getExpressAdView().getParent() != null) {
                        ((ViewGroup) ad.getExpressAdView().getParent()).removeView(ad.getExpressAdView());
                    }
                    containerView.addView(ad.getExpressAdView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        });
        // A render is requested on each bind. The ad view reaches the container only through
        // onRenderSuccess, so a failed render leaves whatever the container already held.
        ad.render();
    }

    /**
     * Deletion runs only after the user confirms; cancelling does nothing.
     */
    private void showDeleteConfirm(int pos) {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setContent(null, mContext.getString(R.string.sure_delete_short_video), new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                deleteVideo(pos);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Sends the item's message id with the access token to the delete URL while a progress dialog
     * is shown. The dialog is dismissed on every outcome. A result that is not a success leaves
     * the list untouched and shows nothing, and a network error shows a toast.
     */
    private void deleteVideo(int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", baseActivity.getSelfStatus().accessToken);
        params.put("messageId", getData().get(pos).msgId);

        // This cast requires mContext to be an Activity instance.
        LoadingDialog.showProgress((Activity) mContext);
        HttpRequestBuilder.get()
                .url(BaseActivity2.getConfig(MyApplication.getInstance()).deleteMsgUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {// 删除小视频
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingDialog.dismissProgress();
                        if (result.isSuccess()) {
                            // The message id is read from getData() before remove(pos) is called.
                            ChatMessageManager.getInstance().deleteMessage(getData().get(pos).msgId);
                            remove(pos);
                            // After the row is gone, JCVideoPlayer playback and the shared audio
                            // are stopped so nothing keeps playing for the deleted video.
                            JCVideoPlayer.releaseAllVideos();
                            stopAudio();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissProgress();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Stops the shared AudioManager instance. deleteVideo calls it after a successful delete.
     */
    public void stopAudio() {
        AudioManager.getInstance().stop();
    }
}
