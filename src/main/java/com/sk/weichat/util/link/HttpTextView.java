package com.sk.weichat.util.link;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose web addresses are links that open in the browser.
 */
public class HttpTextView extends TextView {

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(String text) {
        setText(text);
        if (Linkify.addLinks(this, Linkify.WEB_URLS)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
