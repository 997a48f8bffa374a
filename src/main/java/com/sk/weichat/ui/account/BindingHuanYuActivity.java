/*
 * Collects an account name and password, checks that both are filled in, and posts them with the
 * signed-in user's access token to the configured bind URL. The password is passed through
 * PasswordEncoder before it is sent. A loading dialog covers the request. On success the screen
 * closes, and on any failure it stays open with a toast.
 */
package com.sk.weichat.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PasswordEncoder;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BindingHuanYuActivity extends BaseActivity {
    private Button sureButton;
    private EditText accountEdit,passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_huan_yu);
        initViews();
    }

    private void initViews() {
        // The screen uses the title views from its own layout, iv_title_left and tv_title_center,
        // instead of the action bar.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.bind_huanyu));

        accountEdit = (EditText) findViewById(R.id.account_edt);
        passwordEdit = (EditText) findViewById(R.id.password_edt);
        sureButton = (Button) findViewById(R.id.sure);

        sureButton.setOnClickListener(v -> bindAccount());
    }

    private void bindAccount() {
        // TextUtils.isEmpty counts only null or zero length as empty, so whitespace-only input
        // passes this check and is sent as typed.
        if (!TextUtils.isEmpty(accountEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText())) {
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("huayuAccount", account);
            // The server gets the account text as typed under huayuAccount, but only the encoded
            // form of the password.
            params.put("password", PasswordEncoder.encode(password));
            LoadingDialog.showLoading(this);
            HttpRequestBuilder.post().url(coreManager.getConfig().bindHuanyuUrl).params(params).build()
                    .execute(new JsonResultCallback<String>(String.class) {
                        @Override
                        public void onResponse(ObjectResult<String> result) {
                            // Both callbacks dismiss the dialog first, so it is closed whatever
                            // the outcome.
                            LoadingDialog.dismissLoading();
                            if (result.isSuccess()) {
                                ToastUtil.showToast(BindingHuanYuActivity.this, getString(R.string.banded));
                                // Finishing returns to the screen that opened this one.
                                // BindingHuanYuListActivity reloads its list in onResume, so the
                                // new binding appears there.
                                finish();
                            } else {
                                // Prefers the server's own message and falls back to a generic
                                // error text when that message is null or empty.
                                if (!TextUtils.isEmpty(result.getResultMsg())) {
                                    ToastUtil.showToast(BindingHuanYuActivity.this, result.getResultMsg());
                                } else {
                                    ToastUtil.showToast(BindingHuanYuActivity.this, getString(R.string.tip_server_error));
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LoadingDialog.dismissLoading();
                            ToastUtil.showToast(context, e.getMessage());
                        }
                    });
        } else {
            ToastUtil.showToast(BindingHuanYuActivity.this, getString(R.string.bind_huanyu_null_tips));
        }
    }
}
