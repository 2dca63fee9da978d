/*
 * Lazily creates one process-wide instance that wraps HWDBHelper. It forwards inserts, deletes,
 * raw queries and transactions to the helper's writable database. The database is fetched again on
 * every call rather than held. beginTransaction must be paired with endTransaction(success) on the
 * same thread, as SQLiteDatabase requires.
 */
package com.weldarix.xinsiji.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldarix.xinsiji.db.HWDBHelper;

/**
 * Access to the app database (ukit.db) through the shared HWDBHelper.
 */
public class HWDBManager {

    private static HWDBManager mInstance;
    private final HWDBHelper mHelper;

    private HWDBManager(Context context) {
        mHelper = HWDBHelper.getInstance(context);
    }

    /**
     * Null only when there is no context to open the database with.
     */
    public static synchronized HWDBManager getInstance(Context context) {
        if (mInstance == null) {
            if (context == null) {
                // Nothing is stored on a null context, so a later call with a context still
                // creates the instance.
                return null;
            }
            // The application context is preferred so the singleton does not keep an Activity
            // alive. The given context is used when it has none.
            mInstance = new HWDBManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return mInstance;
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getDatabase().insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted; a null whereClause deletes every row.
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The caller owns the returned Cursor and must close it.
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    /**
     * Commits the transaction when success is true, else rolls it back.
     */
    public void endTransaction(boolean success) {
        SQLiteDatabase db = getDatabase();
        if (success) {
            // Without this mark, endTransaction rolls back everything done since beginTransaction.
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }

    private SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }
}
