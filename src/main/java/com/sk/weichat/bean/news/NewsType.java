package com.sk.weichat.bean.news;

/**
 * A news category: its code (sent as the news lists' "tags") and its name (the tab's title).
 */
public class NewsType {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
