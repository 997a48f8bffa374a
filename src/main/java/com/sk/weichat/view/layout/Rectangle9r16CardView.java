/*
 * Measures the card with a height of width × 16 / 9 and discards the height its parent offers, so
 * a 360 px width always asks for 640 px.
 */
package com.sk.weichat.view.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/** A card whose height is 16/9 of its width. */
public class Rectangle9r16CardView extends CardView {

    public Rectangle9r16CardView(Context context) {
        super(context);
    }

    public Rectangle9r16CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates: a width of 100 gives 1600 / 9 = 177 px. EXACTLY makes the
        // card and its children use that height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 16 / 9, MeasureSpec.EXACTLY));
    }
}
