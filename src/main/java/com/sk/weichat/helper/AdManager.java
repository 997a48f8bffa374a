package com.sk.weichat.helper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * The app's one door to the ad SDK: hands out the ad loaders the screens ask for ads with.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager get() {
        return INSTANCE;
    }

    public static AdManager getInstance() {
        return get();
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.createAdNative(context);
    }
}
