package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Signing in again after the session ended; sign-in is not part of this app part, so the
 * plainest screen that says where the user is.
 */
public class LoginHistoryActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_plain);
        initTitleBar(getString(R.string.login_again));
    }
}
