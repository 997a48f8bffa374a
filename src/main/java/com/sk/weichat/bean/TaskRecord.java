package com.sk.weichat.bean;

/**
 * One done task (a sign-in, an ad read...) and the points it gave; createTime in seconds.
 */
public class TaskRecord {
    public String describe;
    public long point;
    public long createTime;
}
