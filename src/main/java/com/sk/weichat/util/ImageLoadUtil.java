/*
 * Loads images from addresses into image views with Glide: plainly, with a placeholder for loading
 * and failure, with rounded corners, or with the loaded size reported to a listener. Several
 * methods are aliases that call the plain or the placeholder loader, so a change there reaches all
 * of them. Each request is tied to the given context through Glide.with.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images from addresses into image views.
 */
public class ImageLoadUtil {

    /** Told the loaded image's size. */
    public interface OnSizeListener {
        void onSize(int width, int height);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // No placeholder is given, so the view keeps whatever it showed until the image arrives.
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    /** Shows the placeholder until the image has loaded, and if it can't be had. */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // One resource serves as both the placeholder and the error image, so a failed load looks
        // the same as one still running.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    public static void loadWithDefault(Context context, String url, ImageView imageView, int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    /** The image with its corners rounded by radius dp. */
    public static void displayRoundImage(Context context, String url, ImageView imageView, int radius) {
        // asBitmap makes Glide deliver a Bitmap, which RoundedBitmapDrawable needs in place of the
        // usual drawable.
        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // The radius is in dp and is converted at the screen's density, so a radius of 8
                // at density 3.0 becomes 24 pixels.
                rounded.setCornerRadius(ViewUtils.dpToPx(context, radius));
                imageView.setImageDrawable(rounded);
            }
        });
    }

    /** Loads the image and tells its size once it has loaded. */
    public static void loadWithSize(Context context, String url, ImageView imageView, OnSizeListener listener) {
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on to handle the failure as usual, and the
                // listener is not told anything.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // The size is the drawable's intrinsic size as Glide delivers it, which need not
                // match the file's own size.
                listener.onSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                return false;
            }
        }).into(imageView);
    }
}
