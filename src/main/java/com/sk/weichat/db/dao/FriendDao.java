package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.AppDatabase;

/**
 * The signed-in users' contacts, kept in the app's database per owner.
 */
public class FriendDao {
    private static final FriendDao INSTANCE = new FriendDao();

    public static FriendDao getInstance() {
        return INSTANCE;
    }

    /** The owner's contact with this id, or null when the owner has no such contact. */
    public Friend getFriend(String ownerId, String userId) {
        try (Cursor cursor = AppDatabase.get().rawQuery("SELECT user_id, nick_name, remark_name, room_flag, is_device"
                + " FROM friend WHERE owner_id = ? AND user_id = ?", new String[]{ownerId, userId})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Friend friend = new Friend();
            friend.setUserId(cursor.getString(0));
            friend.setNickName(cursor.getString(1));
            friend.setRemarkName(cursor.getString(2));
            friend.setRoomFlag(cursor.getInt(3));
            friend.setIsDevice(cursor.getInt(4));
            return friend;
        }
    }

    /** Adds the contact to the owner's contacts, or replaces it there. */
    public void save(String ownerId, Friend friend) {
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("user_id", friend.getUserId());
        values.put("nick_name", friend.getNickName());
        values.put("remark_name", friend.getRemarkName());
        values.put("room_flag", friend.getRoomFlag());
        values.put("is_device", friend.getIsDevice());
        AppDatabase.get().insertWithOnConflict("friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
