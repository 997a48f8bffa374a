/*
 * Copies plain text to the system clipboard.
 */
package com.sk.weichat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /** Puts the text on the clipboard. */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is "text", and the clip replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Same as copy.
     */
    public static void copyText(Context context, String text) {
        copy(context, text);
    }
}
