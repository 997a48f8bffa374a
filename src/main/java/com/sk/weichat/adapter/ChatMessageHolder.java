/*
 * Wraps a single ChatMessage in an object with a final field.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.bean.message.ChatMessage;

public class ChatMessageHolder {

    public final ChatMessage message;

    public ChatMessageHolder(ChatMessage message) {
        this.message = message;
    }
}
