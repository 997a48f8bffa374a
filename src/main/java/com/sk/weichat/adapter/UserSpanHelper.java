package com.sk.weichat.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sk.weichat.ui.other.BasicInfoActivity;

/**
 * Appends a user's name that opens the user's profile when tapped (the text view needs
 * LinkMovementUtil's movement method).
 */
public class UserSpanHelper {

    public static void appendUserName(Context context, SpannableStringBuilder builder, String name, String userId) {
        int start = builder.length();
        builder.append(name);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BasicInfoActivity.start(context, userId);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
