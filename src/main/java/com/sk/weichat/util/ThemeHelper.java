package com.sk.weichat.util;

import android.content.Context;
import android.util.TypedValue;

import com.sk.weichat.R;

/**
 * The colour of a screen's theme, for views that paint it themselves.
 */
public class ThemeHelper {
    private final Context context;

    private ThemeHelper(Context context) {
        this.context = context;
    }

    public static ThemeHelper getInstance(Context context) {
        return new ThemeHelper(context);
    }

    /** The theme's primary colour. */
    public int getThemeColor() {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
