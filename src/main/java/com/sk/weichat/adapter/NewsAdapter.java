/*
 * Binds a mixed NewsInfo list by item type. News rows fill their text views and open
 * ArticleDetailActivity with the news id. Ad rows hand their express ad to bindAd, which hooks the
 * click and dislike callbacks and then asks the ad to render. The rendered view replaces whatever
 * the card held. The host activity is used both to start the article screen and to show the
 * dislike choices.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.news.NewsInfo;
import com.sk.weichat.ui.article.ArticleDetailActivity;
import com.sk.weichat.util.TimeUtil;

import java.util.List;

/**
 * The news list: news rows (title, author, publish date; a tap opens the article) and the express
 * ads put between the pages (rendered into a card; a tap goes to the listener, the dislike removes
 * the row).
 */
public class NewsAdapter extends BaseMultiItemQuickAdapter<NewsInfo, BaseViewHolder> {
    private final Activity activity;
    private ItemClickListener listener;

    public NewsAdapter(List<NewsInfo> data, Activity activity) {
        super(data);
        this.activity = activity;
        addItemType(NewsInfo.TYPE_NEWS, R.layout.c_news_item);
        addItemType(NewsInfo.TYPE_AD, R.layout.c_news_item_out_ad);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        // Ad rows return early, so none of the news views below are looked up for them.
        if (helper.getItemViewType() == NewsInfo.TYPE_AD) {
            bindAd((CardView) helper.itemView, item.getOutAd(), helper);
            return;
        }
        ((TextView) helper.getView(R.id.title)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.name)).setText(item.getPosterScreenName());
        ((TextView) helper.getView(R.id.time)).setText(TimeUtil.formatTime(item.getPublishDate() * 1000L));
        // The listener is set again on each bind, so a recycled row opens the article it now
        // shows.
        helper.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, ArticleDetailActivity.class).putExtra("id", item.getNewsId())));
    }

    /**
     * Runs on every bind of an ad row, so the callbacks are set again each time; the card is
     * filled only once rendering succeeds.
     */
    private void bindAd(CardView card, TTNativeExpressAd ad, BaseViewHolder helper) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onItemClick();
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
                // Clearing first stops a rebind from stacking a second ad view inside the card.
                card.removeAllViews();
                card.addView(view);
            }
        });
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // The position is read when a reason is picked, not at bind time, so rows added or
                // removed in between don't point it at the wrong item.
                remove(helper.getAdapterPosition());
            }

            @Override
            public void onCancel() {
            }
        });
        ad.render();
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
