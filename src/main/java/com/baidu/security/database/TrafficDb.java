/*
 * Holds one process-wide writable handle to the per-app traffic database. It also holds the name,
 * version 4 and SQL that TrafficDbHelper reads when it creates or upgrades the file. The create
 * statement already contains every column, while the ALTER statements add the columns that files
 * made at older versions lack.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class TrafficDb {
 private static TrafficDb instance;
  
  private TrafficDbHelper helper;
  private SQLiteDatabase database;
  
  /**
   * TrafficDbHelper's constructor reads these fields. Raising dbVersion makes SQLiteOpenHelper
   * call onUpgrade with the old and new version numbers.
   */
  String dbName = "baidu_traffic.db";
  int dbVersion = 4;
  String createTableSql = "create table " + "baidu_traffic" + "(" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
     + "app_uid" + " INTEGER," + "app_pkg" + " TEXT," + "base_traffic" + " LONG," 
      + "wifi_traffic" + " LONG," + "gprs_traffic" + " LONG,"
     + "pre_shut_down_traffic" + " LONG," + "pre_month_traffic" + " LONG,"
      + "pre_5mins_gprs_traffic" + " LONG,"
      + "pre_day_gprs_traffic" + " LONG,"
      + "today_gprs_traffic_base" + " LONG,"
      + "pre_week_gprs_traffic_detail" + " TEXT,"
      + "is_trusted" + " INTEGER,"
      + "is_exceptied" + " INTEGER"
      + ")";
  /**
   * Each ALTER adds a column that createTableSql already has, so running it on a freshly created
   * table would fail with a duplicate column error.
   */
  public static String addTodayGprsTrafficBaseSql = "ALTER TABLE baidu_traffic ADD today_gprs_traffic_base LONG";
  public static String addPreDayGprsTrafficSql = "ALTER TABLE baidu_traffic ADD pre_day_gprs_traffic LONG";
  public static String addPre5minsGprsTrafficSql = "ALTER TABLE baidu_traffic ADD pre_5mins_gprs_traffic LONG";
  public static String addPreWeekGprsTrafficDetailSql = "ALTER TABLE baidu_traffic ADD pre_week_gprs_traffic_detail TEXT";
  public static String addIsTrustedSql = "ALTER TABLE baidu_traffic ADD is_trusted INTEGER";
  public static String addIsExceptiedSql = "ALTER TABLE baidu_traffic ADD is_exceptied INTEGER";
  
  private TrafficDb(Context context) {
    helper = new TrafficDbHelper(this, context);
    database = helper.getWritableDatabase();
  }
  
  public final SQLiteDatabase getDatabase() {
    return database;
  }
  
  public static synchronized TrafficDb getInstance(Context context) {
    if (instance == null)
      instance = new TrafficDb(context);
    return instance;
  }
}
