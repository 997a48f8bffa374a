package com.sk.weichat.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.Config;

/**
 * Shows users' avatars, which the server keeps under each user's id (a thumbnail and the original).
 */
public class AvatarLoader {
    private static final AvatarLoader INSTANCE = new AvatarLoader();

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    /** The address of a user's avatar: its thumbnail or the original. */
    public static String getAvatarUrl(String userId, boolean thumb) {
        return Config.of(MyApplication.getContext()).avatarUrl + (thumb ? "t/" : "o/") + userId + ".jpg";
    }

    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    /** Shows a user's avatar (the plain avatar until it has loaded, or if it can't be had). */
    public void displayAvatar(String userId, ImageView imageView, boolean thumb) {
        Glide.with(imageView.getContext())
                .load(getAvatarUrl(userId, thumb))
                .placeholder(R.drawable.avatar_normal)
                .error(R.drawable.avatar_normal)
                .dontAnimate()
                .into(imageView);
    }
}
