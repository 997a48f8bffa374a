package com.sk.weichat.adapter;

/**
 * <p>
 * ClassName: StringHolder
 * <p>
 * Explain: 单个String的装载器
 */

public class StringHolder {

    /**
     * Set once in the constructor; null is accepted and kept as is.
     */
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
