/*
 * Binds a list of Advertisement items to two row layouts, chosen by each item's type. For
 * express-ad rows, the TTNativeExpressAd is given an interaction listener and rendered, and the
 * render callback swaps the rendered view into the card. Own rows show title, publisher, time
 * range, cover, video icon and an optional status tag, and a tap opens a video, reader or detail
 * screen. The close button and any SDK dislike choice both remove the row through the base
 * adapter's remove. Callers may set an AdClickListener, and may call setStatusVisible before
 * binding to show status tags.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.advertisement.Advertisement;
import com.sk.weichat.ui.acoutom.AdReadActivity;
import com.sk.weichat.ui.article.AdDetailActivity;
import com.sk.weichat.ui.video.VideoListPlayerActivity;
import com.sk.weichat.util.ImageLoadUtil;
import com.sk.weichat.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Two row kinds: an OUT_AD row (200) holds an express ad that is rendered into a card, and an OWN_AD
 * row (100) shows the fields of an Advertisement.
 */
public class AdListAdapter extends BaseMultiItemQuickAdapter<Advertisement, BaseViewHolder> {
    /**
     * Parallel to statusCodes: the text at index i is shown for the code at the same index, so
     * code 1 shows the third entry and code 6 shows the last. Both arrays must keep the same
     * length and order.
     */
    private String[] statusTexts = {"已上架", "已下架", "审核中", "未通过", "审核成功", "已过期"};
    private int[] statusCodes = {4, 5, 1, 3, 2, 6};
    /**
     * Read in convert on every bind, so setStatusVisible affects rows bound after the call; false
     * hides every tag.
     */
    private boolean statusVisible = false;
    /**
     * When true, tap handling branches on advertType instead of type.
     */
    private boolean useAdvertType;
    private Activity activity;
    /**
     * May be null, in which case express-ad clicks do nothing here.
     */
    private AdClickListener listener;

    public AdListAdapter(Activity activity, boolean useAdvertType) {
        super(new ArrayList<>());
        this.useAdvertType = useAdvertType;
        // Each item's reported type picks one of these two layouts. The OUT_AD layout's root must
        // be a CardView, because convert casts itemView to it.
        addItemType(Advertisement.OUT_AD, R.layout.c_news_item_out_ad);
        addItemType(Advertisement.OWN_AD, R.layout.c_news_item_ad);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Advertisement advertisement) {
        if (helper.getItemViewType() == 200) {
            CardView cardView = (CardView) helper.itemView;
            TTNativeExpressAd ad = advertisement.outAd;
            // The interaction listener is attached before render() so that the render callback can
            // put the ad view into this card.
            bindExpressAd(cardView, ad, helper);
            ad.render();
        } else {
            TextView title = helper.getView(R.id.title);
            TextView time = helper.getView(R.id.time);
            TextView delete = helper.getView(R.id.delete);
            ImageView cover = helper.getView(R.id.cover);
            FrameLayout coverLayout = helper.getView(R.id.cover_lyt);
            ImageView video_iv = helper.getView(R.id.video_iv);
            TextView name = helper.getView(R.id.name);
            TextView tag = helper.getView(R.id.tag);
            // The position is read at click time, not at bind time, so the right row is removed
            // even after earlier rows have shifted.
            helper.getView(R.id.close).setOnClickListener(v -> remove(helper.getAdapterPosition()));

            // The video icon checks both type fields, whatever useAdvertType is set to.
            if (advertisement.type == 1 || advertisement.advertType == 1) {
                video_iv.setVisibility(View.VISIBLE);
            } else {
                video_iv.setVisibility(View.GONE);
            }

            // Falls back to summary when title is empty, and to an empty string when both are
            // missing.
            String titleStr = TextUtils.isEmpty(advertisement.title) ? advertisement.summary : advertisement.title;
            title.setText(titleStr == null ? "" : titleStr);

            helper.itemView.setOnClickListener(v -> {
                // An id of 0 falls back to contentId for the screen that is launched.
                long id = advertisement.id == 0 ? advertisement.contentId : advertisement.id;
                int type = useAdvertType ? advertisement.advertType : advertisement.type;
                // Type 1 opens the video player. Type 2 opens AdReadActivity with outlink as the
                // URL, or content if outlink is empty. Any other type opens AdDetailActivity with
                // the id and the official flag.
                if (type == 1) {
                    VideoListPlayerActivity.startWithVideoId(mContext, id, helper.itemView);
                } else if (type == 2) {
                    String url = TextUtils.isEmpty(advertisement.outlink) ? advertisement.content : advertisement.outlink;
                    AdReadActivity.launch(mContext, url, true, String.valueOf(id));
                } else {
                    activity.startActivity(new Intent(activity, AdDetailActivity.class).putExtra("id", id).putExtra("offical", advertisement.official));
                }
            });
            if (!TextUtils.isEmpty(advertisement.publisherName)) {
                name.setText(advertisement.publisherName);
            } else {
                name.setText("");
            }

            // Times are in seconds and are scaled to milliseconds; a value of 0 or less gives an
            // empty string. With only onlineTime set the row reads "<online> - ", and with neither
            // set it shows createTime instead.
            String online = advertisement.onlineTime > 0 ? TimeUtil.formatDate(advertisement.onlineTime * 1000L) : "";
            String outline = advertisement.outlineTime > 0 ? TimeUtil.formatDate(advertisement.outlineTime * 1000L) : "";

            if (online.isEmpty() && outline.isEmpty()) {
                time.setText(TimeUtil.formatDate(advertisement.createTime * 1000L));
            } else {
                time.setText(online + " - " + outline);
            }

            // The cover is hidden only when both image fields are empty.
            if (TextUtils.isEmpty(advertisement.mainImg) && TextUtils.isEmpty(advertisement.imgList)) {
                coverLayout.setVisibility(View.GONE);
            } else {
                coverLayout.setVisibility(View.VISIBLE);
                try {
                    // mainImg takes priority over imgList. Either is parsed as a JSON array of
                    // URLs and only the first entry is shown. A parse failure or an empty list is
                    // caught and hides the cover.
                    List<String> banners = TextUtils.isEmpty(advertisement.mainImg) ? JSON.parseArray(advertisement.imgList, String.class) : JSON.parseArray(advertisement.mainImg, String.class);
                    ImageLoadUtil.loadImage(activity, banners.get(0), cover);
                } catch (Exception e) {
                    e.printStackTrace();
                    coverLayout.setVisibility(View.GONE);
                }
            }

            // advertStatus takes priority over status. A code not found in statusCodes leaves the
            // tag's text as it was.
            if (statusVisible && advertisement.advertStatus != 0) {
                tag.setVisibility(View.VISIBLE);
                showStatusText(advertisement.advertStatus, tag);
            } else if (statusVisible && advertisement.status != 0) {
                tag.setVisibility(View.VISIBLE);
                showStatusText(advertisement.status, tag);
            } else {
                tag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search of statusCodes; the first match sets the tag text.
     */
    private void showStatusText(int advertStatus, TextView tag) {
        for (int i = 0; i < statusCodes.length; i++) {
            if (statusCodes[i] == advertStatus) {
                tag.setText(statusTexts[i]);
                break;
            }
        }
    }

    private void bindExpressAd(final CardView cardView, final TTNativeExpressAd ad, final BaseViewHolder helper) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onAdClick();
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
                // 渲染成功后替换卡片内容
                cardView.removeAllViews();
                cardView.addView(view);
            }
        });
        bindDislike(ad, helper);
    }

    /**
     * Picking any dislike option passes the row's position at that moment to h.
     */
    private void bindDislike(TTNativeExpressAd ad, final BaseViewHolder helper) {
        // The callback needs the activity. Any selected option removes this row at its current
        // position, and cancel leaves the row in place.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String value) {
                AdListAdapter.this.remove(helper.getAdapterPosition());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    /**
     * Its single method is called from the SDK click callback of express-ad rows.
     */
    public interface AdClickListener {
        void onAdClick();
    }
}
