/*
 * Stores the signed-in user as fastjson text, and the access token, in the private "user_session"
 * preferences of the application context. Every getInstance call makes a new wrapper over that
 * same file, so all instances see the same values. Writes use apply(), which updates memory at
 * once and disk later.
 */
package com.sk.weichat.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.bean.User;

/**
 * The saved session: the signed-in user and the access token, as a sign-in leaves them.
 */
public class UserPreferences {
    private static final String USER = "user";
    private static final String ACCESS_TOKEN = "access_token";
    private final SharedPreferences preferences;

    private UserPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static UserPreferences getInstance(Context context) {
        return new UserPreferences(context);
    }

    public void save(User user, String accessToken) {
        preferences.edit().putString(USER, JSON.toJSONString(user)).putString(ACCESS_TOKEN, accessToken).apply();
    }

    /** The signed-in user, or null when nobody is signed in. */
    public User getUser() {
        String json = preferences.getString(USER, null);
        // Parsed again on each call, so each caller gets its own User object; null when the key
        // was never saved or was cleared.
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    public void setUser(User user) {
        preferences.edit().putString(USER, JSON.toJSONString(user)).apply();
    }

    public String getUserId(String defaultValue) {
        User user = getUser();
        return user == null ? defaultValue : user.getUserId();
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, null);
    }

    public void clear() {
        // Removes both the user and the token, so getUser then returns null.
        preferences.edit().clear().apply();
    }
}
