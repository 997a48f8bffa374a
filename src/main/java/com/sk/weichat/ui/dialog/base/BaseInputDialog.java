package com.sk.weichat.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds an input dialog: a subclass sets its layout and activity and sets up the layout's views,
 * then build() shows them in a dialog.
 */
public class BaseInputDialog {
    protected int layoutId;
    protected Activity activity;
    protected View rootView;
    protected Dialog dialog;

    protected void setupViews() {
        rootView = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public BaseInputDialog build() {
        dialog = new BaseDialog(activity);
        dialog.setContentView(rootView);
        dialog.show();
        return this;
    }

    protected String getString(int resId) {
        return activity.getString(resId);
    }
}
