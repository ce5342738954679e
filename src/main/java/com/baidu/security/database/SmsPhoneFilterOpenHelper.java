/*
 * Creates and migrates smsphonefilter.db for SmsPhoneFilterDb, using the owner's name and version
 * fields. onCreate builds both the filter table and the tag table; onUpgrade adds what older files
 * lack.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SmsPhoneFilterOpenHelper extends SQLiteOpenHelper {
    final SmsPhoneFilterDb owner;

    public SmsPhoneFilterOpenHelper(SmsPhoneFilterDb owner, Context context) {
        super(context, owner.databaseName, null, owner.databaseVersion);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SecurityDatabase.createSmsFilterTableSql);
        db.execSQL(SecurityDatabase.createPhoneTagTableSql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact pairs 1 to 3 and 2 to 3 are handled. A version 1 file gets the whole tag
        // table, a version 2 file gets three new tag columns, and any other pair runs nothing.
        if (oldVersion == 1 && newVersion == 3) {
            db.execSQL(SecurityDatabase.createPhoneTagTableSql); // 升级数据库
        }
        if (oldVersion == 2 && newVersion == 3) {
            db.execSQL(SecurityDatabase.alterPhoneTagAddUploaded); // 升级数据库
            db.execSQL(SecurityDatabase.alterPhoneTagAddLoc);
            db.execSQL(SecurityDatabase.alterPhoneTagAddCarrier);
        }
    }
}
