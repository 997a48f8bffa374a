package com.sk.weichat.util;

import android.util.Log;

/**
 * The app's log of what it did with files and pages.
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(int value) {
        log(String.valueOf(value));
    }

    /** A file the user picked is not there. */
    public static void logMissing(String path) {
        Log.w(TAG, "file not found: " + path);
    }

    public static void reportMissing(String path) {
        logMissing(path);
    }

    public static void onFileMissing(String path) {
        logMissing(path);
    }
}
