/*
 * Holds the signed-in user's fields: id, nickname, phone, bound account, roles, chat background
 * address and balance, each with a getter and setter.
 */
package com.sk.weichat.bean;

import java.util.List;

/**
 * The signed-in user, as the server describes it.
 */
public class User {
    private String userId;
    private String nickName;
    private String telephone;
    private String bindingAccount;
    /**
     * Several roles can be held at once, so this is a list rather than a single value.
     */
    private List<Integer> role;
    private String msgBackGroundUrl;
    private double balance;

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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBindingAccount() {
        return bindingAccount;
    }

    public void setBindingAccount(String bindingAccount) {
        this.bindingAccount = bindingAccount;
    }

    /** Roles 5 and 6 are administrators. */
    public List<Integer> getRole() {
        // The list itself is returned, so a caller's change to it changes this user's roles.
        return role;
    }

    public void setRole(List<Integer> role) {
        this.role = role;
    }

    public String getMsgBackGroundUrl() {
        return msgBackGroundUrl;
    }

    public void setMsgBackGroundUrl(String msgBackGroundUrl) {
        this.msgBackGroundUrl = msgBackGroundUrl;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
