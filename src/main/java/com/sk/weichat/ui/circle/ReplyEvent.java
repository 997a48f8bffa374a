package com.sk.weichat.ui.circle;

import android.widget.ListView;

import com.sk.weichat.bean.circle.Comment;

/**
 * Asks the screen for a reply (type "Reply") to a comment of the post at position in its list;
 * nickName is the name shown for the comment's author.
 */
public class ReplyEvent {
    public final String type;
    public final Comment comment;
    public final int position;
    public final String nickName;
    public final ListView commentView;

    public ReplyEvent(String type, Comment comment, int position, String nickName, ListView commentView) {
        this.type = type;
        this.comment = comment;
        this.position = position;
        this.nickName = nickName;
        this.commentView = commentView;
    }
}
