/*
 * Creates and upgrades the SQLite file whose name, version and SQL strings come from
 * PhoneNumberLocDB. Creation builds a nation table, an area table, forty per-prefix mobile tables
 * and a pub table. Upgrades record the old and new versions in the owner's progress fields and
 * rebuild the pub table when moving to version 2.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.security.common.Logger;

final class MainDbHelper extends SQLiteOpenHelper
{
  final PhoneNumberLocDB owner;

  public MainDbHelper(PhoneNumberLocDB paramPhoneNumberLocDB, Context paramContext)
  {
    super(paramContext, paramPhoneNumberLocDB.DATABASE_NAME, null, paramPhoneNumberLocDB.DATABASE_VERSION);
    this.owner = paramPhoneNumberLocDB;
  }

  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL(this.owner.CREATE_NATION_SQL);
    paramSQLiteDatabase.execSQL(this.owner.CREATE_AREA_SQL);
    // One table per mobile number prefix: 130-159 and 180-189.
    for (int i = 130; i <= 159; i++)
      paramSQLiteDatabase.execSQL(this.owner.createMobileTableSql(i));
    for (int j = 180; j <= 189; j++)
      paramSQLiteDatabase.execSQL(this.owner.createMobileTableSql(j));
    paramSQLiteDatabase.execSQL(this.owner.CREATE_PUB_SQL);
  }

  /**
   * An empty body stops SQLiteOpenHelper from throwing when the file is newer than
   * DATABASE_VERSION.
   */
  @Override
  public final void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }

  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    Logger.debug("_____onUpgrade___old__" + paramInt1 + "___new__" + paramInt2);
    this.owner.mProgressCode = paramInt1;
    this.owner.mProgressTotal = paramInt2;
    // Only an upgrade ending exactly at version 2 rebuilds the pub table by clearing, dropping and
    // recreating it. Errors are printed and onUpgrade still returns normally.
    if ((paramInt1 < 2) && (paramInt2 == 2))
    {
      try
      {
        paramSQLiteDatabase.delete(PhoneNumberLocDB.pubTable, null, null);
        paramSQLiteDatabase.execSQL("drop table table_pub_loc");
        paramSQLiteDatabase.execSQL(this.owner.CREATE_PUB_SQL);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
