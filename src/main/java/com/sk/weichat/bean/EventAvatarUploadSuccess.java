package com.sk.weichat.bean;

/**
 * EventBus event: the user's avatar has been uploaded (event true: show it again).
 */
public class EventAvatarUploadSuccess {
    public boolean event;
}
