package com.sk.weichat.ui.base;

import android.content.Context;

import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.preferences.UserPreferences;

/**
 * The session a screen holds: see {@link BaseActivity2}; sign-in itself is not part of this app part.
 */
public class CoreManager extends BaseActivity2 {

    public CoreManager(Context context) {
        super(context);
    }

    public UserStatus getLoginInfo() {
        return getSelfStatus();
    }

    /** Ends the session on this device. */
    public void logout() {
        UserPreferences.getInstance(context).clear();
    }
}
