package com.sk.weichat.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;

/** See {@link UserSpanHelper}. */
public class UserNameSpan {

    public static void append(Context context, SpannableStringBuilder builder, String name, String userId) {
        UserSpanHelper.appendUserName(context, builder, name, userId);
    }
}
