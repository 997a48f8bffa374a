package com.sk.weichat.util;

import android.content.Context;

public class DisplayUtil {

    /** Density-independent pixels to the screen's pixels. */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
