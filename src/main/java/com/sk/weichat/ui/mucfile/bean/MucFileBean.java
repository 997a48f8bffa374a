/*
 * Serializable holder for a shared file, passed between screens as an intent extra.
 */
package com.sk.weichat.ui.mucfile.bean;

import java.io.Serializable;

/**
 * A shared file: its name, address, size in bytes, kind (FileTypeUtil), who sent it, and its
 * download state (0 not downloaded).
 */
public class MucFileBean implements Serializable {
    private String name;
    private String nickname;
    private String url;
    /**
     * Size in bytes; MucFileDetails formats it for display.
     */
    private long size;
    /**
     * Kind number from 1 to 6, as FileTypeUtil assigns it. MucFileDetails uses type minus one as
     * an array index, so 0 is not valid there.
     */
    private int type;
    /**
     * Download state, where 0 means not downloaded; it has a setter but no getter.
     */
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }
}
