package com.sk.weichat.db.dao;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.base.BaseActivity2;

/**
 * The names the signed-in user has given contacts.
 */
public class UserRemarkCache {
    private static final UserRemarkCache INSTANCE = new UserRemarkCache();

    public static UserRemarkCache getInstance() {
        return INSTANCE;
    }

    /** The contact's remark name, empty when there is none. */
    public String getRemark(String userId) {
        Friend friend = FriendDao.getInstance().getFriend(BaseActivity2.getSelf(MyApplication.getContext()).getUserId(), userId);
        return friend == null || friend.getRemarkName() == null ? "" : friend.getRemarkName();
    }
}
