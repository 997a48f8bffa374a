/*
 * One page of advertisements plus paging fields; pageData starts as an empty list.
 */
package com.sk.weichat.bean.advertisement;

import com.sk.weichat.bean.BaseListData;

import java.util.ArrayList;

public class AdvertisementListData extends BaseListData {
    // 广告集合
    public ArrayList<Advertisement> pageData = new ArrayList<>();
}
