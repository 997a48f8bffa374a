package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The wallet's withdraw screen. Payment is a service not rebuilt in this app part: the screen says
 * so, and nothing is paid or changed.
 */
public class QuXianActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_plain);
        initTitleBar(getString(R.string.wallet_withdraw));
        ((TextView) findViewById(R.id.tv_tip)).setText(R.string.wallet_not_withdrawn);
    }
}
