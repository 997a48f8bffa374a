package com.quadania.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The rich-text editor of an ad's body. Its content is HTML: the typed text (escaped, line breaks
 * as {@code <br>}) and the images inserted by address ({@code <img src alt>}), each shown in place
 * once it has loaded.
 */
public class RichEditor extends AppCompatEditText {

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the editor's text, in sp. */
    public void setEditorFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    /** Puts the image at url on a line of its own where the cursor is. */
    public void insertImage(String url, String alt) {
        Editable text = getText();
        int at = Math.max(getSelectionStart(), 0);
        String before = at > 0 && text.charAt(at - 1) != '\n' ? "\n" : "";
        text.insert(at, before + "\uFFFC\n");
        int start = at + before.length();
        int width = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 100);
        Drawable placeholder = new ColorDrawable(Color.LTGRAY);
        placeholder.setBounds(0, 0, width, width / 2);
        Image image = new Image(placeholder, url, alt);
        text.setSpan(image, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                Editable now = getText();
                int from = now.getSpanStart(image);
                if (from < 0) {
                    return;
                }
                Drawable picture = new BitmapDrawable(getResources(), bitmap);
                picture.setBounds(0, 0, width, width * bitmap.getHeight() / Math.max(bitmap.getWidth(), 1));
                now.removeSpan(image);
                now.setSpan(new Image(picture, url, alt), from, from + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /** The content as HTML; empty when nothing has been typed or inserted. */
    public String getHtml() {
        Editable text = getText();
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Image[] images = text.getSpans(i, i + 1, Image.class);
            if (images.length > 0 && c == '\uFFFC') {
                html.append("<img src=\"").append(TextUtils.htmlEncode(images[0].getSource()))
                        .append("\" alt=\"").append(TextUtils.htmlEncode(images[0].alt)).append("\">");
            } else if (c == '\n') {
                html.append("<br>");
            } else {
                html.append(TextUtils.htmlEncode(String.valueOf(c)));
            }
        }
        return html.toString();
    }

    /** An image in the content: its address and alternative text. */
    private static class Image extends ImageSpan {
        final String alt;

        Image(Drawable drawable, String url, String alt) {
            super(drawable, url);
            this.alt = alt == null ? "" : alt;
        }
    }
}
