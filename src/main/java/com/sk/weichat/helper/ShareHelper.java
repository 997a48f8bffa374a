package com.sk.weichat.helper;

import android.app.Activity;

import com.sk.weichat.R;
import com.sk.weichat.util.ToastUtil;

/**
 * Shares a link (with its title, description and image) to WeChat. WeChat's sharing is a service
 * that is not rebuilt here (a plain STAND-IN): nothing is sent, and the user is told so.
 */
public class ShareHelper {

    public static void shareToWechat(Activity activity, String url, String title, String desc, String imageUrl) {
        ToastUtil.showToast(activity, R.string.share_not_sent);
    }

    public static void shareToFriends(Activity activity, String url, String title, String desc, String imageUrl) {
        shareToWechat(activity, url, title, desc, imageUrl);
    }
}
