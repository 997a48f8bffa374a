/*
 * Builds custom push permission names by appending fixed suffixes to AppConfig.PACKAGE_NAME, so
 * they follow any change to the package name.
 */
package com.sk.weichat;

public final class PushConstants {
    public static final class PushPermissions {
        public static final String MIPUSH_RECEIVE_PERMISSION = AppConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
        public static final String PUSH_MESSAGE_PERMISSION = AppConfig.PACKAGE_NAME + ".push.permission.MESSAGE";
        public static final String C2D_MESSAGE_PERMISSION = AppConfig.PACKAGE_NAME + ".permission.C2D_MESSAGE";
    }
}
