/*
 * Asks the user to confirm, with an optional title, the question, and cancel and confirm buttons
 * whose labels can be replaced. setContent may be called before or after the dialog is shown:
 * before, onCreate shows the stored values; after, they are shown straight away. Either button
 * closes the dialog and then calls the matching listener method.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.base.BaseDialog;

/**
 * Asks to confirm: an optional title, the question, a cancel and a confirm button; either button
 * closes the dialog and tells the listener.
 */
public class ConfirmDialog extends BaseDialog {
    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private ConfirmDialogListener listener;
    /**
     * Stays null until onCreate runs, which is how setContent tells whether the views exist yet.
     */
    private TextView titleView;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_dialog_confirm);
        titleView = findViewById(R.id.title);
        // Each button closes the dialog first and then tells the listener.
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        findViewById(R.id.confirm).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        // Shows whatever setContent stored before the dialog was shown.
        showContent();
    }

    /** A null title shows no title. */
    public void setContent(String title, String content, ConfirmDialogListener listener) {
        setContent(title, content, null, null, listener);
    }

    /** Null button texts keep the buttons' own. */
    public void setContent(String title, String content, String cancelText, String confirmText, ConfirmDialogListener listener) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        // Only after onCreate, because before it the views have not been inflated.
        if (titleView != null) {
            showContent();
        }
    }

    private void showContent() {
        // A null or empty title hides the title view, so nothing takes up its space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        // A null label leaves the text the layout gives the button.
        if (cancelText != null) {
            ((TextView) findViewById(R.id.cancel)).setText(cancelText);
        }
        if (confirmText != null) {
            ((TextView) findViewById(R.id.confirm)).setText(confirmText);
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
