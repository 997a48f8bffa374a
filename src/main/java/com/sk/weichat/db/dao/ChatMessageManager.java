package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.db.AppDatabase;

/**
 * The messages the signed-in users have published, kept in the app's database.
 */
public class ChatMessageManager {
    private static final ChatMessageManager INSTANCE = new ChatMessageManager();

    public static ChatMessageManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the message the user has just published. */
    public void addMessage(String userId, String msgId) {
        ContentValues values = new ContentValues();
        values.put("owner_id", userId);
        values.put("msg_id", msgId);
        AppDatabase.get().insertWithOnConflict("chat_message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets a message that has been deleted. */
    public void deleteMessage(String msgId) {
        AppDatabase.get().delete("chat_message", "msg_id = ?", new String[]{msgId});
    }
}
