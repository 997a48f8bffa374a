package com.sk.weichat.bean;

/**
 * 用户经验排行排名数据集合
 * */

public class ExperienceRankInfo {
    /**
     * id
     * */
    public String membershipUserId;
    /**
     * 会员id
     * */
    public String userId;
    /**
     * 昵称
     * */
    public String nickname;
    /**
     * 经验值
     * */
    public int experiencePoints;
}
