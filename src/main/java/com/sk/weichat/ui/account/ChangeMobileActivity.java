/*
 * Lets the signed-in user replace the phone number on their account through three server calls
 * that must run in order. A picture code is loaded for the entered number. That picture code and
 * the number then request an SMS code. The SMS code and the number finally submit the change. The
 * steps share state through fields: areaCode comes from the saved preference or the prefix picker,
 * phone is captured only when an SMS code is requested, and countdown drives the Handler that
 * keeps the get-code button locked after a successful request.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sk.weichat.R;
import com.sk.weichat.bean.Code;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonResultCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.StringCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 更改登陆手机号
 */

public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Disabled while the change request is in flight and re-enabled on any failure, so a second
     * tap cannot send a duplicate request.
     */
    private Button submitButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText imageCodeEdit;
    private ImageView imageView;
    private TextView prefixView;
    private TextView getCodeView;
    /**
     * Filled from phoneEdit only when the get-code tap passes its checks. submitChange sends this
     * captured value, so it stays null until a code has been requested, and later edits to the
     * field are not sent.
     */
    private String phone;
    /**
     * Calling code without the plus sign, sent as its own parameter. It starts at 86, is replaced
     * by the saved "areCode" preference in initView, and is replaced again by the prefix picker in
     * onActivityResult.
     */
    private int areaCode = 86;
    /**
     * Seconds shown on the locked get-code button; the handler counts it down and puts it back to
     * 60 when the lock ends.
     */
    private int countdown = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        initView();
    }

    private void initView() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ChangeMobileActivity.this.finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_title_center);
        textView.setText(getString(R.string.modify_mobile));
        codeEdit = (EditText) findViewById(R.id.code_edit);
        getCodeView = (TextView) findViewById(R.id.get_code);
        imageCodeEdit = (EditText) findViewById(R.id.image_tv);
        imageView = (ImageView) findViewById(R.id.image_iv);
        getCodeView.setOnClickListener(this);
        prefixView = findViewById(R.id.tv_prefix);
        prefixView.setOnClickListener(this);
        // A saved preference overrides the default of 86.
        areaCode = PreferenceUtil.getInt(this, "areCode", areaCode);
        prefixView.setText("+" + areaCode);
        submitButton = (Button) findViewById(R.id.login_btn);
        submitButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        // The stored telephone carries the area code in front. It is stripped only when the number
        // starts with the current code, so with 86 and "8612345678" the field shows "12345678";
        // otherwise the full value is shown.
        String phoneNumber = coreManager.getSelf().getTelephone();
        String areaStr = String.valueOf(areaCode);
        if (phoneNumber.startsWith(areaStr)) {
            phoneNumber = phoneNumber.substring(areaStr.length());
        }
        phoneEdit.setText(phoneNumber);
        // Losing focus on the number field reloads the picture code for the number just typed, and
        // tapping the image fetches a fresh one.
        phoneEdit.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                requestImageCode();
            }
        });
        imageView.setOnClickListener(view -> requestImageCode());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                submitChange();
                break;
            case R.id.get_code:
                // Rejects an empty number or one shorter than 5 characters, then an empty trimmed
                // picture code; the SMS request is sent only when both checks pass.
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() < 5) {
                    ToastUtil.showToast(mContext, getString(R.string.phone_number_format_error));
                    return;
                }
                String imgCode = imageCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(imgCode)) {
                    ToastUtil.showToast(mContext, getString(R.string.tip_verification_code_empty));
                    return;
                }
                requestAuthCode(phone, imgCode);
                break;
            case R.id.tv_prefix:
                // onActivityResult does not check this request code; it reacts only to result code
                // 110.
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
            default:
                break;
        }
    }

    private void requestImageCode() {
        // When the config disables picture codes, nothing is loaded and the image stays empty.
        if (coreManager.getConfig().disableImageCode) {
            Log.d("mobile", "不能获取图形验证码");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(mContext, getString(R.string.tip_no_phone_number_get_v_code));
            return;
        }
        // The area code is concatenated with the trimmed number, so 86 and "12345678" become
        // "8612345678".
        Map<String, String> params = new HashMap<>();
        params.put("telephone", areaCode + phoneEdit.getText().toString().trim());
        HttpRequestBuilder.newBuilder()
                .url(coreManager.getConfig().imageCodeUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String s) {
                        // The body of the first request is ignored. After any response the image
                        // is loaded from the same URL with the telephone as a query string,
                        // rebuilt from the field's current text. Disk and memory caches are
                        // skipped so every load downloads a new image instead of showing the
                        // previous one.
                        String url = coreManager.getConfig().imageCodeUrl + "?telephone=" + areaCode
                                + phoneEdit.getText().toString().trim();
                        Glide.with(mContext).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                Toast.makeText(ChangeMobileActivity.this,
                                        R.string.tip_verification_code_load_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ChangeMobileActivity.this, R.string.tip_verification_code_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void submitChange() {
        // Checks the phone captured at the get-code step rather than the field. If no code was
        // ever requested, phone is null and the format-error toast is shown.
        if (TextUtils.isEmpty(phone) || phone.length() < 5) {
            ToastUtil.showToast(mContext, getString(R.string.phone_number_format_error));
            return;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, getString(R.string.please_input_auth_code));
            return;
        }

        changeMobile(phone, code);

    }

    /**
     * Runs the get-code lock on the main thread. Message 1 shows the remaining seconds,
     * decrements, and re-sends itself after one second. Once countdown drops below zero, message 2
     * restores the label, enables the button and resets countdown to 60. Starting from 60, the
     * button shows "60 S" down to "0 S", 61 ticks in all, and then unlocks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getCodeView.setEnabled(false);
                getCodeView.setText(countdown + " S");
                countdown--;
                if (countdown < 0) {
                    //计时器完成
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                getCodeView.setText(getString(R.string.Get_Verification_Code));
                getCodeView.setEnabled(true);
                countdown = 60;
            }
        }
    };

    private void requestAuthCode(String phone, String imgCode) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", phone);
        params.put("imgCode", imgCode);
        // isRegister and version are sent as fixed values; language is the two-letter code of the
        // device locale.
        params.put("isRegister", String.valueOf(0));
        params.put("version", "1");
        LoadingDialog.show(this);

        // 先让按钮，不可点击，避免用户着急 重复点击
        getCodeView.setEnabled(false);
        HttpRequestBuilder.newBuilder()
                .url(coreManager.getConfig().sendAuthCodeUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<Code>(Code.class) {
                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        LoadingDialog.dismiss();
                        // Result code 1 means the SMS was sent: the button stays disabled and the
                        // countdown starts. Any other code re-enables the button and shows the
                        // server message, or a generic error when the message is empty.
                        if (result.getResultCode() == 1) {
                            Log.e(TAG, "onResponse: verification code received");
                            getCodeView.setEnabled(false);

                            handler.sendEmptyMessage(1);
                        } else {
                            getCodeView.setEnabled(true);
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(ChangeMobileActivity.this, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(ChangeMobileActivity.this, getString(R.string.tip_server_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // A network failure only unlocks the button, so the user can ask again
                        // right away.
                        ToastUtil.showNetError(mContext);
                        getCodeView.setEnabled(true);
                    }
                });

    }

    private void changeMobile(String newPhone, String code) {
        Map<String, String> params = new HashMap<>();
        // Authenticates with the current session token. areaCode travels separately from newPhone,
        // which holds the number without its prefix.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("areaCode", String.valueOf(areaCode));
        params.put("newPhone", newPhone);
        params.put("verificationCode", code);
        LoadingDialog.show(this);
        // 先让按钮，不可点击，避免用户着急 重复点击
        submitButton.setEnabled(false);
        HttpRequestBuilder.newBuilder()
                .url(coreManager.getConfig().changePhoneUrl)
                .params(params)
                .build()
                .execute(new JsonResultCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingDialog.dismiss();
                        // Success closes the screen. Failure re-enables submit and shows the
                        // server message, or a generic error when that message is empty.
                        if (result.isSuccess()) {
                            ToastUtil.showToast(ChangeMobileActivity.this, getString(R.string.edit_success));
                            finish();
                        } else {
                            submitButton.setEnabled(true);
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(ChangeMobileActivity.this, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(ChangeMobileActivity.this, getString(R.string.tip_server_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        submitButton.setEnabled(true);
                        ToastUtil.showNetError(mContext);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 110 from the picker changes the prefix; any other result keeps the
        // current code. A missing extra falls back to 86.
        if (resultCode != 110) {
            return;
        }
        areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
        prefixView.setText("+" + areaCode);
    }
}
