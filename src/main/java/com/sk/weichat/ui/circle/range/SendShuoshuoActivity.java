/*
 * Lets the user write text and pick one file, then publishes a life-circle post. The picker's
 * result sets filePath. send() then either publishes the text alone, or first uploads the file on
 * a worker thread with MultipartUploader, reads the first originalUrl from the answer and returns
 * to the main thread to publish with it. Subclasses only change the post kind, the picker's MIME
 * type and the title. A loading dialog stays up from send() until the publish answer, an error or
 * a failed upload.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.MultipartUploader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ImageUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Publishing a post to the life circle: its text (at first the text handed in,
 * "browser_share_moments_content", e.g. a shared video's link) and a picked picture; the voice,
 * video and file screens pick their own kind of file. The picked file is uploaded, then the post
 * is published; the screen hands back the new post's id ("msg_id").
 */
public class SendShuoshuoActivity extends BaseActivity {
    /**
     * Path of the picked file, or null until a pick succeeds; a later pick replaces it.
     */
    private String filePath;

    /** The post's kind when a file is picked (2 picture, 3 voice, 4 video, 5 file). */
    protected int type() {
        return 2;
    }

    protected String mimeType() {
        return "image/*";
    }

    protected int title() {
        return R.string.send_shuoshuo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_shuoshuo);
        initTitleBar(getString(title()));
        ((TextView) findViewById(R.id.text_tv)).setText(getIntent().getStringExtra("browser_share_moments_content"));
        // Request code 1 is not checked in onActivityResult, so any returning result is taken as
        // the pick.
        findViewById(R.id.pick_tv).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType()), 1));
        findViewById(R.id.send_btn).setOnClickListener(v -> send());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Turns the content URI into a file path, used for the upload and for the name and
            // size sent with the post.
            filePath = ImageUtil.getPath(this, data.getData());
            ((TextView) findViewById(R.id.pick_tv)).setText(new File(filePath).getName());
        }
    }

    private void send() {
        String text = ((TextView) findViewById(R.id.text_tv)).getText().toString().trim();
        // Text made only of spaces counts as empty after the trim.
        if (TextUtils.isEmpty(text) && filePath == null) {
            ToastUtil.showToast(this, R.string.please_enter_the_full_content);
            return;
        }
        LoadingDialog.show(this);
        // With no file, the post is published at once as text only.
        if (filePath == null) {
            publish(text, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        params.put("validTime", "-1");
        Handler main = new Handler(Looper.getMainLooper());
        // The upload blocks, so it runs on a new thread, and UI work waits for main.post.
        new Thread(() -> {
            String answer = new MultipartUploader().upload(coreManager.getConfig().uploadUrl, params, Collections.singletonList(filePath));
            String url = null;
            // The answer's "data" object maps to arrays of uploaded-file entries. The first
            // non-empty array met gives its first entry's originalUrl, and later arrays are
            // skipped.
            JSONObject data = answer == null ? null : JSON.parseObject(answer).getJSONObject("data");
            for (Object files : data == null ? Collections.emptyList() : data.values()) {
                if (url == null && !((JSONArray) files).isEmpty()) {
                    url = ((JSONArray) files).getJSONObject(0).getString("originalUrl");
                }
            }
            // Copied into an effectively final local so the lambda can use it.
            String uploaded = url;
            main.post(() -> {
                // A failed request, a missing "data" or no originalUrl all end here.
                if (uploaded == null) {
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(this, R.string.upload_failed);
                } else {
                    publish(text, uploaded);
                }
            });
        }).start();
    }

    private void publish(String text, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Kind 1 for text alone, otherwise the subclass's kind: a picture post sends "2" and a
        // file post "5".
        params.put("type", String.valueOf(url == null ? 1 : type()));
        params.put("text", text);
        if (url != null) {
            params.put("url", url);
            // filePath is non-null whenever url is, since url only comes from uploading that file.
            params.put("fileName", new File(filePath).getName());
            params.put("size", String.valueOf(new File(filePath).length()));
        }
        HttpRequestBuilder.post().url(coreManager.getConfig().msgAddUrl).params(params).build().execute(new JsonResultCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingDialog.dismiss();
                // If the check fails, the screen stays open for another try.
                if (Result.checkSuccess(SendShuoshuoActivity.this, result)) {
                    setResult(RESULT_OK, new Intent().putExtra("msg_id", result.getData()));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(SendShuoshuoActivity.this);
            }
        });
    }
}
