package com.sk.weichat.helper;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.widget.ProgressBar;

/**
 * The one loading dialog shown while a request runs.
 */
public class LoadingDialog {
    private static Dialog dialog;

    /** The input dialogs' names and descriptions are one line: line breaks typed or pasted are dropped. */
    public static final InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
        String text = source.subSequence(start, end).toString();
        String kept = text.replaceAll("[\r\n]", "");
        return kept.length() == text.length() ? null : kept;
    };

    /** ... and start with no blank: blanks typed or pasted at the start are dropped. */
    public static final InputFilter extraFilter = (source, start, end, dest, dstart, dend) -> {
        String text = source.subSequence(start, end).toString();
        String kept = dstart == 0 ? text.replaceFirst("^\\s+", "") : text;
        return kept.length() == text.length() ? null : kept;
    };

    public static void show(Activity activity) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the dialog's screen has gone
                }
            }
            dialog = null;
        }
    }

    public static void showLoading(Activity activity) {
        show(activity);
    }

    public static void showProgress(Activity activity) {
        show(activity);
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void dismissProgress() {
        dismiss();
    }
}
