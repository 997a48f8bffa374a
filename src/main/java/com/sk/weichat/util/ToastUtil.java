/*
 * Shows short toasts: a text, a string resource, or one of two fixed messages, net_exception for
 * network failures and data_exception for unusable answers. The other methods are aliases that
 * call these, so changing showNetError or showErrorData also changes every alias that calls it.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The resource is resolved to its text here, then shown the same way as any other text.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    /** The network could not be reached. */
    public static void showNetError(Context context) {
        showToast(context, R.string.net_exception);
    }

    /**
     * Same as showNetError, as are showErrorNet and showRequestError.
     */
    public static void showNetworkError(Context context) {
        showNetError(context);
    }

    public static void showErrorNet(Context context) {
        showNetError(context);
    }

    public static void showRequestError(Context context) {
        showNetError(context);
    }

    /** The answer could not be used. */
    public static void showErrorData(Context context) {
        showToast(context, R.string.data_exception);
    }

    /**
     * Same as showErrorData, as is showUnknownError.
     */
    public static void showErrorToast(Context context) {
        showErrorData(context);
    }

    public static void showUnknownError(Context context) {
        showErrorData(context);
    }
}
