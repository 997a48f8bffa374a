/*
 * Holds the id and nickname of the user who liked a post, with a getter and setter for each.
 */
package com.sk.weichat.bean.circle;

/**
 * One like of a post: who gave it.
 */
public class Praise {
    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
