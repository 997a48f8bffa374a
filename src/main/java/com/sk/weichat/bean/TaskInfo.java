/*
 * Holds one user's progress on a task: its id, cycle count, total claim count and last operation
 * time, each read and written only through its getter and setter.
 */
package com.sk.weichat.bean;

/**
 * 用户任务信息
 * */

public class TaskInfo {
    /**
     * 任务id
     * */
    private long taskId;
    /**
     * 任务周期
     * */
    private int cycleCount;
    /**
     * 总领取次数
     * */
    private int doingCount;
    /**
     * 最后操作时间
     * */
    private long lastTime;

    /**
     * The stored value is returned as given; no range check is applied.
     */
    public int getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public int getDoingCount() {
        return doingCount;
    }

    public void setDoingCount(int doingCount) {
        this.doingCount = doingCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
