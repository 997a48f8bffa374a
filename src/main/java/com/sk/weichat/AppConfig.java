/*
 * Holds compile-time build settings and service keys as static final constants that other classes
 * read directly, as PushConstants does with PACKAGE_NAME.
 */
package com.sk.weichat;

public final class AppConfig {
    /**
     * As a compile-time constant, false lets the compiler drop any code guarded by a DEBUG check.
     */
    public static final boolean DEBUG = false;

    /**
     * PushConstants prefixes each push permission name with this value, so changing it changes
     * those permission strings too.
     */
    public static final String PACKAGE_NAME = "com.client.im";
    public static final String BUILD_TYPE = "release";
    public static final String VARIANT = "";
    public static final int VERSION_CODE = 192;
    public static final String VERSION_NAME = "3.8.1";
    public static final String BUILD_SUFFIX = "-20200508";

    public static final String APP_TYPE = "client";
    public static final String BUILD_HASH = "YOUR_BUILD_HASH";
    /** Google API key. */
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
}
