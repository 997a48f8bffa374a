/*
 * Holds a group's picture in a frame, in an image view that fills it and is cropped about its
 * centre.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A group's avatar: a frame holding the group's picture.
 */
public class HeadView extends FrameLayout {
    private final ImageView headView;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new ImageView(context);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added to fill the frame, so the picture takes the frame's own size.
        addView(headView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Callers load the picture into this inner view.
     */
    public ImageView getHeadView() {
        return headView;
    }
}
