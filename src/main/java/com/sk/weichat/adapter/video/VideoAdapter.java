/*
 * Binds a feed of short videos and video ads, with plain videos and video ads sharing one row
 * layout and outside ads using their own layout, which convert leaves unbound. Plain video rows
 * show like, comment and share counts: like taps go to the server through toggleLike, which
 * updates the item and the row on success, while comment and share taps go to an
 * OnVideoActionListener. Video-ad rows hide those actions and show an ad label and, when present,
 * an outlink button instead. The current user's id and nickname are read from the host activity
 * once, at construction.
 */
package com.sk.weichat.adapter.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.video.VideoInfo;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LikeAnimUtil;
import com.sk.weichat.ui.acoutom.ContentReadWebActivity;
import com.sk.weichat.ui.base.BaseActivity2;
import com.sk.weichat.ui.life.LifeCircleActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.CountFormatter;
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

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoInfo, BaseViewHolder> {
    /**
     * Host activity, also the source of the access token sent with like requests.
     */
    private BaseActivity2 activity;
    private String userId;
    private String nickName;

    private List<TTNativeExpressAd> adList = new ArrayList<>();

    private OnVideoActionListener listener;

    public VideoAdapter(BaseActivity2 activity) {
        super(new ArrayList<>());
        this.activity = activity;

        addItemType(VideoInfo.TYPE_VIDEO, R.layout.c_video_action_rcv_item);
        addItemType(VideoInfo.TYPE_VIDEO_AD, R.layout.c_video_action_rcv_item);
        addItemType(VideoInfo.TYPE_OUT_AD, R.layout.c_video_out_ad_rcv_item);

        // Needs the activity's user to be available when the adapter is built; these values are
        // not read again.
        userId = this.activity.getUser().getUserId();
        nickName = this.activity.getUser().getNickName();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        // Branches on the holder's view type, which the base class also used to choose the layout.
        switch (helper.getItemViewType()) {
            case VideoInfo.TYPE_VIDEO:
            case VideoInfo.TYPE_VIDEO_AD:
                ImageView head = helper.getView(R.id.head);
                ImageView giveLike = helper.getView(R.id.give_like);
                ImageView comment = helper.getView(R.id.comment);
                ImageView share = helper.getView(R.id.share);
                ImageView adLink = helper.getView(R.id.ad_link);

                TextView giveLikeNum = helper.getView(R.id.give_like_num);
                TextView commentNum = helper.getView(R.id.comment_num);
                TextView shareNum = helper.getView(R.id.share_num);
                TextView adTv = helper.getView(R.id.ad_tv);
                TextView name = helper.getView(R.id.name);
                TextView content = helper.getView(R.id.content);

                // Profile taps do nothing when the adapter runs inside LifeCircleActivity, and
                // they are also dropped when ClickUtil.isClickAllowed refuses the click.
                head.setOnClickListener(v -> {
                    if (mContext instanceof LifeCircleActivity) {
                        return;
                    }
                    if (!ClickUtil.isClickAllowed(v)) {
                        return;
                    }
                    Intent intent = new Intent(mContext, BasicInfoActivity.class);
                    intent.putExtra("userId", item.publisherId + "");
                    mContext.startActivity(intent);
                });

                // Each branch sets every toggled view's visibility both ways, because a recycled
                // row may last have shown the other type.
                if (helper.getItemViewType() == VideoInfo.TYPE_VIDEO_AD) {
                    giveLike.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);

                    giveLikeNum.setVisibility(View.GONE);
                    commentNum.setVisibility(View.GONE);
                    shareNum.setVisibility(View.GONE);

                    // An ad with no outlink gets no link button; otherwise the button opens the
                    // link in ContentReadWebActivity.
                    if (TextUtils.isEmpty(item.outlink)) {
                        adLink.setVisibility(View.GONE);
                    } else {
                        adLink.setVisibility(View.VISIBLE);
                        adLink.setOnClickListener(v -> ContentReadWebActivity.launch(mContext, item.outlink));
                    }

                    adTv.setVisibility(View.VISIBLE);
                } else {
                    giveLike.setVisibility(View.VISIBLE);
                    comment.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);

                    giveLikeNum.setVisibility(View.VISIBLE);
                    commentNum.setVisibility(View.VISIBLE);
                    shareNum.setVisibility(View.VISIBLE);

                    adLink.setVisibility(View.GONE);
                    adTv.setVisibility(View.GONE);

                    giveLikeNum.setText(CountFormatter.format(item.praiseCount));
                    commentNum.setText(CountFormatter.format(item.commentCount));
                    shareNum.setText(CountFormatter.format(item.shareCount));

                    // isPraise equal to 1 means the current user has liked the video; any other
                    // value shows the unliked icon.
                    if (item.isPraise == 1) {
                        giveLike.setImageResource(R.mipmap.c_video_like_click);
                    } else {
                        giveLike.setImageResource(R.mipmap.c_video_like);
                    }

                    comment.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onComment(item, item.msgId, helper.getAdapterPosition());
                        }
                    });
                    // isDone is read at tap time, not at bind, so after a successful toggle the
                    // next tap sends the opposite request.
                    giveLike.setOnClickListener(v -> {
                        toggleLike(item, helper.getAdapterPosition(), item.isPraise == 1, giveLike, giveLikeNum);
                    });
                    share.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onShare(item, helper.getAdapterPosition());
                        }
                    });
                }

                // The avatar URL is built from the publisher id, with default_head shown as the
                // placeholder.
                ImageLoadUtil.displayImage(mContext, AvatarLoader.getAvatarUrl(String.valueOf(item.publisherId), false), head, R.drawable.default_head);

                name.setText("@" + item.publisherName);
                content.setText(item.content);
                break;
            case VideoInfo.TYPE_OUT_AD:
                break;
            default:
                break;
        }
    }

    /*
     * 点赞or取消点赞
     * isDone：点过赞：true；没点过赞：false
     */
    private void toggleLike(VideoInfo item, int position, boolean isDone, ImageView like, TextView likeNum) {
        if (item == null) {
            return;
        }
        // The item and the views change only after the server reports success; a failed result or
        // an error leaves the icon and count as they were.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", activity.getUserStatus().accessToken);
        params.put("messageId", item.msgId);
        // A video already liked sends the cancel request; otherwise the add request is sent.
        String url = !isDone ? BaseActivity2.getConfig(MyApplication.getInstance()).praiseAddUrl :
                BaseActivity2.getConfig(MyApplication.getInstance()).praiseCancelUrl;
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (!Result.checkSuccess(mContext, result)) {
                            return;
                        }
                        // 如果之前是点赞，则点击后为取消点赞；反之
                        item.isPraise = !isDone ? 1 : 0;
                        if (item.isPraise == 1) {
                            like.setImageResource(R.mipmap.c_video_like_click);
                        } else {
                            like.setImageResource(R.mipmap.c_video_like);
                        }

                        // Cancelling never takes the count below 0, so 0 stays 0 while 41 becomes
                        // 40; liking adds one (41 to 42) and plays the like animation.
                        long praiseCount = item.praiseCount;
                        if (isDone) {
                            praiseCount = praiseCount > 0 ? praiseCount - 1 : praiseCount;
                            item.praiseCount = praiseCount;
                            likeNum.setText(CountFormatter.format(item.praiseCount));
                        } else {
                            item.praiseCount = praiseCount + 1;
                            likeNum.setText(CountFormatter.format(item.praiseCount));

                            LikeAnimUtil.play(mContext, like);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network errors only show the exception's message; the item keeps its
                        // earlier like state.
                        ToastUtil.show(mContext, e.getMessage());
                    }
                });
    }


    /**
     * Clears the list held so far, then keeps the given list itself, so later addAdList calls
     * append into the caller's list.
     */
    public void setAdList(List<TTNativeExpressAd> adList) {
        this.adList.clear();
        this.adList = adList;
    }

    public void addAdList(List<TTNativeExpressAd> adList) {
        this.adList.addAll(adList);
    }

    public void setListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    public interface OnVideoActionListener {
        void onShare(VideoInfo videoInfo, int position);

        void onComment(VideoInfo item, String msgId, int position);
    }
}
