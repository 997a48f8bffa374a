package com.sk.weichat.bean.message;

/**
 * A chat message: its content (an image message's address) and, once kept on the device, its file.
 */
public class ChatMessage {
    private String content;
    private String filePath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
