/*
 * Keeps a table of flagged file paths, each with a security level and a virus name, in the shared
 * security database. It supports a full clear, single inserts, a lookup by path and a map of every
 * path to its level.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class VirusRecordStore extends FileHasher {

    private SQLiteDatabase database;
    private Context context;

    public VirusRecordStore(Context context) {
        this.database = SecurityDatabase.getInstance(context).getDatabase();
        this.context = context;
    }

    public final void clear() {
        try {
            // A null where clause deletes every row, and any error is swallowed.
            this.database.delete(SecurityDatabase.sdcardPbmTable, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the other methods here, this one catches no exceptions.
     */
    public final void insertVirus(String filePath, int securityLevel, String virusName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_path", filePath);
        contentValues.put("security_level", Integer.valueOf(securityLevel));
        contentValues.put("virus_name", virusName);
        this.database.insert(SecurityDatabase.sdcardPbmTable, null, contentValues);
    }

    /**
     * Returns the level and the name as text, with the level in slot 0 and the name in slot 1. If
     * the path matches zero or several rows, or anything throws, both slots stay null.
     */
    public final String[] queryVirus(String filePath) {
        String[] result = new String[2];
        try {
            Cursor cursor = this.database.query(SecurityDatabase.sdcardPbmTable, null, "file_path = ?", new String[]{filePath}, null, null, null);
            if (cursor == null || cursor.getCount() != 1) {
                cursor.close();
            } else {
                cursor.moveToFirst();
                result[0] = cursor.getString(cursor.getColumnIndex("security_level"));
                result[1] = cursor.getString(cursor.getColumnIndex("virus_name"));
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final Map getAllVirus() {
        HashMap hashMap = new HashMap();
        try {
            // Rows come with the highest level first, but the HashMap keeps no order. If a path
            // appears more than once, later rows overwrite earlier ones, so the lowest level for
            // that path is the one kept.
            Cursor cursor = this.database.query(SecurityDatabase.sdcardPbmTable, null, null, null, null, null, "security_level desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    hashMap.put(cursor.getString(cursor.getColumnIndex("file_path")), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("security_level"))));
                }
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return hashMap;
    }
}
