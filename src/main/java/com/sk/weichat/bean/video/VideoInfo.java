package com.sk.weichat.bean.video;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A short video of the feed (a message: msgId), an ad video (an ad's id, no message), or a row
 * holding an SDK express ad (outAd).
 */
public class VideoInfo implements MultiItemEntity {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VIDEO_AD = 2;
    public static final int TYPE_OUT_AD = 3;

    /** The ad's id, for an ad video. */
    public String id;
    public String msgId;
    public String videoUrl;
    /** The cover image. */
    public String mianImg;
    public String content;
    public String outlink;
    public long publisherId;
    public String publisherName;
    public long praiseCount;
    public int commentCount;
    public int shareCount;
    public long watchCount;
    /** 1 when I like it. */
    public int isPraise;
    /** The points for clicking this ad row were given. */
    public boolean isAddPoints;
    /** Where the playing stopped, in percent. */
    public int progress;
    @JSONField(serialize = false, deserialize = false)
    public TTNativeExpressAd outAd;

    @Override
    public int getItemType() {
        if (outAd != null) {
            return TYPE_OUT_AD;
        }
        return TextUtils.isEmpty(msgId) ? TYPE_VIDEO_AD : TYPE_VIDEO;
    }
}
