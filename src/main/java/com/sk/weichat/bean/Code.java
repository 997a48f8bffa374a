package com.sk.weichat.bean;

/**
 * The server's answer to an SMS code request; the code itself goes to the phone only.
 */
public class Code {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
