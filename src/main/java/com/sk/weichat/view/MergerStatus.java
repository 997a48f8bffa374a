package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spacer as tall as the status bar, for screens that draw their own title bar below it.
 */
public class MergerStatus extends View {

    public MergerStatus(Context context) {
        this(context, null);
    }

    public MergerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : getResources().getDimensionPixelSize(id);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
