package com.quadania.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * The toolbar under a {@link RichEditor}: "insert image" and "font size", each handed to the
 * screen's listener; either first puts the cursor back in the editor, where an image then goes.
 */
public class RichControlView extends LinearLayout {
    private RichEditor editor;
    private ControlListener listener;

    public RichControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(R.string.rich_insert_image, () -> listener.onPickImage());
        addButton(R.string.rich_font_size, () -> listener.onFontSizeClick());
    }

    private void addButton(int text, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(v -> {
            if (editor != null) {
                editor.requestFocus();
            }
            if (listener != null) {
                action.run();
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setEditor(RichEditor editor) {
        this.editor = editor;
    }

    public void setControlListener(ControlListener listener) {
        this.listener = listener;
    }

    public interface ControlListener {
        void onPickImage();

        void onFontSizeClick();
    }
}
