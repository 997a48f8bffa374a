package com.sk.weichat.util;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * A comment's text for a SpannableStringBuilder.
 */
public class TextFormatUtil {

    /** The text, its web addresses made tappable links when linkify is true. */
    public static CharSequence format(String text, boolean linkify) {
        SpannableString spannable = new SpannableString(text);
        if (linkify) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }
        return spannable;
    }

    public static CharSequence toSpannable(String text, boolean linkify) {
        return format(text, linkify);
    }
}
