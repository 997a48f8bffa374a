/*
 * Holds a contact's id, names and the two flags that tell its kind, each with a getter and setter.
 * Because it is Serializable, a whole Friend can be put into an Intent or a Bundle.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * A contact of the signed-in user: a person, a group (roomFlag not 0) or one of the user's own
 * devices (isDevice 1).
 */
public class Friend implements Serializable {
    private String userId;
    private String nickName;
    private String remarkName;
    private int roomFlag;
    private int isDevice;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }
}
