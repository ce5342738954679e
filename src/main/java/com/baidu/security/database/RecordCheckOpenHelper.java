/*
 * Creates the single-table schema for SmsRecordCheckDb, taking the file name and version from that
 * owner's fields. Those fields are set by initializers before the owner's constructor builds this
 * helper.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RecordCheckOpenHelper extends SQLiteOpenHelper {
    final SmsRecordCheckDb owner;

    public RecordCheckOpenHelper(SmsRecordCheckDb owner, Context context) {
        super(context, owner.databaseName, null, owner.databaseVersion);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per calendar day, keyed by the yyyy-MM-dd text; the six integer columns are the
        // counters that updateDailyCount raises by type 1 to 6.
        db.execSQL("create table smsRecordCheck(create_day TEXT  PRIMARY KEY, setting_num INTEGER, collector_num INTEGER,check_num INTEGER,md5_num INTEGER,content_num INTEGER,success_num INTEGER)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
    }

    /**
     * Upgrade and downgrade are no-ops, so a change of databaseVersion leaves the existing table
     * and rows untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
