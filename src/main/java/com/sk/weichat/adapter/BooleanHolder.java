/*
 * Wraps a single immutable boolean in an object.
 */
package com.sk.weichat.adapter;

public class BooleanHolder {

    public final boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
