/*
 * Drops emoji from typed or pasted text while leaving every other character in place.
 */
package com.sk.weichat.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Leaves out emoji (characters outside the basic plane and the pictographic symbols), which the
 * text can't show.
 */
public class EmojiInputFilter implements InputFilter {

    public EmojiInputFilter(Context context) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        // Steps by code point, so a surrogate pair is read and skipped whole, never split into two
        // halves.
        for (int i = start; i < end; ) {
            int c = Character.codePointAt(source, i);
            // Drops anything beyond U+FFFF, such as U+1F600, as well as everything in
            // U+2600–U+27BF; for example, typing "hi😀" keeps "hi".
            if (Character.isSupplementaryCodePoint(c) || (c >= 0x2600 && c <= 0x27BF)) {
                changed = true;
            } else {
                kept.appendCodePoint(c);
            }
            i += Character.charCount(c);
        }
        // Null tells the text field to accept the input unchanged, and the rebuilt text is
        // returned only when something was dropped.
        return changed ? kept : null;
    }
}
