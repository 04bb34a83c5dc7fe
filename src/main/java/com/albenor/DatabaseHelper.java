/*
 * Stores each received push message as a row of msgtable and returns them all ordered by the
 * autoincrement id, which is the order of insertion.
 */
package com.albenor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the push messages the app received, oldest first, the text in column 1 of msgtable.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "albenor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE msgtable (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of the schema version drops the table, so stored messages do not survive an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS msgtable");
        onCreate(db);
    }

    public void insertMsg(String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        getWritableDatabase().insert("msgtable", null, values);
    }

    public Cursor getMessages() {
        // Each call opens a new cursor, which the caller has to close.
        return getReadableDatabase().rawQuery("SELECT * FROM msgtable ORDER BY id", null);
    }
}
