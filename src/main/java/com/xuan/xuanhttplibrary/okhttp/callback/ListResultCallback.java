package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * Another name of {@link ListCallback}.
 */
public abstract class ListResultCallback<T> extends ListCallback<T> {

    public ListResultCallback(Class<T> clazz) {
        super(clazz);
    }
}
