/*
 * Parses the answer as the server's envelope, copies resultCode and resultMsg, and converts the
 * data field into one T. Data of type String stays text, Void skips it, and any other class is
 * rebuilt from the data's JSON text.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

/**
 * An answer whose data is one object of type T (a String gets the data's JSON text).
 */
public abstract class JsonResultCallback<T> extends BaseCallback<T> {

    public JsonResultCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void deliver(String body) {
        JSONObject json = JSON.parseObject(body);
        ObjectResult<T> result = new ObjectResult<>();
        Result.fill(result, json);
        Object data = json.get(Result.DATA);
        if (data != null && clazz != Void.class) {
            if (clazz == String.class) {
                // Data that is an object, such as {"a":1}, is re-serialized, so the caller gets
                // the text {"a":1}.
                result.setData(clazz.cast(data instanceof String ? data : JSON.toJSONString(data)));
            } else {
                // The data goes through JSON text so that fastjson can bind the parsed JSONObject
                // to clazz.
                result.setData(JSON.parseObject(JSON.toJSONString(data), clazz));
            }
        }
        onResponse(result);
    }

    public abstract void onResponse(ObjectResult<T> result);
}
