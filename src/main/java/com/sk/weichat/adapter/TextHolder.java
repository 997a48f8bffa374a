/*
 * Wraps a single immutable String value in an object.
 */
package com.sk.weichat.adapter;

public class TextHolder {

    public final String value;

    public TextHolder(String value) {
        this.value = value;
    }
}
