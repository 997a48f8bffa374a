package com.sk.weichat.data.cache;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.preferences.UserPreferences;

/**
 * The users this device knows: the one whose session it keeps.
 */
public class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    /** The user with this id, or null when the device does not know it. */
    public User getUser(String userId) {
        User user = UserPreferences.getInstance(MyApplication.getContext()).getUser();
        return user != null && userId.equals(user.getUserId()) ? user : null;
    }
}
