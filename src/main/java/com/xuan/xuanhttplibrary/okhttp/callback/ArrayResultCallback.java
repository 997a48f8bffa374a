package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * Another name of {@link ListCallback}.
 */
public abstract class ArrayResultCallback<T> extends ListCallback<T> {

    public ArrayResultCallback(Class<T> clazz) {
        super(clazz);
    }
}
