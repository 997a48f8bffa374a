/*
 * Hands the answer's body text to onResponse as it is, with no envelope parsing or resultCode
 * check.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * The answer's raw text.
 */
public abstract class StringCallback extends BaseCallback<String> {

    public StringCallback() {
        super(String.class);
    }

    @Override
    public void deliver(String body) {
        onResponse(body);
    }

    public abstract void onResponse(String response);
}
