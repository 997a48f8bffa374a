/*
 * Holds a comment's ids, author, text and time. When it answers another comment, it also holds the
 * target's user id, name and text. clone gives a copy of these fields, and isReplaySomeBody tells
 * the two kinds apart by toUserId alone.
 */
package com.sk.weichat.bean.circle;

import android.text.TextUtils;

/**
 * A comment, or a reply to someone's comment (toUserId set); time in seconds.
 */
public class Comment implements Cloneable {
    private String commentId;
    private String userId;
    private String nickName;
    private String body;
    private String toUserId;
    private String toNickname;
    private String toBody;
    private long time;

    /** A copy of this comment, or null if it can't be made. */
    @Override
    public Comment clone() {
        try {
            // Object.clone copies each field; since they are Strings and a long, the copy shares
            // no mutable state with the original.
            return (Comment) super.clone();
        } catch (CloneNotSupportedException e) {
            // This can't happen here because the class implements Cloneable; the catch exists only
            // because clone declares the checked exception.
            return null;
        }
    }

    /** Whether this replies to someone's comment. */
    public boolean isReplaySomeBody() {
        // Only toUserId decides: null or empty means a plain comment, even when toNickname or
        // toBody are set.
        return !TextUtils.isEmpty(toUserId);
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToBody() {
        return toBody;
    }

    public void setToBody(String toBody) {
        this.toBody = toBody;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
