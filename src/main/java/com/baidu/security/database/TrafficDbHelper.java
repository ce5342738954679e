/*
 * Creates the traffic table from TrafficDb's SQL and, on upgrade, adds only the columns that the
 * old version lacked.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TrafficDbHelper extends SQLiteOpenHelper {
  final TrafficDb trafficDb;

  public TrafficDbHelper(TrafficDb trafficDb, Context context) {
    super(context, trafficDb.dbName, null, trafficDb.dbVersion);
    this.trafficDb = trafficDb;
  }

  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(trafficDb.createTableSql);
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // These version-3 branches cover only direct upgrades from 1 or 2 to 3; other version pairs
    // add nothing here.
    if(oldVersion == 1 && newVersion == 3) {
      db.execSQL(TrafficDb.addPre5minsGprsTrafficSql);
      db.execSQL(TrafficDb.addPreWeekGprsTrafficDetailSql);
      db.execSQL(TrafficDb.addIsTrustedSql);
      db.execSQL(TrafficDb.addTodayGprsTrafficBaseSql);
      db.execSQL(TrafficDb.addPreDayGprsTrafficSql);
    } else if(oldVersion == 2 && newVersion == 3) {
      db.execSQL(TrafficDb.addTodayGprsTrafficBaseSql);
      db.execSQL(TrafficDb.addPreDayGprsTrafficSql);
    }
    
    // Upgrading to 4 adds every column newer than the old version. From 1 it adds all six ALTER
    // columns, from 2 it adds three, and from 3 it adds only is_exceptied. An old version of 4 or
    // higher adds nothing.
    if(newVersion == 4) {
      switch(oldVersion) {
      case 1:
        db.execSQL(TrafficDb.addPre5minsGprsTrafficSql);
        db.execSQL(TrafficDb.addPreWeekGprsTrafficDetailSql);
        db.execSQL(TrafficDb.addIsTrustedSql);
        db.execSQL(TrafficDb.addTodayGprsTrafficBaseSql);
        db.execSQL(TrafficDb.addPreDayGprsTrafficSql);
        db.execSQL(TrafficDb.addIsExceptiedSql);
        break;
      case 2:
        db.execSQL(TrafficDb.addTodayGprsTrafficBaseSql);
        db.execSQL(TrafficDb.addPreDayGprsTrafficSql);
        db.execSQL(TrafficDb.addIsExceptiedSql);
        break;
      case 3:
        db.execSQL(TrafficDb.addIsExceptiedSql);
      default:
        break;
      }
    }
  }

  /**
   * Left empty, so a lower requested version opens the existing file without the default downgrade
   * exception.
   */
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
