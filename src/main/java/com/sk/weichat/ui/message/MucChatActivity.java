package com.sk.weichat.ui.message;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * A group chat, the plainest screen: the group's name as its title.
 */
public class MucChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_title_bar);
        initTitleBar(getIntent().getStringExtra("nickName"));
    }
}
