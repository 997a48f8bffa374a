package com.xuan.xuanhttplibrary.okhttp.result;

/**
 * One page of a list; pageData keeps the rows' JSON text for the caller to parse.
 */
public class Page {
    private String pageData;

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }
}
