/*
 * Opens the app's single SQLite database through one shared helper and creates its three tables
 * when the database file is first made. onCreate runs only when no database file exists yet, so a
 * table change here does not reach an installed copy unless DB_VERSION rises.
 */
package com.quavidex.btsmart.flashingshoe.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the shoes (devicelist), colour profiles (profilelist) and the recently
 * played tracks (recently, in play order: its _id is a plain column, not the rowid).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "flashingshoe.db";
    private static final int DB_VERSION = 1;
    private static DatabaseHelper mInstance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads can't build two helpers; the application context is kept so the
     * static instance holds no Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mac is UNIQUE, so a plain insert of a second row with the same address fails.
        db.execSQL("CREATE TABLE devicelist (mac TEXT UNIQUE, mesh INTEGER, name TEXT, open INTEGER, close INTEGER,"
                + " profile INTEGER, xy TEXT, bright TEXT, rgb TEXT)");
        db.execSQL("CREATE TABLE profilelist (name TEXT, rgb TEXT)");
        // _id here is an ordinary column holding the track's MediaStore id, not a key, so one
        // track can fill several rows unless callers delete it first.
        db.execSQL("CREATE TABLE recently (_id INTEGER, title TEXT, playUrl TEXT, duration INTEGER, artist TEXT,"
                + " albumId INTEGER, playlist INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
