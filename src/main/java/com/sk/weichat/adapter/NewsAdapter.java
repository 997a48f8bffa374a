package com.sk.weichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.d_2;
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
public class NewsAdapter extends b_2<NewsInfo, d_2> {
    private final Activity activity;
    private ItemClickListener listener;

    public NewsAdapter(List<NewsInfo> data, Activity activity) {
        super(data);
        this.activity = activity;
        e(NewsInfo.TYPE_NEWS, R.layout.c_news_item);
        e(NewsInfo.TYPE_AD, R.layout.c_news_item_out_ad);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void a(d_2 helper, NewsInfo item) {
        if (helper.i() == NewsInfo.TYPE_AD) {
            bindAd((CardView) helper.itemView, item.getOutAd(), helper);
            return;
        }
        ((TextView) helper.g(R.id.title)).setText(item.getTitle());
        ((TextView) helper.g(R.id.name)).setText(item.getPosterScreenName());
        ((TextView) helper.g(R.id.time)).setText(TimeUtil.formatTime(item.getPublishDate() * 1000L));
        helper.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, ArticleDetailActivity.class).putExtra("id", item.getNewsId())));
    }

    private void bindAd(CardView card, TTNativeExpressAd ad, d_2 helper) {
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
                card.removeAllViews();
                card.addView(view);
            }
        });
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                h(helper.f());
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
