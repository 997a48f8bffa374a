package com.sk.weichat.bean;

import com.sk.weichat.bean.sign.SignScheduleInfo;

import java.util.ArrayList;

/**
 * 任务计划表数据
 * */

public class TaskRecordMainInfo {
    /**
     * 任务排期列表
     * */
    public ArrayList<SignScheduleInfo> signScheduleList;
    /**
     * 用户签到任务
     * */
    public TaskInfo userSignTaskRecord;
    /**
     * 所有的任务
     * */
    public TaskRecordListInfo allTaskList;
}
