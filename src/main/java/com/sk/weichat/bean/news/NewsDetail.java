/*
 * A plain holder with no logic: each value is written and read only through its setter and getter,
 * and nothing checks or converts what is stored.
 */
package com.sk.weichat.bean.news;

/**
 * A news article: its HTML, title, author and publish date (seconds).
 */
public class NewsDetail {
    private String newsId;
    private String title;
    private String posterScreenName;
    private String html;
    /**
     * In seconds, so it must be multiplied by 1000 before it is used as a millisecond time such as
     * java.util.Date's.
     */
    private long publishDate;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosterScreenName() {
        return posterScreenName;
    }

    public void setPosterScreenName(String posterScreenName) {
        this.posterScreenName = posterScreenName;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }
}
