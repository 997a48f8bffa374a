package com.xuan.xuanhttplibrary.okhttp.callback;

import okhttp3.Call;

/**
 * What every callback of {@link com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder} does: takes the
 * answer's text on the main thread, or the failure.
 */
public abstract class BaseCallback<T> {
    protected final Class<T> clazz;

    protected BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /** Parses the answer and hands it to onResponse. */
    public abstract void deliver(String body);

    public abstract void onError(Call call, Exception e);
}
