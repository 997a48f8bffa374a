/*
 * Uploads a single file on a new thread through MultipartUploader and reports back on the main
 * looper, so upload can be called from any thread and the callbacks can touch views. The server
 * reply is parsed as UploadFileResult. Success needs resultCode 1 and at least one image, and
 * passes on the first image's original address. Any other outcome reports the server's message, or
 * the generic upload-failed text when there is none.
 */
package com.sk.weichat.ui.mucfile;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.MultipartUploader;
import com.sk.weichat.ui.base.Config;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one image to the upload server in the background and hands its address to the callback
 * on the main thread.
 */
public class ImageUploader {

    public static void upload(String accessToken, String userId, File file, AdUploadCallback callback) {
        String url = Config.of(MyApplication.getContext()).uploadUrl;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("userId", userId);
        params.put("validTime", "-1");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer = new MultipartUploader().upload(url, params, Collections.singletonList(file.getPath()));
            // A missing answer from the uploader counts as failure and is not parsed.
            UploadFileResult result = answer == null ? null : JSON.parseObject(answer, UploadFileResult.class);
            if (result != null && result.resultCode == 1 && result.getData() != null
                    && result.getData().getImages() != null && !result.getData().getImages().isEmpty()) {
                String imageUrl = result.getData().getImages().get(0).getOriginalUrl();
                // The owner id is passed back unchanged in both callbacks.
                main.post(() -> callback.onSuccess(imageUrl, userId));
            } else {
                String message = result != null && result.resultMsg != null ? result.resultMsg
                        : MyApplication.getContext().getString(R.string.upload_failed);
                main.post(() -> callback.onFailure(message, userId));
            }
        }).start();
    }

    /** onSuccess(image address, owner's user id); onFailure(message, owner's user id). */
    public interface AdUploadCallback {
        void onSuccess(String url, String ownerId);

        void onFailure(String errMsg, String ownerId);
    }
}
