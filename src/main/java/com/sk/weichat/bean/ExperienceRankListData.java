/*
 * Holds one page of experience ranking entries plus the inherited paging fields.
 */
package com.sk.weichat.bean;

import java.util.ArrayList;

public class ExperienceRankListData extends BaseListData {
    /**
     * 用户经验排行列表
     * */
    public ArrayList<ExperienceRankInfo> pageData = new ArrayList<>();
}
