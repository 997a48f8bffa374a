package com.sk.weichat.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sk.weichat.R;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

/**
 * Reads the upload server's answer.
 */
public class ResultParser {

    /** Whether the upload succeeded; if not, and showToast, says why (from any thread). */
    public static boolean defaultParser(Context context, UploadFileResult result, boolean showToast) {
        if (result != null && result.resultCode == Result.CODE_SUCCESS) {
            return true;
        }
        if (showToast) {
            String message = result == null || result.resultMsg == null ? context.getString(R.string.upload_failed) : result.resultMsg;
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(context, message));
        }
        return false;
    }
}
