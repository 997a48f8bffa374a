package com.sk.weichat.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's dialogs without the system title; subclasses set their layout in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
