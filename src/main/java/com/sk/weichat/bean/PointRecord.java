/*
 * Describes one points record: the operator, the affected user, the current point value, the
 * operation and point kinds, the linked task, a description and the time.
 */
package com.sk.weichat.bean;

public class PointRecord {
    /**
     * 记录id
     */
    public long id;
    /**
     * 积分操作人
     */
    public long membershipUserId;
    /**
     * 被积分用户id
     */
    public long userId;
    /**
     * 删除状态
     */
    public int type;
    /**
     * 当前积分
     */
    public long point;
    /**
     * 操作类型
     */
    public int operationType;
    /**
     * 积分类型
     */
    public int pointType;
    /**
     * 任务id
     */
    public long taskId;
    /**
     * 描述
     */
    public String describe;

    /**
     * 操作时间
     */
    public long createTime;
}
