package com.sk.weichat.bean;

/**
 * A like someone gave one of the signed-in user's posts.
 */
public class MyZan {
    private String fromUserId;
    private String fromNickName;

    public MyZan(String fromUserId, String fromNickName) {
        this.fromUserId = fromUserId;
        this.fromNickName = fromNickName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }
}
