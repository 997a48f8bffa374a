package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.util.ToastUtil;

/**
 * The server's answer envelope: resultCode 1 is success, resultMsg says why not.
 */
public class Result {
    public static final int CODE_SUCCESS = 1;
    public static final String DATA = "data";

    private int resultCode;
    private String resultMsg;

    public static void fill(Result result, JSONObject json) {
        result.resultCode = json.getIntValue("resultCode");
        result.resultMsg = json.getString("resultMsg");
    }

    /** True on success; otherwise shows the server's message (or a general one) and gives false. */
    public static boolean checkSuccess(Context context, Result result) {
        if (result != null && result.isSuccess()) {
            return true;
        }
        if (result != null && !TextUtils.isEmpty(result.getResultMsg())) {
            ToastUtil.showToast(context, result.getResultMsg());
        } else {
            ToastUtil.showToast(context, R.string.tip_server_error);
        }
        return false;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isSuccess() {
        return resultCode == CODE_SUCCESS;
    }
}
