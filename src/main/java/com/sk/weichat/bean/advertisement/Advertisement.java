/*
 * Models an advertisement row that is either the app's own ad, filled from the public fields, or
 * an attached external native express ad; the row kind follows from which is present.
 */
package com.sk.weichat.bean.advertisement;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Advertisement implements MultiItemEntity {
    /**
     * 我的广告
     */
    public static final int OWN_AD = 100;
    /**
     * 穿山甲广告
     */
    public static final int OUT_AD = 200;

    public int type;
    public String mainImg;
    public String publisherName;
    public String content;
    public long contentId;
    public long updateTime;
    public long processedTime;
    public long outlineTime;
    public String outlink;
    public String publisherAccount;
    public int readCount;
    public String summary;
    public String title;
    public long onlineTime;
    public int status;
    public long createTime;
    public long id;
    public long publisherId;
    public int advertType;
    public String imgList;
    public int official;


    public int advertStatus;


    public TTNativeExpressAd outAd;// 广告

    @Override
    public int getItemType() {
        // The kind depends only on outAd, not on the type field: a non-null outAd gives OUT_AD
        // (200), otherwise OWN_AD (100).
        return outAd != null ? OUT_AD : OWN_AD;
    }
}
