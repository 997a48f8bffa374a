package com.sk.weichat.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from addresses into image views.
 */
public class ImageLoadUtil {

    /** Shows the placeholder until the image has loaded, and if it can't be had. */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
