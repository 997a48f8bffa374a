/*
 * Changes the account password for a signed-in user, or serves as the forgot-password screen when
 * no signed-in phone number exists. initView picks the mode, sets the title and prefills the
 * number. A submit tap runs validateInput and then changePassword, which sends the number, the
 * area code and both passwords through PasswordEncoder. On success the user is logged out and sent
 * to a login screen. areaCode is shared with the prefix picker through onActivityResult.
 */
package com.sk.weichat.ui.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.data.cache.MessageCache;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkUtil;
import com.sk.weichat.helper.PasswordToggleHelper;
import com.sk.weichat.preferences.UserPreferences;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.DisplayUtil;
import com.sk.weichat.util.HtmlUtil;
import com.sk.weichat.util.PasswordEncoder;
import com.sk.weichat.util.PreferenceUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改密码和忘记密码用到
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button submitButton;
    private EditText phoneEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView prefixView;
    /**
     * Default 86, replaced by the saved "areCode" preference in initView and by the prefix picker;
     * sent alongside the telephone.
     */
    private int areaCode = 86;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ChangePasswordActivity.this.finish();
            }
        });
        TextView textView = findViewById(R.id.tv_title_center);
        prefixView = findViewById(R.id.tv_prefix);
        prefixView.setOnClickListener(this);
        areaCode = PreferenceUtil.getInt(this, "areCode", areaCode);
        prefixView.setText("+" + areaCode);
        submitButton = findViewById(R.id.login_btn);
        submitButton.setOnClickListener(this);
        phoneEdit = findViewById(R.id.phone_numer_edit);
        // Counts as signed in only when a current user exists and has a non-empty telephone. The
        // current areaCode is stripped from the stored number, so 86 and "8612345678" show
        // "12345678".
        if (coreManager.getSelf() != null && !TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
            // 已登录
            textView.setText(getString(R.string.change_password));
            String phoneNumber = coreManager.getSelf().getTelephone();
            String areaStr = String.valueOf(areaCode);
            if (phoneNumber.startsWith(areaStr)) {
                phoneNumber = phoneNumber.substring(areaStr.length());
            }
            phoneEdit.setText(phoneNumber);
        } else {
            // 未登录 忘记密码
            textView.setText(getString(R.string.forget_password));
            // In forgot mode the number is prefilled from the cached record of the last user id.
            // The prefix to strip comes straight from the saved "areCode" preference and becomes
            // "-1" when none is stored.
            String lastLoginUserId = UserPreferences.getInstance(this).getUserId("");
            if (!TextUtils.isEmpty(lastLoginUserId)) {
                User user = MessageCache.getInstance().getUser(lastLoginUserId);
                if (user != null && !TextUtils.isEmpty(user.getTelephone())) {
                    String phoneNumber = user.getTelephone();
                    String areaStr = String.valueOf(PreferenceUtil.getInt(this, "areCode", -1));
                    if (phoneNumber.startsWith(areaStr)) {
                        phoneNumber = phoneNumber.substring(areaStr.length());
                    }
                    phoneEdit.setText(phoneNumber);
                }
            }
        }
        oldPasswordEdit = findViewById(R.id.old_password_edit);
        PasswordToggleHelper.bind(oldPasswordEdit, (ToggleButton) findViewById(R.id.tbEyeOld));
        newPasswordEdit = findViewById(R.id.password_edit);
        PasswordToggleHelper.bind(newPasswordEdit, (ToggleButton) findViewById(R.id.tbEye));
        confirmPasswordEdit = findViewById(R.id.confirm_password_edit);
        PasswordToggleHelper.bind(confirmPasswordEdit, (ToggleButton) findViewById(R.id.tbEyeConfirm));


        // Only the three password fields get their left icons resized; the phone field is left as
        // laid out.
        List<EditText> list = new ArrayList<>();
        list.add(oldPasswordEdit);
        list.add(newPasswordEdit);
        list.add(confirmPasswordEdit);
        resizeLeftDrawables(list);

        phoneEdit.setHint(getString(R.string.hint_input_phone_number));
        newPasswordEdit.setHint(getString(R.string.please_input_new_password));
        confirmPasswordEdit.setHint(getString(R.string.please_confirm_new_password));
        submitButton.setText(getString(R.string.change_password));
    }

    /**
     * 重新调整EditText的左边图标大小
     */
    public void resizeLeftDrawables(List<EditText> list) {
        // Index 0 of getCompoundDrawables is the left icon. Its bounds are set to a 20dp square
        // and it is reapplied with setCompoundDrawables, which uses those bounds instead of the
        // intrinsic size. Fields without a left icon are skipped.
        for (int i = 0; i < list.size(); i++) {
            Drawable drawable = list.get(i).getCompoundDrawables()[0];
            if (drawable != null) {
                drawable.setBounds(0, 0, DisplayUtil.dipToPx(this, 20), DisplayUtil.dipToPx(this, 20)); // 此处调整图标大小
                list.get(i).setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // changePassword runs only after validateInput returns true; otherwise the field
                // errors it set stay visible.
                if (validateInput()) {
                    changePassword();
                }
                break;
            case R.id.tv_prefix:
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
            default:
                break;
        }
    }

    private void changePassword() {
        LoadingDialog.show(this);
        // Takes the number from the field at submit time. The number is trimmed, and so are both
        // passwords before they are encoded.
        String phoneNumber = phoneEdit.getText().toString().trim();
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // Sends the current session token, and both passwords only in the form returned by
        // PasswordEncoder.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("telephone", phoneNumber);
        params.put("areaCode", String.valueOf(areaCode));
        params.put("oldPassword", PasswordEncoder.encode(oldPassword));
        params.put("newPassword", PasswordEncoder.encode(newPassword));

        HttpRequestBuilder.newBuilder()
                .url(coreManager.getConfig().changePasswordUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingDialog.dismiss();
                        // Continues only when Result.checkSuccess passes. When signed in, it
                        // clears saved user preferences, sets userStatus to 1, logs out,
                        // disconnects, opens login history and broadcasts to an explicitly named
                        // receiver component. In forgot mode it opens the login screen. Both
                        // branches then close this screen.
                        if (Result.checkSuccess(ChangePasswordActivity.this, result)) {
                            Toast.makeText(ChangePasswordActivity.this, getString(R.string.update_sccuess), Toast.LENGTH_SHORT).show();
                            if (coreManager.getSelf() != null && !TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
                                UserPreferences.getInstance(mContext).clear();
                                MyApplication.getInstance().userStatus = 1;
                                coreManager.logout();
                                NetworkUtil.disconnect(mContext);
                                LoginHistoryActivity.start((Context) ChangePasswordActivity.this);
                                Intent intent = new Intent("com.client.im.action.broadcasttest.startActivity");
                                intent.setComponent(new ComponentName("com.client.im", "com.client.im.MyBroadcastReceiver"));
                                sendBroadcast(intent);

                            } else {
                                startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error only dismisses the dialog and shows a toast, so the user
                        // can retry from the same screen.
                        LoadingDialog.dismiss();
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.error_network), Toast
                                .LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Checks in order: the new password, then the confirmation, then whether they match. The first
     * failure focuses that field, sets its error and returns false. A trimmed length under 6
     * fails, so "abc12" with 5 characters is rejected. The phone and old password are not checked
     * here.
     */
    private boolean validateInput() {
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
            newPasswordEdit.requestFocus();
            newPasswordEdit.setError(HtmlUtil.fromResource(this, R.string.password_empty_error));
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
            confirmPasswordEdit.requestFocus();
            confirmPasswordEdit.setError(HtmlUtil.fromResource(this, R.string.confirm_password_empty_error));
            return false;
        }
        if (!confirmPassword.equals(newPassword)) {
            confirmPasswordEdit.requestFocus();
            confirmPasswordEdit.setError(HtmlUtil.fromResource(this, R.string.password_confirm_password_not_match));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 110 from the picker is accepted; a missing MOBILE_PREFIX extra falls
        // back to 86.
        if (resultCode != 110) {
            return;
        }
        areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
        prefixView.setText("+" + areaCode);
    }

}
