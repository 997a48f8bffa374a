package com.sk.weichat.util;

import android.content.Context;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Pixels to dp at the screen's density, e.g. 1035 px at density 3.0 gives 345 dp. */
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** dp to pixels at the screen's density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
