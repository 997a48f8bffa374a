package com.sk.weichat.ui.dialog.loading;

import android.app.Activity;

import com.sk.weichat.helper.LoadingDialog;

/** See {@link LoadingDialog}. */
public class ProgressDialogHelper {

    public static void show(Activity activity) {
        LoadingDialog.show(activity);
    }

    public static void dismiss() {
        LoadingDialog.dismiss();
    }
}
