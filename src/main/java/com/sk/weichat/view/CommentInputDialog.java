/*
 * Shows a full-width comment field at the bottom of the screen with the given hint. Tapping send
 * trims the text and, if anything is left, closes the dialog and passes the text to the listener.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.base.BaseDialog;

/**
 * A comment field at the screen's bottom with the hint given; a non-empty text sent goes to the
 * listener and closes it.
 */
public class CommentInputDialog extends BaseDialog {
    private final String hint;
    private final OnSendListener listener;

    public CommentInputDialog(Activity activity, String hint, OnSendListener listener) {
        super(activity);
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_dialog_comment_input);
        // Placed at the bottom and stretched across the screen, with its height following the
        // field's own.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText input = findViewById(R.id.comment_edt);
        input.setHint(hint);
        findViewById(R.id.comment_send).setOnClickListener(v -> {
            // Trimmed, so the listener never gets leading or trailing spaces.
            String text = input.getText().toString().trim();
            // Text that is empty or only spaces is ignored, and the dialog stays open.
            if (!TextUtils.isEmpty(text)) {
                // Closed before the listener runs, so whatever the listener opens next is not
                // covered by this dialog.
                dismiss();
                listener.onSend(text);
            }
        });
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
