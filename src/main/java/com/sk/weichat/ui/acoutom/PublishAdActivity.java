/*
 * Lets the user write a titled rich-text ad and passes it to PublishAdEndActivity. The
 * RichControlView drives the RichEditor. Its image action opens the picker, the result comes back
 * through onActivityResult, and uploadImage sends the file and inserts the returned URL into the
 * editor. Its font-size action toggles a row of size buttons. The "next step" title button checks
 * that the title and the HTML content are both non-empty before starting PublishAdEndActivity. The
 * activity stays registered on EventBus from onCreate until onDestroy, and it finishes when a
 * String event carries its own class name.
 */
package com.sk.weichat.ui.acoutom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.player.RichControlView;
import com.quadania.player.RichEditor;
import com.sk.weichat.R;
import com.sk.weichat.LogUtil;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mucfile.ImageUploader;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.ImageUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ConfirmDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;

public class PublishAdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code handed to the image picker and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 2;
    private EditText titleEdit;
    private RichEditor contentEditor;
    private RichControlView controlView;
    private LinearLayout textSettingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_publish_ad);
        // Registered before any view setup and unregistered in onDestroy, so onCloseEvent can
        // arrive at any point in the activity's life.
        EventBus.getDefault().register(this);

        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The left button goes through onBackPressed, so it gets the same check for unsaved
        // content as the system back key.
        findViewById(R.id.iv_title_left).setOnClickListener(view -> onBackPressed());
        TextView right = findViewById(R.id.tv_title_right);
        right.setText(getString(R.string.next_step));
        right.setOnClickListener(this);
    }

    private void initViews() {
        titleEdit = findViewById(R.id.title);
        contentEditor = findViewById(R.id.content);
        controlView = findViewById(R.id.control);
        textSettingLayout = findViewById(R.id.text_setting);

        // setup control view
        controlView.setEditor(contentEditor);
        controlView.setControlListener(new RichControlView.ControlListener() {
            @Override
            public void onPickImage() {
                openImagePicker();
            }

            @Override
            public void onFontSizeClick() {
                if (textSettingLayout.getVisibility() == View.VISIBLE) {
                    textSettingLayout.setVisibility(View.GONE);
                } else {
                    textSettingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each child's tag must hold an integer font size. For example, a child tagged "18" sets
        // the editor to 18 and hides the row. A null or non-numeric tag throws when that child is
        // clicked.
        final int count = textSettingLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View textView = textSettingLayout.getChildAt(i);
            textView.setOnClickListener(v -> {
                int size = Integer.parseInt(v.getTag().toString());
                contentEditor.setEditorFontSize(size);
                textSettingLayout.setVisibility(View.GONE);
            });
        }
        contentEditor.setPadding(0, 0, 0, 0);// 输入框padding 置为0
        // The formatting toolbar is hidden while the title field has focus and shown again once it
        // loses focus.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                controlView.setVisibility(View.GONE);
            } else {
                controlView.setVisibility(View.VISIBLE);
            }
        });

        // setup font style
        contentEditor.setEditorFontSize(16);
        contentEditor.setTextColor(getResources().getColor(R.color.c_text_black));
        contentEditor.setPlaceholder("想说点什么");
        contentEditor.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                publish();
                break;
            default:
                break;
        }
    }

    private void openImagePicker() {
        ImageUtil.pickImage(this, REQUEST_PICK_IMAGE);
    }

    private void uploadImage(String path) {
        // A missing file is reported, logged and shown as a toast, and no upload starts.
        if (!new File(path).exists()) {
            FileUtil.reportMissing(path);
            LogUtil.unexpected();
            ToastUtil.showToast(this, R.string.image_not_found);
            return;
        }
        LoadingDialog.showLoading(PublishAdActivity.this);
        // The upload uses the current access token and user id. On success the image URL is
        // inserted into the editor; on failure only a generic error toast is shown. Both paths
        // close the loading dialog.
        ImageUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), new File(path), new ImageUploader.AdUploadCallback() {
            @Override
            public void onSuccess(String imageUrl, String message) {
                LoadingDialog.dismissLoading();
                contentEditor.insertImage(imageUrl, "");
            }

            @Override
            public void onFailure(String filePath, String error) {
                LoadingDialog.dismissLoading();
                ToastUtil.showErrorToast(PublishAdActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the request code is even checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // A result with no data URI shows an album-failure toast instead of starting an
                // upload.
                if (data == null || data.getData() == null) {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    return;
                }
                uploadImage(ImageUtil.getPath(PublishAdActivity.this, data.getData()));
                break;
        }
    }

    private void publish() {
        String content = contentEditor.getHtml();
        String title = titleEdit.getText().toString();
        // Both fields must be non-empty, though text made only of spaces still passes this check.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, getString(R.string.please_enter_the_full_content));
            return;
        }
        // This screen is not finished here; it closes later through onCloseEvent, when a posted
        // event names this class.
        startActivity(new Intent(this, PublishAdEndActivity.class)
                .putExtra("title", title)
                .putExtra("content", content));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCloseEvent(String className) {
        // Any String posted on the default bus reaches this method; class names other than this
        // one are ignored.
        if (PublishAdActivity.class.getName().equals(className)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If both title and body are empty, back closes the screen at once. Otherwise a confirm
        // dialog asks first, and only onConfirm finishes the activity.
        if (TextUtils.isEmpty(titleEdit.getText()) && TextUtils.isEmpty(contentEditor.getHtml())) {
            finish();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(PublishAdActivity.this);
        dialog.setContent(getString(R.string.app_name),
                getString(R.string.is_sure_exit_and_no_publish),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }
                });
        dialog.show();
    }
}
