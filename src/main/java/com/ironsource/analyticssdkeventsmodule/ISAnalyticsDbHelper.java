/*
 * Opens or creates the SQLite file that holds pending events. On first creation it builds a single
 * table: an autoincrement id that orders the rows, and a text column for each event.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The events database: one table of events kept as JSON text until they are sent.
 */
public class ISAnalyticsDbHelper extends SQLiteOpenHelper {

    static final String TABLE_EVENTS = "events";
    static final String COLUMN_ID = "id";
    static final String COLUMN_DATA = "data";

    private static final String DATABASE_NAME = "isanalytics_events.db";
    private static final int DATABASE_VERSION = 1;

    public ISAnalyticsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, so ascending ids follow insert
        // order and a deleted row's id never names a new row.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATA + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
