/*
 * Creates the SQLite file weichat.db at schema version 1 and hands its writable database to the
 * DAOs. The get method is synchronized and keeps a single helper, which it builds again only when
 * the application context is not the one the helper was made with.
 */
package com.sk.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.weichat.MyApplication;

/**
 * The app's own database: the signed-in users' contacts and their own published messages.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;
    private final Context context;

    private AppDatabase(Context context) {
        super(context, "weichat.db", null, 1);
        this.context = context;
    }

    /** The database of the running application. */
    public static synchronized SQLiteDatabase get() {
        Context app = MyApplication.getContext();
        // The contexts are compared by identity, so only a different application context object
        // causes a new helper.
        if (instance == null || instance.context != app) {
            instance = new AppDatabase(app);
        }
        // SQLiteOpenHelper keeps the database it opened, so calls after the first return that same
        // database.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is owner plus contact, so saving the same pair again replaces the row. room_flag
        // and is_device default to 0.
        db.execSQL("CREATE TABLE friend (owner_id TEXT NOT NULL, user_id TEXT NOT NULL, nick_name TEXT,"
                + " remark_name TEXT, room_flag INTEGER NOT NULL DEFAULT 0, is_device INTEGER NOT NULL DEFAULT 0,"
                + " PRIMARY KEY (owner_id, user_id))");
        // msg_id alone is the key, so the same id saved under another owner replaces the earlier
        // row.
        db.execSQL("CREATE TABLE chat_message (owner_id TEXT, msg_id TEXT PRIMARY KEY)");
        // There is no key, so every insert adds a row. rowid order is the order the likes arrived,
        // and is_read starts at 0, meaning unread.
        db.execSQL("CREATE TABLE my_zan (owner_id TEXT, from_user_id TEXT, from_nick_name TEXT, is_read INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
