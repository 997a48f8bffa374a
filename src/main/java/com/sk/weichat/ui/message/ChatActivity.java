package com.sk.weichat.ui.message;

import android.os.Bundle;
import android.text.TextUtils;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * A chat with a contact, the plainest screen: the contact's name as its title.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_title_bar);
        Friend friend = (Friend) getIntent().getSerializableExtra("friend");
        initTitleBar(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());
    }
}
