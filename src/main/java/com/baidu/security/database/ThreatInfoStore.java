/*
 * Reads and writes threat descriptions keyed by threat name in the shared security database, which
 * it gets from the SecurityDatabase singleton at construction.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ThreatInfoStore extends FileHasher {

    private SQLiteDatabase database;
    private Context context;

    public ThreatInfoStore(Context context) {
        this.database = SecurityDatabase.getInstance(context).getDatabase();
        this.context = context;
    }

    /**
     * Returns threat_des from the first matching row. No match gives null, while any exception
     * during the lookup gives an empty string, so callers must handle both.
     */
    public final String queryThreatDescription(String threatName) {
        String description;
        try {
            Cursor cursor = this.database.query("threat_info_table", null, "threat_name = ?", new String[]{threatName}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                description = null;
            } else {
                cursor.moveToFirst();
                description = cursor.getString(cursor.getColumnIndex("threat_des"));
            }
            cursor.close();
        } catch (Exception e) {
            description = "";
        }
        return description;
    }

    /**
     * Failures are not reported, because the result of insert is discarded and any exception is
     * swallowed.
     */
    public final void insertThreat(String threatName, String description) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("threat_name", threatName);
            contentValues.put("threat_des", description);
            this.database.insert("threat_info_table", null, contentValues);
        } catch (Exception ignored) {
        }
    }
}
