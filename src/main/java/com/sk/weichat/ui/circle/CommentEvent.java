package com.sk.weichat.ui.circle;

import android.widget.ListView;

import com.sk.weichat.bean.circle.PublicMessage;

/**
 * Asks the screen for a comment on a post (type "Comment"); commentView shows the post's comments.
 */
public class CommentEvent {
    public final String type;
    public final String messageId;
    public final int isAllowComment;
    public final int msgType;
    /** The post's voice, image or video address, empty for other posts. */
    public final String url;
    public final PublicMessage message;
    public final ListView commentView;

    public CommentEvent(String type, String messageId, int isAllowComment, int msgType, String url, PublicMessage message, ListView commentView) {
        this.type = type;
        this.messageId = messageId;
        this.isAllowComment = isAllowComment;
        this.msgType = msgType;
        this.url = url;
        this.message = message;
        this.commentView = commentView;
    }
}
