package com.sk.weichat;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;

    /** The app's own folder; per-user downloads go below it. */
    public String appDir;
    public int userStatus;
    private NetworkStateObserver networkStateObserver;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        appDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        networkStateObserver = new NetworkStateObserver(this);
    }

    public NetworkStateObserver getNetworkStateObserver() {
        return networkStateObserver;
    }
}
