/*
 * Holds one row of the news list and tells the list adapter, through getItemType, which kind of
 * row it is. The news fields are filled from JSON. outAd is set only in code, so one list can mix
 * news rows and ad rows.
 */
package com.sk.weichat.bean.news;

import com.alibaba.fastjson.annotation.JSONField;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the news list: a news item (its id opens the article), or an express ad put between the
 * pages (outAd set). Publish date in seconds.
 */
public class NewsInfo implements MultiItemEntity {
    /**
     * These are the two values getItemType returns, and the adapter picks each row's layout by
     * them, so they must stay distinct.
     */
    public static final int TYPE_NEWS = 100;
    public static final int TYPE_AD = 200;

    private String newsId;
    private String title;
    private String posterScreenName;
    private long publishDate;
    /**
     * Skipped by fastjson in both directions, so a row parsed from server data always has outAd
     * null and counts as news.
     */
    @JSONField(serialize = false, deserialize = false)
    private TTNativeExpressAd outAd;

    @Override
    public int getItemType() {
        // The kind follows outAd alone: a row holding both news fields and an ad still reports
        // TYPE_AD.
        return outAd != null ? TYPE_AD : TYPE_NEWS;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosterScreenName() {
        return posterScreenName;
    }

    public void setPosterScreenName(String posterScreenName) {
        this.posterScreenName = posterScreenName;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public TTNativeExpressAd getOutAd() {
        return outAd;
    }

    public void setOutAd(TTNativeExpressAd outAd) {
        this.outAd = outAd;
    }
}
