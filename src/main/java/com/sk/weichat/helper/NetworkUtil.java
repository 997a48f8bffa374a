package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.MyApplication;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;

/**
 * The app's link to its server.
 */
public class NetworkUtil {

    /** Whether the device has a working network. */
    public static boolean isAvailable() {
        return com.sk.weichat.util.NetworkUtil.isNetworkActive(MyApplication.getContext());
    }

    /** Drops the link to the server when the user signs out: requests still running and open connections. */
    public static void disconnect(Context context) {
        HttpRequestBuilder.disconnect();
    }
}
