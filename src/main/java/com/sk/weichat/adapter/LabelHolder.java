/*
 * Wraps one String in a public field that can be reassigned.
 */
package com.sk.weichat.adapter;

public class LabelHolder {

    public String text;

    public LabelHolder(String text) {
        this.text = text;
    }
}
