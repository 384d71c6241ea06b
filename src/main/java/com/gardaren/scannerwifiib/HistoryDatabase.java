/*
 * Stores the speed-test results in an SQLite table named history in history.db. onCreate makes the
 * table the first time the database is opened. addHistory inserts one row for each finished test.
 * getHistory reads every row back as HistoryItem objects, newest first, for the history list.
 */
package com.gardaren.scannerwifiib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The speed-test history, one row per finished test.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        // Database file history.db at schema version 1, with the default cursor factory.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id rises with every insert, so sorting by id DESC in getHistory gives
        // newest-first order without parsing the date text.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, ping REAL, download REAL,"
                + " upload REAL, ssid TEXT, status TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes one row. The floats are stored in REAL columns and the strings are stored as given.
     */
    public void addHistory(float ping, float download, float upload, String ssid, String status, String date) {
        ContentValues values = new ContentValues();
        values.put("ping", ping);
        values.put("download", download);
        values.put("upload", upload);
        values.put("ssid", ssid);
        values.put("status", status);
        values.put("date", date);
        getWritableDatabase().insert("history", null, values);
    }

    /** Every stored test, newest first. */
    public ArrayList<HistoryItem> getHistory() {
        ArrayList<HistoryItem> history = new ArrayList<>();
        // Passing null for the columns returns all of them. The rows are ordered by id DESC, so
        // the newest test comes first.
        Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table has no column
                // by that name.
                item.ping = cursor.getFloat(cursor.getColumnIndexOrThrow("ping"));
                item.download = cursor.getFloat(cursor.getColumnIndexOrThrow("download"));
                item.upload = cursor.getFloat(cursor.getColumnIndexOrThrow("upload"));
                item.ssid = cursor.getString(cursor.getColumnIndexOrThrow("ssid"));
                item.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                item.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                history.add(item);
            }
        } finally {
            // Runs even when reading a row throws, so the cursor is always released.
            cursor.close();
        }
        return history;
    }
}
