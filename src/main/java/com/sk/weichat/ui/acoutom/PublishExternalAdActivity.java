/*
 * Publishes an external-link ad. The user enters a summary and a link and uploads a cover image,
 * and the three values are posted to the same publishAdUrl the other ad screens use, with type 2.
 * onClick checks the two text fields before submitAd checks coverUrl, so both checks must pass
 * before the request starts. The cover is chosen in pickCover, onActivityResult turns it into a
 * file path, and uploadCover fills coverUrl with the server URL. A successful publish finishes the
 * screen and posts an EventBus event, and pressing back asks for confirmation if anything has been
 * entered.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.LogUtil;
import com.sk.weichat.R;
import com.sk.weichat.bean.BaseListData;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mucfile.ImageUploader;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.ImageUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 外链广告发布
 */
public class PublishExternalAdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only request code this activity handles, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;

    private Button publishButton;
    private EditText summaryEdit;
    private EditText linkEdit;

    /**
     * Null until uploadCover succeeds; submitAd requires it and onBackPressed checks it.
     */
    private String coverUrl;
    private ImageView coverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_publish_external_ad);

        // Unlike the article-ad end screen, this screen keeps the action bar and sets its title.
        setActionBarTitle(getString(R.string.external_link_ad_publish));
        initViews();
    }

    // 初始化控件
    private void initViews() {
        summaryEdit = (EditText) findViewById(R.id.ad_summary);
        linkEdit = (EditText) findViewById(R.id.ad_link);
        coverView = (ImageView) findViewById(R.id.cover);
        publishButton = (Button) findViewById(R.id.publish);
        publishButton.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish) {
            // The text fields are checked first and the cover later in submitAd, so a fully empty
            // form shows the "enter full content" message rather than the cover message.
            if (TextUtils.isEmpty(summaryEdit.getText()) || TextUtils.isEmpty(linkEdit.getText())) {
                ToastUtil.showToast(this, getString(R.string.please_enter_the_full_content));
                return;
            }
            submitAd();
        } else if (v.getId() == R.id.cover) {
            pickCover();
        }
    }

    // 选择封面
    private void pickCover() {
        ImageUtil.pickImage(this, REQUEST_CODE_PICK_IMAGE);
    }

    //上传图片
    private void uploadCover(String path) {
        File file = new File(path);
        // A path that no longer points to a file is logged and reported, and no upload starts.
        if (!file.exists()) {
            FileUtil.logMissing(path);
            LogUtil.reportUnexpected();
            ToastUtil.showToast(this, R.string.image_not_found);
            return;
        }

        // Each upload callback dismisses this dialog.
        LoadingDialog.show(this);

        ImageUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), new File(path),
                new ImageUploader.AdUploadCallback() {
                    @Override
                    public void onSuccess(String imgUrl, String ownerId) {
                        LoadingDialog.dismiss();
                        // Each successful upload overwrites coverUrl, so only the latest cover is
                        // sent.
                        coverUrl = imgUrl;
                        Glide.with(PublishExternalAdActivity.this).load(coverUrl).centerCrop().into(coverView);
                    }

                    @Override
                    public void onFailure(String errMsg, String ownerId) {
                        LoadingDialog.dismiss();
                        // A failed upload leaves coverUrl unchanged, so an earlier cover is kept.
                        ToastUtil.showToast(PublishExternalAdActivity.this, errMsg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored without a message.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // A successful result without a Uri is reported as an album failure.
                if (data == null || data.getData() == null) {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    return;
                }

                String path = ImageUtil.getImagePath(this, data.getData());
                uploadCover(path);
                break;

            default:
                break;
        }
    }

    // 提交广告内容
    private void submitAd() {
        // Both text fields have already been checked in onClick, so the cover is the only thing
        // checked here.
        if (TextUtils.isEmpty(coverUrl)) {
            ToastUtil.showToast(this, getString(R.string.please_upload_the_cover_picture));
            return;
        }
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        // The link text goes in content. The video screen sends its link as outlink and the video
        // URL as content instead.
        params.put("content", linkEdit.getText().toString());
        params.put("mainImg",coverUrl);
        params.put("summary", summaryEdit.getText().toString());
        // Type 2 is this screen's value; the article screen sends 0 and the video screen sends 1.
        params.put("type", String.valueOf(2));
        // publisherName is not sent here, while the article-ad screen sends it.
        params.put("publisherId", coreManager.getSelf().getUserId());
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder
                .request()
                .url(coreManager.getConfig().publishAdUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<BaseListData>(BaseListData.class) {
                    @Override
                    public void onResponse(ObjectResult<BaseListData> result) {
                        LoadingDialog.dismiss();
                        // On success the screen closes, then the PublishAdActivity class name is
                        // posted as a String event.
                        if (result.isSuccess()) {
                            finish();
                            EventBus.getDefault().post(PublishAdActivity.class.getName());
                        } else {
                            ToastUtil.showToast(PublishExternalAdActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(PublishExternalAdActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // All three inputs must be empty to skip the confirmation dialog.
        if (TextUtils.isEmpty(summaryEdit.getText()) && TextUtils.isEmpty(linkEdit.getText())
                && TextUtils.isEmpty(coverUrl)) {
            finish();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContent(getString(R.string.app_name), getString(R.string.is_sure_exit_and_no_publish),
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Only confirming closes the screen; onCancel is empty.
                            finish();
                        }
                    });
            confirmDialog.show();
        }
    }
}
