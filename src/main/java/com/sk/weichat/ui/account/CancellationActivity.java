/*
 * Lets the signed-in user change the account's phone number by confirming an SMS code. The phone
 * field starts with the current number, with a leading area code removed. Leaving that field or
 * tapping the image reloads a picture code, which must be typed in before get_code asks the server
 * to send an SMS code. A successful send starts a 60-second countdown on countdownHandler that
 * keeps get_code disabled. Submit then sends the area code, the phone number copied when get_code
 * was tapped, and the typed SMS code to changePhoneUrl, and the screen closes on success.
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

public class CancellationActivity extends BaseActivity implements View.OnClickListener {
    //注册的手机号码
    private EditText phoneEdit;
    //获取验证码
    private TextView getCodeView;
    //图形验证码
    private EditText imageCodeEdit;
    private ImageView imageCodeView;
    // 完成
    private Button submitButton;
    //手机前缀
    private TextView prefixView;
    //输入的手机号码
    private String phone;
    //输入的验证码
    private EditText authCodeEdit;
    //默认区号
    private int areaCode = 86;
    //获取验证码倒计时
    private int countdown = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_user);
        initViews();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.can_user));

        authCodeEdit = (EditText) findViewById(R.id.code_edit);
        getCodeView = (TextView) findViewById(R.id.get_code);
        imageCodeEdit = (EditText) findViewById(R.id.image_tv);
        imageCodeView = (ImageView) findViewById(R.id.image_iv);
        getCodeView.setOnClickListener(this);
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        prefixView.setOnClickListener(this);

        // The saved key is spelled areCode, and the current value of 86 is the fallback when
        // nothing is saved.
        areaCode = PreferenceUtil.getInt(this, "areCode", areaCode);
        prefixView.setText("+" + areaCode);

        submitButton = (Button) findViewById(R.id.login_btn);
        submitButton.setOnClickListener(this);


        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        String phone = coreManager.getSelf().getTelephone();
        String prefix = String.valueOf(areaCode);
        // The stored number includes the area code, so it is stripped for display. Example:
        // areaCode 86 and 8612345678901 give 12345678901. A number that does not start with the
        // prefix is shown whole.
        if (phone.startsWith(prefix)) {
            phone = phone.substring(prefix.length());
        }
        phoneEdit.setText(phone);
        // Losing focus reloads the picture code, because the image request is keyed on the number
        // just typed.
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                refreshImageCode();
            }
        });
        imageCodeView.setOnClickListener(v -> refreshImageCode());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code:
                // This is the only place the field text is copied into the phone member, and
                // checkAuthCode and changePhone use that copy. A number edited after requesting
                // the code is therefore not what gets submitted.
                phone = phoneEdit.getText().toString();
                // Anything shorter than 5 characters counts as malformed. No other format check is
                // made.
                if (TextUtils.isEmpty(phone) || phone.length() < 5) {
                    ToastUtil.showToast(context, getString(R.string.phone_number_format_error));
                    return;
                }
                String imgCode = imageCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(imgCode)) {
                    ToastUtil.showToast(context, getString(R.string.tip_verification_code_empty));
                    return;
                } else {
                    requestAuthCode(phone, imgCode);
                }
                break;
            case R.id.login_btn:
                checkAuthCode();
                break;
            case R.id.tv_prefix:
                // Request code 11123 is not checked on return, because onActivityResult reacts
                // only to result code 110.
                Intent intent = new Intent(this, SelectPrefixActivity.class);
                startActivityForResult(intent, 11123);
            default:

        }
    }

    private void refreshImageCode() {
        if (coreManager.getConfig().imageCodeDisabled) {
            Log.d("mobile", "不能获取图形验证码");
            return;
        }

        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(context, getString(R.string.tip_no_phone_number_get_v_code));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The area code is prepended to the number. Example: 86 and 123456 give
        // telephone=86123456.
        params.put("telephone", areaCode + phoneEdit.getText().toString().trim());
        HttpRequestBuilder.get().url(coreManager.getConfig().imageCodeUrl).params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(CancellationActivity.this, R.string.tip_verification_code_load_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String str) {
                // The body of the first GET is ignored. The image itself is fetched by Glide from
                // the same URL with both memory and disk caching off, so each refresh shows a new
                // picture even though the URL repeats.
                String url = coreManager.getConfig().imageCodeUrl + "?telephone=" + areaCode + phoneEdit.getText().toString().trim();
                Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        imageCodeView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Toast.makeText(CancellationActivity.this, R.string.tip_verification_code_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 校验验证码
     */
    private void checkAuthCode() {
        // phone is the copy taken when get_code was tapped. If get_code was never tapped on this
        // screen, phone is null and this check fails with the format error.
        if (TextUtils.isEmpty(phone) || phone.length() < 5) {
            ToastUtil.showToast(context, getString(R.string.phone_number_format_error));
            return;
        }
        String verificationCode = authCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(context, getString(R.string.please_input_auth_code));
        } else {
            changePhone(phone, verificationCode);
        }
    }

    /**
     * 获取验证码请求
     */
    private void requestAuthCode(String phone, String imgCode) {
        Map<String, String> params = new HashMap<>();
        // The device language and the typed picture code go with the request. isRegister and
        // version are fixed values.
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", phone);
        params.put("imgCode", imgCode);
        params.put("isRegister", String.valueOf(0));
        params.put("version", "1");

        LoadingDialog.showLoading(this);
        // Disabled for the whole request so repeated taps cannot send several SMS requests. It is
        // re-enabled only on failure; after a success the countdown keeps it off.
        getCodeView.setEnabled(false);

        HttpRequestBuilder.get().url(coreManager.getConfig().sendAuthCodeUrl).params(params).build().execute(new JsonResultCallback<Code>(Code.class) {

            @Override
            public void onResponse(ObjectResult<Code> result) {

                LoadingDialog.dismissLoading();
                // Success here is judged by result code 1, unlike changePhone, which uses
                // isSuccess.
                if (result.getResultCode() == 1) {
                    Log.e(tag, "onResponse: verification code received");
                    getCodeView.setEnabled(false);
                    countdownHandler.sendEmptyMessage(1);
                } else {
                    getCodeView.setEnabled(true);
                    if (!TextUtils.isEmpty(result.getResultMsg())) {
                        ToastUtil.showToast(CancellationActivity.this, result.getResultMsg());
                    } else {
                        ToastUtil.showToast(CancellationActivity.this, getString(R.string.tip_server_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                ToastUtil.showNetworkError(context);
                getCodeView.setEnabled(true);
            }
        });
    }

    /**
     * 换绑手机号
     */
    private void changePhone(String newPhone, String verificationCode) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("areaCode", String.valueOf(areaCode));
        params.put("newPhone", newPhone);
        params.put("verificationCode", verificationCode);
        LoadingDialog.showLoading(this);
        // Disabled to block duplicate submits, and re-enabled only if the request fails. On
        // success the screen closes instead.
        submitButton.setEnabled(false);

        // The number goes out as newPhone without the area code, which is sent separately as
        // areaCode.
        HttpRequestBuilder.get().url(coreManager.getConfig().changePhoneUrl).params(params).build().execute(new JsonResultCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {

                LoadingDialog.dismissLoading();
                if (result.isSuccess()) {
                    ToastUtil.showToast(CancellationActivity.this, getString(R.string.edit_success));
                    finish();
                } else {
                    submitButton.setEnabled(true);
                    if (!TextUtils.isEmpty(result.getResultMsg())) {
                        ToastUtil.showToast(CancellationActivity.this, result.getResultMsg());
                    } else {
                        ToastUtil.showToast(CancellationActivity.this, getString(R.string.tip_server_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissLoading();
                submitButton.setEnabled(true);
                ToastUtil.showNetworkError(context);
            }
        });
    }


    /**
     * 获取验证码,60秒后才能点击
     */
    private Handler countdownHandler = new Handler() {
        // Message 1 shows the current count, decrements it and reposts itself after 1000 ms. Once
        // the count drops below zero, message 2 restores the label, enables get_code and resets
        // the count. Starting from 60, the label reads 60 S down to 0 S over about 60 seconds,
        // then switches back at once.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                getCodeView.setEnabled(false);
                getCodeView.setText(countdown + " S");
                countdown--;
                if (countdown < 0) {
                    countdownHandler.sendEmptyMessage(2);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                getCodeView.setText(getString(R.string.Get_Verification_Code));
                getCodeView.setEnabled(true);
                countdown = 60;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 110 carries a prefix. Any other result, such as the RESULT_CANCELED
        // sent on a back press, leaves the area code unchanged.
        if (resultCode != 110) {
            return;
        }
        // MOBILE_PREFIX falls back to 86 when the extra is missing. Every later request from this
        // screen uses the new value.
        areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
        prefixView.setText("+" + areaCode);
    }
}
