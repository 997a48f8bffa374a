package com.sk.weichat.bean;

/**
 * The signed-in session: the token every request sends as access_token.
 */
public class UserStatus {
    public String accessToken;

    public UserStatus(String accessToken) {
        this.accessToken = accessToken;
    }
}
