package com.sk.weichat.ui.base;

import android.content.Context;

import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.preferences.UserPreferences;

/**
 * The session as adapters see it: the signed-in user, its token and the server's addresses.
 * {@link CoreManager} is the one the screens hold.
 */
public class BaseActivity2 {
    protected final Context context;
    private User self;

    public BaseActivity2(Context context) {
        this.context = context;
    }

    public static Config requireConfig(Context context) {
        return getConfig(context);
    }

    public static Config getConfig(Context context) {
        return Config.of(context);
    }

    public static User getSelf(Context context) {
        return UserPreferences.getInstance(context).getUser();
    }

    public Config getConfig() {
        return Config.of(context);
    }

    /** The signed-in user; changes made to it stay for this session holder. */
    public User getSelf() {
        if (self == null) {
            self = getSelf(context);
        }
        return self;
    }

    public User getUser() {
        return getSelf();
    }

    public UserStatus getSelfStatus() {
        return new UserStatus(UserPreferences.getInstance(context).getAccessToken());
    }

    public UserStatus getUserStatus() {
        return getSelfStatus();
    }
}
