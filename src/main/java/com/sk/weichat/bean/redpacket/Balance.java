package com.sk.weichat.bean.redpacket;

/**
 * The wallet's balance as the server gives it.
 */
public class Balance {
    private double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
