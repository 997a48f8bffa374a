/*
 * Parses the answer's envelope and turns its data field into a List of T by writing the data as
 * JSON text and parsing that as an array of clazz.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

/**
 * An answer whose data is a list of T.
 */
public abstract class ListCallback<T> extends BaseCallback<T> {

    public ListCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void deliver(String body) {
        JSONObject json = JSON.parseObject(body);
        ArrayResult<T> result = new ArrayResult<>();
        Result.fill(result, json);
        Object data = json.get(Result.DATA);
        // A missing or null data field leaves getData() null, not an empty list.
        if (data != null) {
            result.setData(JSON.parseArray(JSON.toJSONString(data), clazz));
        }
        onResponse(result);
    }

    public abstract void onResponse(ArrayResult<T> result);
}
