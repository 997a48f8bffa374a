package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.downloader.DownloadManager;

import java.io.File;

/**
 * Where a remote file can be read: its downloaded copy, else its address unchanged.
 */
public class FilePathUtil {

    public static String getPath(Context context, String url) {
        if (url == null) {
            return null;
        }
        File local = DownloadManager.getInstance().getDownloaded(url.substring(url.lastIndexOf('/') + 1));
        return local == null ? url : local.getPath();
    }

    public static String getLocalPath(Context context, String url) {
        return getPath(context, url);
    }
}
