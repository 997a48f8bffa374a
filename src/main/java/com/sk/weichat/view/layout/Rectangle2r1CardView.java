/*
 * Makes a CardView exactly half as tall as it is wide.
 */
package com.sk.weichat.view.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A CardView whose height is half its width.
 */
public class Rectangle2r1CardView extends CardView {

    public Rectangle2r1CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced to half the width whatever the layout asks for, so a width of 600
        // pixels gives a height of exactly 300.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(width / 2, View.MeasureSpec.EXACTLY));
    }
}
