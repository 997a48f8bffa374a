/*
 * Carries a flag, a text and a ChatMessage together as one immutable object.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.bean.message.ChatMessage;

public class ChatMessageBundle {

    public final boolean flag;
    public final String text;
    public final ChatMessage message;

    public ChatMessageBundle(boolean flag, String text, ChatMessage message) {
        this.flag = flag;
        this.text = text;
        this.message = message;
    }
}
