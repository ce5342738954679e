/*
 * Creates the SQLite schema for SMS records, taking the database name and version from the owning
 * store; the single table is keyed by md5, and version changes leave the schema as it is.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SmsDbHelper extends SQLiteOpenHelper {

    final SmsRecordStore owner;

    public SmsDbHelper(SmsRecordStore smsRecordStore, Context context) {
        super(context, smsRecordStore.dbName, null, smsRecordStore.dbVersion);
        this.owner = smsRecordStore;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table smsRecord(md5 TEXT  PRIMARY KEY, content TEXT, time LONG,type INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * An empty body replaces the framework default, which throws when the stored version is higher
     * than the requested one.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
