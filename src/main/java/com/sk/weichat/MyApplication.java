/*
 * Holds process-wide state: a static handle to the application (set in onCreate, so null before
 * it), the app folder, the network observer and a video cache proxy created on first use.
 */
package com.sk.weichat;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;

    /** The app's own folder; per-user downloads go below it. */
    public String appDir;
    public int userStatus;
    private NetworkStateObserver networkStateObserver;
    private HttpProxyCacheServer proxy;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The video cache: plays a video from its proxy address. */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Going through the application context lets any Context, such as an activity or a
        // service, reach the same single proxy; it is created on the first call and reused
        // afterwards.
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer();
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used instead.
        File dir = getExternalFilesDir(null);
        appDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        networkStateObserver = new NetworkStateObserver(this);
    }

    public NetworkStateObserver getNetworkStateObserver() {
        return networkStateObserver;
    }
}
