/*
 * Wraps permLogTable, the SQLite table of permission decisions. open lazily creates the helper and
 * a writable database. Every query, insert and delete first checks that the database is open and
 * otherwise returns its empty result (0, -1 or false), so callers must call open before use and
 * close afterwards. Records hold uid, package, action type, status and a millisecond time;
 * counting and expiry both use a 30-day window back from now.
 */
package com.baidu.security.privacy.controler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

/**
 * PermLogDatabase is for reading from and writing to the database.
 * 
 */
public final class PermLogDatabase {

    private Context context = null;
    private SQLiteDatabase database = null;
    private PermLogOpenHelper dbHelper = null;

    public PermLogDatabase(Context context) {
        this.context = context;
    }

    public final int countRecords(int uid, String packageName,
            int actionType, int decision) {
        int count = 0;
        if (null == database || !database.isOpen()) {
            return count;
        }
        // Only packageName is bound as a parameter; the numbers are concatenated. 30L * 24 * 60 *
        // 60 * 1000 = 2,592,000,000 ms, which is 30 days; the long literal keeps it from
        // overflowing int.
        String DATABASE_QUERY = "SELECT COUNT(*) FROM permLogTable where uid="
                + uid
                + " and packageName=?"
                + " and permAction=" + actionType
                + " and permStatus=" + decision
                + " and time>" + (new Date().getTime() - 30L * 24 * 60 * 60 * 1000);
        Cursor cursor = database.rawQuery(DATABASE_QUERY, new String[]{String.valueOf(packageName)});
        // COUNT(*) yields a single row whose first column is the count.
        if (null != cursor && cursor.moveToNext()) {
            count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    public final long insertRecord(int uid, String packageName,
            int actionType, int decision, long time) {
        long row = -1;
        if (null != database && database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("packageName", packageName);
            values.put("permAction", actionType);
            values.put("permStatus", decision);
            values.put("time", time);
            Log.d("PermLogSqlite", "insert:" + "uid=" + uid + ",packageName=" + packageName
                    + ",permAction=" + actionType + ",permStatus=" + decision + ",time=" + time);
            // insert returns the new row id, or -1 on error.
            row = database.insert("permLogTable", "_id", values);
        }

        return row;
    }

    public final void open() {
        if (null == dbHelper) {
            dbHelper = new PermLogOpenHelper(context);
        }

        // Reopens only when no database is held or it was closed, so repeated open calls reuse the
        // same connection.
        if (null == database || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
            Log.d("PermLogSqlite", "open database");
        }
    }

    public final boolean deleteByUid(int uid) {
        boolean result = false;
        if (null != database && database.isOpen()) {
            Log.d("PermLogSqlite", "delete data:" + "uid=" + uid);
            // Returns true only when at least one row with that uid was deleted.
            if (database.delete("permLogTable", "uid=" + uid, null) > 0) {
                result = true;
            }
        }
        return result;
    }

    public final boolean isReady() {
        return (null != dbHelper && null != database
                && database.isOpen() ? true : false);
    }

    /**
     * Closing the helper too means the next open obtains a fresh database from
     * getWritableDatabase.
     */
    public final void close() {
        if (null != database && database.isOpen()) {
            database.close();
        }
        if (null != dbHelper) {
            dbHelper.close();
        }
        Log.d("PermLogSqlite", "close database");

    }

    public final boolean deleteExpired() {
        boolean result = false;
        if (null != database && database.isOpen()) {
            Log.d("PermLogSqlite", "delete data one month ago");
            // Removes rows older than now minus 2,592,000,000 ms (30 days); the cutoff is bound as
            // a string argument, and the result is true only if a row was deleted.
            if (database.delete(
                    "permLogTable",
                    "time<?",
                    new String[]{String.valueOf(new Date().getTime()
                            - 30L * 24 * 60 * 60 * 1000)}) > 0) {
                result = true;
            }
        }
        return result;
    }
}
