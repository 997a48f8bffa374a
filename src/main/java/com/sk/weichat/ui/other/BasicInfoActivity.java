/*
 * Shows a user's id from extra "userId". When the local contact store holds that user as one of my
 * friends, it also shows their display name.
 */
package com.sk.weichat.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * A user's profile, the plainest screen: the user's id and, for a known contact, the name.
 */
public class BasicInfoActivity extends BaseActivity {

    /**
     * Launch helper that puts the id under the "userId" extra that onCreate reads.
     */
    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, BasicInfoActivity.class).putExtra("userId", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        initTitleBar(getString(R.string.basic_info));
        String userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.user_id_tv)).setText(getString(R.string.basic_info_id, userId));
        // The lookup is limited to the signed-in user's contacts. For anyone else it returns null,
        // and the name line keeps its layout default.
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
        if (friend != null) {
            // A non-empty remark name takes priority over the nickname.
            String name = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();
            ((TextView) findViewById(R.id.name_tv)).setText(getString(R.string.basic_info_name, name));
        }
    }
}
