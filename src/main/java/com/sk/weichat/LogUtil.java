package com.sk.weichat;

import android.util.Log;

/**
 * Logging of failures the code did not expect.
 */
public class LogUtil {
    private static final String TAG = "weichat";

    public static void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /** Logs, with the caller's stack, that something unexpected happened. */
    public static void unexpected() {
        Log.w(TAG, "unexpected", new Throwable());
    }

    public static void report() {
        unexpected();
    }

    public static void reportUnexpected() {
        unexpected();
    }
}
