package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sk.weichat.bean.MyZan;
import com.sk.weichat.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes the signed-in users' posts got, kept in the app's database per owner, in the order
 * they came; a like is new until the owner has seen it.
 */
public class ZanCache {
    private static final ZanCache INSTANCE = new ZanCache();

    public static ZanCache getInstance() {
        return INSTANCE;
    }

    public int getNewZanCount(String ownerId) {
        return getNewZanList(ownerId).size();
    }

    /** The owner's new likes, the latest last. */
    public List<MyZan> getNewZanList(String ownerId) {
        return list("owner_id = ? AND is_read = 0", ownerId);
    }

    /** All the owner's likes, the latest last. */
    public List<MyZan> getZanList(String ownerId) {
        return list("owner_id = ?", ownerId);
    }

    /** The owner has seen the new likes. */
    public void markRead(String ownerId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        AppDatabase.get().update("my_zan", values, "owner_id = ?", new String[]{ownerId});
    }

    private List<MyZan> list(String where, String ownerId) {
        List<MyZan> list = new ArrayList<>();
        try (Cursor cursor = AppDatabase.get().query("my_zan", new String[]{"from_user_id", "from_nick_name"},
                where, new String[]{ownerId}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(new MyZan(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
