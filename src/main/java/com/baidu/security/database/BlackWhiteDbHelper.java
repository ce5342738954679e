/*
 * Creates the black/white list table from SecurityDatabase's SQL when the file is new, using the
 * name and version read from the owning BlackWhiteDb.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BlackWhiteDbHelper extends SQLiteOpenHelper {
  final BlackWhiteDb blackWhiteDb;

  public BlackWhiteDbHelper(BlackWhiteDb blackWhiteDb, Context context) {
    super(context, blackWhiteDb.dbName, null, blackWhiteDb.dbVersion);
    this.blackWhiteDb = blackWhiteDb;
  }

  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(SecurityDatabase.createBlackWhiteListSql);
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Migrating to version 3 or later rebuilds the table inside one transaction. The rows are read
    // first, the table is dropped and recreated, and each old row is reinserted through
    // insertEntry.
    if ((oldVersion < 3) && (newVersion >= 3)) {
      db.beginTransaction();
      try {
        Cursor cursor = blackWhiteDb.database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null,
            null, null);
        // getCount makes the cursor load its rows before the drop below.
        cursor.getCount();

        db.execSQL("drop table if exists " + SecurityDatabase.blackWhiteListTable);
        db.execSQL(SecurityDatabase.createBlackWhiteListSql);

        while (cursor.moveToNext()) {
          int type = cursor.getInt(cursor.getColumnIndex("type"));
          String name = cursor.getString(cursor.getColumnIndex("name"));
          String phone = cursor.getString(cursor.getColumnIndex("phone_number"));
          blackWhiteDb.insertEntry(type, name, phone);
        }

        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }
  }

  /**
   * Left empty, so opening with a version lower than the file's does not raise the default
   * downgrade exception.
   */
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
