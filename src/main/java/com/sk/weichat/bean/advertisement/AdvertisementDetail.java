package com.sk.weichat.bean.advertisement;

import java.io.Serializable;

/**
 * An ad as its detail page shows it: the server's answer, or a preview handed to the page.
 */
public class AdvertisementDetail implements Serializable {
    private String title;
    /** The ad's HTML. */
    private String content;
    private String publisherName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }
}
