/*
 * Publishes a video ad. The user picks a local video, enters a summary and a link, and can switch
 * on a custom cover. When publish is pressed, onClick validates the form, then VideoUploadTask
 * saves the video's thumbnail to a file and uploads the video and thumbnail in one multipart
 * request on a background thread. On success the task records videoUrl and defaultCoverUrl and
 * calls submitAd, which posts the ad with type 1. The video picker result sets videoPath,
 * videoLength, videoId and the thumbnail bitmap, and the upload task reads them later. The cover
 * upload fills coverUrl the same way as on the other ad screens.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sk.weichat.LogUtil;
import com.sk.weichat.R;
import com.sk.weichat.bean.BaseListData;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.VideoFile;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.MultipartUploader;
import com.sk.weichat.helper.NetworkUtil;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.LocalVideoActivity;
import com.sk.weichat.ui.mucfile.ImageUploader;
import com.sk.weichat.util.BitmapUtil;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.ImageUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;
import com.sk.weichat.view.layout.Rectangle2r1CardView;
import com.suke.widget.SwitchButton;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PublishVideoAdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes are kept distinct so onActivityResult can tell the image picker result
     * from the video picker result.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
    private static final int REQUEST_CODE_PICK_VIDEO = 200;

    private EditText summaryEdit;
    private EditText linkEdit;

    /**
     * Server URL of a user-uploaded cover. It is null until uploadCover succeeds and is used only
     * while the switch is on.
     */
    private String coverUrl;
    /**
     * Taken by VideoUploadTask from the first entry in the upload result's images. It stays null,
     * or keeps a value from an earlier run, when no images come back.
     */
    private String defaultCoverUrl;
    private ImageView coverView;
    private Button publishButton;
    private ImageView videoView;

    private Rectangle2r1CardView addCoverLayout;

    private SwitchButton addCoverSwitch;

    /**
     * Set only by VideoUploadTask when the upload succeeds, just before it calls submitAd.
     */
    private String videoUrl;
    /**
     * Path of the picked video. It is set only after the file is confirmed to exist, and it is
     * what VideoUploadTask uploads.
     */
    private String videoPath;
    /**
     * Bitmap returned by AvatarLoader when a video is picked. VideoUploadTask saves it to a file
     * for upload, and onDestroy recycles it.
     */
    private Bitmap thumbnail;

    /**
     * Length reported by the video picker. Publishing is refused while it is 0 or less, and it is
     * copied onto the uploaded video entry.
     */
    private long videoLength;
    private int videoId; // 记住已经选过的视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_publish_video_ad);

        setActionBarTitle(getString(R.string.video_ad_publish));
        initViews();
    }

    // 初始化控件
    private void initViews() {
        summaryEdit = (EditText) findViewById(R.id.ad_summary);
        linkEdit = (EditText) findViewById(R.id.ad_link);
        coverView = (ImageView) findViewById(R.id.cover);
        publishButton = (Button) findViewById(R.id.publish);
        videoView = (ImageView) findViewById(R.id.video_iv);

        // The cover area starts in whatever state the layout gives it; this listener only reacts
        // to later changes.
        addCoverSwitch = (SwitchButton) findViewById(R.id.add_cover_switch);
        addCoverLayout = (Rectangle2r1CardView) findViewById(R.id.add_cover_lyt);

        publishButton.setOnClickListener(this);

        coverView.setOnClickListener(this);
        videoView.setOnClickListener(this);

        // Hiding the cover area does not clear coverUrl. A cover uploaded earlier is sent again
        // once the switch is turned back on.
        addCoverSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                addCoverLayout.setVisibility(View.VISIBLE);
            } else {
                addCoverLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: both text fields, then a picked video with a positive length, then
        // a cover only if the switch is on. The first failing check shows its message and stops.
        if (v.getId() == R.id.publish) {
            if (TextUtils.isEmpty(summaryEdit.getText()) || TextUtils.isEmpty(linkEdit.getText())) {
                ToastUtil.showToast(this, getString(R.string.please_enter_the_full_content));
                return;
            }
            if (TextUtils.isEmpty(videoPath) || videoLength <= 0) {
                Toast.makeText(this, getString(R.string.add_file), Toast.LENGTH_SHORT).show();
                return;
            }
            if (addCoverSwitch.isChecked() && TextUtils.isEmpty(coverUrl)) {
                ToastUtil.showToast(this, getString(R.string.please_upload_the_cover_picture));
                return;
            }
            // 开始异步上传视频,上传完成后自动提交广告
            new VideoUploadTask().execute();
        } else if (v.getId() == R.id.cover) {
            pickCover();
        } else if (v.getId() == R.id.video_iv) {
            // Opens LocalVideoActivity with action 1 and single selection; the chosen video comes
            // back as a JSON list under "video_list".
            Intent intent = new Intent(PublishVideoAdActivity.this, LocalVideoActivity.class);
            intent.putExtra("action", 1);
            intent.putExtra("multi_select", false);
            // videoId keeps its default of 0 until a video is picked, so select_id is only passed
            // on later picks.
            if (videoId != 0) {
                intent.putExtra("select_id", videoId);
            }
            startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
        }
    }

    // 选择封面
    private void pickCover() {
        ImageUtil.pickImage(this, REQUEST_CODE_PICK_IMAGE);
    }


    //上传封面图片
    private void uploadCover(String path) {
        // A path that no longer points to a file is logged and reported, and no upload starts.
        File file = new File(path);
        if (!file.exists()) {
            FileUtil.logMissing(path);
            LogUtil.reportUnexpected();
            ToastUtil.showToast(this, R.string.image_not_found);
            return;
        }

        LoadingDialog.show(this);

        ImageUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), new File(path),
                new ImageUploader.AdUploadCallback() {
                    @Override
                    public void onSuccess(String imgUrl, String ownerId) {
                        LoadingDialog.dismiss();
                        // The newest successful upload replaces coverUrl; on failure the old value
                        // stays.
                        coverUrl = imgUrl;
                        Glide.with(PublishVideoAdActivity.this).load(coverUrl).centerCrop().into(coverView);
                    }

                    @Override
                    public void onFailure(String errMsg, String ownerId) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(PublishVideoAdActivity.this, errMsg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick of either kind returns without changing the current selection.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // A successful image result without a Uri is reported as an album failure.
                if (data == null || data.getData() == null) {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    return;
                }

                String path = ImageUtil.getImagePath(this, data.getData());
                uploadCover(path);
                break;
            case REQUEST_CODE_PICK_VIDEO:
                // A video result without data is ignored silently, unlike the image branch, which
                // shows a toast.
                if (data == null) {
                    return;
                }
                String videoSelectList = data.getStringExtra("video_list");

                // Only the first VideoFile in the parsed list is used; a null or empty list is
                // reported as unexpected and nothing changes.
                List<VideoFile> videoFileList = JSON.parseArray(videoSelectList, VideoFile.class);
                if (videoFileList == null || videoFileList.size() == 0) {
                    LogUtil.reportUnexpected();
                    return;
                }

                VideoFile videoFile = videoFileList.get(0);


                String videoFilePath = videoFile.getFilePath();
                // An empty path or a file that does not exist leaves the previous video selected.
                if (TextUtils.isEmpty(videoFilePath)) {
                    ToastUtil.showToast(this, R.string.select_failed);
                    return;
                }
                File file = new File(videoFilePath);
                if (!file.exists()) {
                    ToastUtil.showToast(this, R.string.select_failed);
                    return;
                }
                // The fields are assigned only after the file checks pass. For example, picking a
                // deleted file keeps the old videoPath, thumbnail, videoLength and videoId.
                videoPath = videoFilePath;
                thumbnail = AvatarLoader.getInstance().displayVideoThumb(videoPath, videoView);

                videoLength = videoFile.getFileLength();
                videoId = videoFile.get_id();
                break;
        }
    }

    // 提交广告内容
    private void submitAd() {
        // Called only from onPostExecute after the upload returns code 4, so videoUrl is already
        // set.
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        // The uploaded video URL goes in content, and the typed link is sent separately as
        // outlink.
        params.put("content", videoUrl);
        params.put("outlink", linkEdit.getText().toString());
        // An uploaded cover takes precedence while the cover switch is on. Otherwise the server URL
        // of the uploaded thumbnail is sent.
        params.put("mainImg", coverUrl == null || !addCoverSwitch.isChecked() ? defaultCoverUrl : coverUrl);
        params.put("summary", summaryEdit.getText().toString());
        // Type 1 is this screen's value; the article screen sends 0 and the external-link screen
        // sends 2.
        params.put("type", String.valueOf(1));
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
                            ToastUtil.showToast(PublishVideoAdActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(PublishVideoAdActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Leaving skips the dialog only when all four inputs are empty: summary, link, uploaded
        // cover and picked video.
        if (TextUtils.isEmpty(summaryEdit.getText()) && TextUtils.isEmpty(linkEdit.getText())
                && TextUtils.isEmpty(coverUrl) && TextUtils.isEmpty(videoPath)) {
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
                            finish();
                        }
                    });
            confirmDialog.show();
        }
    }

    /**
     * doInBackground returns a status code to onPostExecute: 1 means no network, 2 means no video
     * path, 3 means the thumbnail save or any upload step failed, and 4 means success with
     * videoUrl set.
     */
    private class VideoUploadTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute for codes 1 to 3; for code 4 it is left up
            // while submitAd runs, and submitAd's callbacks dismiss it.
            LoadingDialog.show(PublishVideoAdActivity.this);
        }


        @Override
        protected Integer doInBackground(Void... arg0) {
            // The network check runs first, so an offline device gets code 1 even when no video is
            // picked.
            if (!NetworkUtil.isAvailable()) {
                return 1;
            }

            if (TextUtils.isEmpty(videoPath)) {
                return 2;
            }

            // Writes the thumbnail to a new media file so it can go in the same multipart request
            // as the video; a failed save returns 3.
            String imgAddress = ImageUtil.createMediaFile((Context) PublishVideoAdActivity.this, 1).getPath();
            if (!BitmapUtil.saveBitmap(thumbnail, imgAddress)) {
                return 3;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            params.put("validTime", -1 + "");
            List<String> list = new ArrayList<>();
            // The video is first in the upload list and the thumbnail file second.
            list.add(videoPath);
            if (!TextUtils.isEmpty(imgAddress)) {
                list.add(imgAddress);
            }
            String uploadResult = new MultipartUploader().upload(coreManager.getConfig().uploadUrl,
                    params, list);
            // An empty response body counts as an upload failure.
            if (TextUtils.isEmpty(uploadResult)) {
                return 3;
            } else {
                UploadFileResult result = JSON.parseObject(uploadResult, UploadFileResult.class);
                // ResultParser.defaultParser decides whether the response counts as a success;
                // when it returns false, the task returns 3.
                if (ResultParser.defaultParser(PublishVideoAdActivity.this, result, true)) {
                    // Every file must upload: the success count has to equal the total. For
                    // example, 1 of 2 returns 3.
                    if (result.getSuccess() != result.getTotal()) {
                        return 3;
                    } else {
                        if (result.getData() != null) {
                            UploadFileResult.Data data = result.getData();
                            if (data.getVideos() != null && data.getVideos().size() > 0) {
                                // Trims the video list to its first entry; with 3 entries, the
                                // last two are removed one at a time.
                                while (data.getVideos().size() > 1) {
                                    data.getVideos().remove(data.getVideos().size() - 1);
                                }
                                // The first video entry takes the local file size and the picker's
                                // length before its URL is read.
                                data.getVideos().get(0).setSize(new File(videoPath).length());
                                data.getVideos().get(0).setLength(videoLength);
                                videoUrl = data.getVideos().get(0).getOriginalUrl();
                                // The default cover is set only when images come back; otherwise
                                // defaultCoverUrl keeps its previous value.
                                if (data.getImages() != null && data.getImages().size() > 0) {
                                    defaultCoverUrl = data.getImages().get(0).getOriginalUrl();
                                }
                                return 4;
                            } else {
                                return 3;
                            }
                        } else {
                            return 3;
                        }
                    }
                } else {
                    return 3;
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the dialog and toast calls here are made
            // from the UI thread.
            if (result == 1) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(PublishVideoAdActivity.this);
            } else if (result == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PublishVideoAdActivity.this, getString(R.string.alert_not_have_file));
            } else if (result == 3) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(PublishVideoAdActivity.this, R.string.upload_failed);
            } else {
                // doInBackground only returns 1 to 4, so this branch handles code 4 and starts the
                // publish request.
                submitAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmap from the last video pick and clears the field before the base class
        // tears down.
        if (thumbnail != null) {
            thumbnail.recycle();
        }
        thumbnail = null;
        super.onDestroy();
    }
}
