package com.ironsource.analyticssdkeventsmodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes rows in the helper's events table. Every method is synchronized on this
 * instance, so an insert, a full load and a batch delete made through it never interleave.
 */
public class ISAnalyticsEventsStorage implements IDataBaseStorage {

    private final ISAnalyticsDbHelper mDbHelper;

    public ISAnalyticsEventsStorage(ISAnalyticsDbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    @Override
    public synchronized void insertRow(String data) {
        ContentValues values = new ContentValues();
        values.put(ISAnalyticsDbHelper.COLUMN_DATA, data);
        mDbHelper.getWritableDatabase().insert(ISAnalyticsDbHelper.TABLE_EVENTS, null, values);
    }

    @Override
    public synchronized Map<Long, String> loadRows() {
        Map<Long, String> rows = new LinkedHashMap<>();
        // Ordering by id returns rows in insert order, and try-with-resources closes the cursor
        // even if reading throws.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(ISAnalyticsDbHelper.TABLE_EVENTS,
                new String[]{ISAnalyticsDbHelper.COLUMN_ID, ISAnalyticsDbHelper.COLUMN_DATA},
                null, null, null, null, ISAnalyticsDbHelper.COLUMN_ID)) {
            while (cursor.moveToNext()) {
                // The indices follow the projection above: 0 is the id and 1 is the data.
                rows.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return rows;
    }

    @Override
    public synchronized void deleteRows(Collection<Long> ids) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The transaction makes the batch all-or-nothing. If any delete throws, endTransaction
        // runs without setTransactionSuccessful and rolls back every delete. An id that has no row
        // deletes nothing.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(ISAnalyticsDbHelper.TABLE_EVENTS, ISAnalyticsDbHelper.COLUMN_ID + " = ?",
                        new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
