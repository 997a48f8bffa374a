package com.sk.weichat.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the spans of a text (user names, links) take taps; a tap on a span is the span's alone,
 * a tap elsewhere is the text view's own click.
 */
public class LinkMovementUtil extends LinkMovementMethod {
    private static final LinkMovementUtil INSTANCE = new LinkMovementUtil();

    public static LinkMovementUtil getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        if (handled && event.getAction() == MotionEvent.ACTION_UP) {
            // drops the text view's click that the same tap has queued
            widget.cancelPendingInputEvents();
        }
        return handled;
    }
}
