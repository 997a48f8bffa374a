package com.sk.weichat.helper;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The one loading dialog shown while a request runs.
 */
public class LoadingDialog {
    private static Dialog dialog;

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
