package com.sk.weichat.bean;

import java.util.ArrayList;

/**
 * 任务记录集合数据
 * */

public class TaskRecordListInfo extends BaseListData {
    /**
     * 任务记录集合
     * */
    public ArrayList<TaskRecord> pageData = new ArrayList<>();
}
