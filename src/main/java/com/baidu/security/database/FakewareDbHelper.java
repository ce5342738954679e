/*
 * Opens fakeware.db at the schema version held by FakewareDatabase and, only when the file is
 * first created, runs the owner's three create statements. onUpgrade leaves existing tables as
 * they are.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FakewareDbHelper extends SQLiteOpenHelper
{
  final FakewareDatabase owner;

  public FakewareDbHelper(FakewareDatabase paramFakewareDatabase, Context paramContext)
  {
    super(paramContext, paramFakewareDatabase.databaseName, null, FakewareDatabase.version);
    this.owner = paramFakewareDatabase;
  }

  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // The SQL comes from the owner's fields, which are already set when the owner builds this
    // helper.
    paramSQLiteDatabase.execSQL(this.owner.createFakeTableSql);
    paramSQLiteDatabase.execSQL(this.owner.createAuthenticTableSql);
    paramSQLiteDatabase.execSQL(this.owner.createReplaceTableSql);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }
}
