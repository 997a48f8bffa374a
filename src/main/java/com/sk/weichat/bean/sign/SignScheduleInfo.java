package com.sk.weichat.bean.sign;

/**
 * One day of the sign-in schedule: the points a sign-in on that day of the streak gives.
 */
public class SignScheduleInfo {
    public int point;
}
