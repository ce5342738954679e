/*
 * Creates the ignored-URL and log tables from the SQL held by its UrlFilterDb when the file is
 * first made. Upgrade and downgrade do nothing, and the empty onDowngrade avoids the default
 * exception.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class UrlFilterDbHelper extends SQLiteOpenHelper {
  final UrlFilterDb urlFilterDb;

  public UrlFilterDbHelper(UrlFilterDb database, Context context) {
    super(context, database.dbName, null, database.dbVersion);
    this.urlFilterDb = database;
  }

  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(urlFilterDb.createIgnoredTableSql);
    db.execSQL(urlFilterDb.createLogTableSql);
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
