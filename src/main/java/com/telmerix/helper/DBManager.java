/*
 * Keeps favorite videos in a SQLite table, one row per video_id. Callers construct it with a
 * context, call open() before any query or write, and call close() when done. open() creates the
 * helper and a writable database, and every other method works on that database. Adding an id that
 * is already stored replaces its row, so adding the same id twice leaves one row. Queries return
 * cursors that the caller closes.
 */
package com.telmerix.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favorites store: one row per video, keyed by video_id.
 */
public class DBManager {
    static final String DATABASE_NAME = "favorites.db";
    static final int DATABASE_VERSION = 1;
    static final String TABLE_FAVORITES = "favorites";

    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Creates the table on first open. Any version change drops the table, which loses the stored
     * favorites.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because video_id is UNIQUE, the REPLACE insert in addFavorite overwrites a row
            // instead of adding a second one.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "video_id TEXT UNIQUE NOT NULL, video_title TEXT, video_thumb TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
            onCreate(db);
        }
    }

    /**
     * Only stores the context; nothing touches the database until open().
     */
    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Must run before any query. It returns this, so callers can write new DBManager(ctx).open().
     */
    public DBManager open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Pairs with open(): it closes the helper that open() created, and with it the database.
        dbHelper.close();
    }

    public Cursor getFavorite(String videoId) {
        // Returns zero or one row, since video_id is unique. An empty cursor means the id is not a
        // favorite.
        return database.query(TABLE_FAVORITES, null, "video_id = ?", new String[]{videoId}, null, null, null);
    }

    public Cursor getAllFavorites() {
        // Sorted by _id, which is insertion order. A replaced row gets a new, higher _id under
        // AUTOINCREMENT, so it moves to the end.
        return database.query(TABLE_FAVORITES, null, null, null, null, null, "_id");
    }

    public void addFavorite(String id, String title, String thumb) {
        ContentValues values = new ContentValues();
        values.put("video_id", id);
        values.put("video_title", title);
        values.put("video_thumb", thumb);
        // Replacing also refreshes the title and thumb for an id that is added again.
        database.insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(String id) {
        // Deleting an id that is not stored changes nothing.
        database.delete(TABLE_FAVORITES, "video_id = ?", new String[]{id});
    }
}
