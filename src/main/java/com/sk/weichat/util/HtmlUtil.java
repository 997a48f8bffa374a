package com.sk.weichat.util;

import android.content.Context;
import android.text.Html;

public class HtmlUtil {

    /** A string resource written in HTML, as styled text (e.g. for EditText.setError). */
    public static CharSequence fromResource(Context context, int resId) {
        return Html.fromHtml(context.getString(resId));
    }
}
