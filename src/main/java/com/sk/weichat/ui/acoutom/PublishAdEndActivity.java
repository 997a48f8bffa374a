/*
 * Last step of publishing an article-style ad. It takes the title and content from the launching
 * Intent, lets the user add a summary and a cover image, and posts everything to the publish
 * endpoint. The cover is chosen in pickCover. onActivityResult turns the picked Uri into a file
 * path, and uploadCover stores the returned server URL in coverUrl. publishAd refuses to send
 * until coverUrl is set. Preview builds an AdvertisementDetail from the same title and content and
 * opens AdDetailActivity without contacting the server.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.weichat.LogUtil;
import com.sk.weichat.R;
import com.sk.weichat.bean.BaseListData;
import com.sk.weichat.bean.advertisement.AdvertisementDetail;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.article.AdDetailActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mucfile.ImageUploader;
import com.sk.weichat.util.CountFormatter;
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

// 填写摘要、上传封面后发布广告
public class PublishAdEndActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the image picker's result; it only has to be
     * distinct among this activity's request codes.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 2;

    /**
     * Filled only from the launching Intent extras in initData, so each is null if the caller did
     * not put that extra.
     */
    private String title;
    private String content;
    /**
     * Null until an upload succeeds; publishAd requires it and onBackPressed checks it to decide
     * whether to confirm leaving.
     */
    private String coverUrl;

    private EditText summaryEdit;
    private ImageView coverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_publish_ad_end);


        // initViews runs before initData, so title and content are still null while the views are
        // set up; initViews does not read them.
        initViews();
        initData();
    }

    private void initViews() {
        // The layout has its own title bar with back, preview and publish controls, so the action
        // bar is hidden whenever one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView titleLeft = (TextView) findViewById(R.id.tv_title_right_left);
        TextView titleRight = (TextView) findViewById(R.id.tv_title_right);
        TextView username = (TextView) findViewById(R.id.name);
        summaryEdit = (EditText) findViewById(R.id.summary);

        // Shows the current user's nickname as the publisher, the same value previewAd and
        // publishAd use.
        username.setText(coreManager.getSelf().getNickName());

        coverView = (ImageView) findViewById(R.id.cover);

        titleLeft.setText(getString(R.string.preview));
        titleRight.setText(getString(R.string.btn_public));

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
    }

    @Override
    public void onClick(View v) {
        // Only the preview text, the publish text and the cover image are given this listener in
        // initViews; the back icon uses its own lambda.
        switch (v.getId()) {
            case R.id.tv_title_right_left:
                previewAd();
                break;
            case R.id.tv_title_right:
                publishAd();
                break;
            case R.id.cover:
                pickCover();
                break;
        }
    }

    // 预览广告
    private void previewAd() {
        // The preview gets the raw content, while publishAd passes content through
        // CountFormatter.format first; no summary or cover is set on the preview object.
        AdvertisementDetail advertisementDetail = new AdvertisementDetail();
        advertisementDetail.setContent(content);
        advertisementDetail.setTitle(title);
        advertisementDetail.setPublisherName(coreManager.getSelf().getNickName());
        // 跳转到预览页
        startActivity(new Intent(PublishAdEndActivity.this, AdDetailActivity.class).putExtra("info", advertisementDetail));
    }

    // 选择封面图片
    private void pickCover() {
        // The picked image comes back in onActivityResult under REQUEST_CODE_PICK_IMAGE.
        ImageUtil.pickImage(this, REQUEST_CODE_PICK_IMAGE);
    }

    // 上传封面图
    private void uploadCover(String path) {
        File file = new File(path);
        // If the path does not point to an existing file, it is logged and reported and no upload
        // starts, so coverUrl keeps any earlier value.
        if (!file.exists()) {
            FileUtil.logMissing(path);
            LogUtil.reportUnexpected();
            ToastUtil.showToast(this, R.string.image_not_found);
            return;
        }

        // Both upload callbacks dismiss this dialog, so it is cleared whether the upload succeeds
        // or fails.
        LoadingDialog.show(this);

        ImageUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), new File(path),
                new ImageUploader.AdUploadCallback() {
                    @Override
                    public void onSuccess(String imgUrl, String ownerId) {
                        LoadingDialog.dismiss();
                        // A later successful upload replaces the earlier one, so publishAd always
                        // sends the most recent cover.
                        coverUrl = imgUrl;
                        Glide.with(PublishAdEndActivity.this).load(coverUrl).centerCrop().into(coverView);
                    }

                    @Override
                    public void onFailure(String errMsg, String ownerId) {
                        LoadingDialog.dismiss();
                        // On failure coverUrl is left as it was, so a cover uploaded earlier still
                        // counts.
                        ToastUtil.showToast(PublishAdEndActivity.this, errMsg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns silently and keeps any cover already uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // A successful result that carries no Uri is treated as a picker failure.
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

    // 提交广告
    private void publishAd() {
        // Only the cover is required here; the summary may be empty.
        if (TextUtils.isEmpty(coverUrl)) {
            ToastUtil.showToast(this, getString(R.string.please_upload_the_cover_picture));
            return;
        }

        // An empty summary is sent as an empty string, not left out of the parameters.
        String summary = TextUtils.isEmpty(summaryEdit.getText()) ? "" : summaryEdit.getText().toString();

        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", CountFormatter.format(content));
        params.put("summary", summary);
        // This screen sends type 0; the external-link screen sends 2 and the video screen sends 1.
        params.put("type", String.valueOf(0));
        params.put("publisherId", coreManager.getSelf().getUserId());
        params.put("publisherName", coreManager.getSelf().getNickName());
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("mainImg",coverUrl);

        // Posts to the configured publishAdUrl. Both callbacks dismiss the dialog shown above
        // before doing anything else.
        HttpRequestBuilder
                .request()
                .url(coreManager.getConfig().publishAdUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<BaseListData>(BaseListData.class) {
                    @Override
                    public void onResponse(ObjectResult<BaseListData> result) {
                        LoadingDialog.dismiss();
                        if (result.isSuccess()) {
                            // The activity finishes first, then the PublishAdActivity class name
                            // is posted as a String event on the default EventBus.
                            finish();
                            EventBus.getDefault().post(PublishAdActivity.class.getName());
                        } else {
                            ToastUtil.showToast(PublishAdEndActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(PublishAdEndActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when there is no summary text and no uploaded cover; the title and
        // content from the Intent are not checked.
        if (TextUtils.isEmpty(summaryEdit.getText()) && TextUtils.isEmpty(coverUrl)) {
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
                            // onCancel is empty, so cancelling keeps the user on this screen with
                            // their input intact.
                            finish();
                        }
                    });
            confirmDialog.show();
        }
    }
}
