package com.sk.weichat.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Plain values the app keeps on the device (its default preferences).
 */
public class PreferenceUtil {

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
