package com.sk.weichat.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;

/** See {@link UserSpanHelper}. */
public class NameSpanHelper {

    public static void appendClickableName(Context context, SpannableStringBuilder builder, String name, String userId) {
        UserSpanHelper.appendUserName(context, builder, name, userId);
    }
}
