/*
 * Wraps a feed entry that is an external ad, an own advertisement or a public message, and tells a
 * multi-type list which row kind to use and which message id it carries.
 */
package com.sk.weichat.bean.circle;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sk.weichat.bean.advertisement.Advertisement;

public class Dynamic implements MultiItemEntity {
    /**
     * 1是广告，其他是消息
     */
    public int type;
    public Advertisement advert;
    public PublicMessage msg;
    public TTNativeExpressAd ad;// 广告

    public int scrollY;

    private String messageId;

    @Override
    public int getItemType() {
        // An external ad wins; type 1 without advert, or a non-ad entry without msg, gives -1.
        if (ad != null) {
            return Advertisement.OUT_AD;
        } else if (type == 1) {
            if (advert != null) {
                return Advertisement.OWN_AD;
            } else {
                return -1;
            }
        } else {
            if (msg == null) {
                return -1;
            } else {
                return msg.getCollectionType();
            }
        }
    }

    public String getMessageId() {
        // A set non-empty id wins; otherwise it comes from msg, or null without msg.
        if (!TextUtils.isEmpty(messageId)) {
            return messageId;
        } else if (msg != null) {
            return msg.getMessageId();
        } else {
            return null;
        }
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
