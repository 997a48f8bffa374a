package com.sk.weichat.db.dao;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.preferences.UserPreferences;

/**
 * The users this device keeps: the signed-in one, as saved with its session.
 */
public class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    /** Keeps the user's new life-circle cover, if the device keeps that user. */
    public void updateMsgBackGroundUrl(String userId, String url) {
        UserPreferences preferences = UserPreferences.getInstance(MyApplication.getContext());
        User user = preferences.getUser();
        if (user != null && userId.equals(user.getUserId())) {
            user.setMsgBackGroundUrl(url);
            preferences.setUser(user);
        }
    }
}
