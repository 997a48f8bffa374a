package com.sk.weichat.bean;

/**
 * An EventBus event that names what happened by its tag (e.g. "Withdraw_Success").
 */
public class EventNotifyByTag {
    public final String tag;

    public EventNotifyByTag(String tag) {
        this.tag = tag;
    }
}
