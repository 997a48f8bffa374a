package com.sk.weichat.bean.news;

import java.util.ArrayList;

/**
 * A page of news.
 */
public class NewsListInfo {
    public ArrayList<NewsInfo> pageData;
}
