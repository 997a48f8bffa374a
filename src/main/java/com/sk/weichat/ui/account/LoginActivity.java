package com.sk.weichat.ui.account;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Sign-in is not part of this app part: the plainest screen that says where the user is.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_plain);
        initTitleBar(getString(R.string.login));
    }
}
