/*
 * Holds one writable handle to the URL filter database and its ignored-URL and URL log tables;
 * UrlFilterDbHelper reads the table-creation SQL from this object.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class UrlFilterDb {
  private static UrlFilterDb instance;
  
  private UrlFilterDbHelper helper;
  private SQLiteDatabase database;
  
  String dbName = "explore_url_filter.db";
  int dbVersion = 1;
  String createIgnoredTableSql = "create table explore_url_filter_ignored(_id INTEGER PRIMARY KEY AUTOINCREMENT, ignored_url_link text,ignored_url_level integer)";
  String createLogTableSql = "create table explore_url_filter_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, url_log_level integer,url_log_exp_type integer default 0,url_log_link text,url_log_date long)";
  
  private UrlFilterDb(Context context) {
    helper = new UrlFilterDbHelper(this, context);
    // If opening fails for any reason, the constructor waits one second and tries once more. A
    // second failure propagates out of the constructor and leaves instance null.
    try {
      database = helper.getWritableDatabase();
    } catch(Exception e) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      database = helper.getWritableDatabase();
      e.printStackTrace();
    }
  }
  
  public final SQLiteDatabase getDatabase() {
    return database;
  }
  
  /**
   * Creates the instance on the first call and returns the same one afterwards.
   */
  public static UrlFilterDb getInstance(Context context) {
    if (instance == null) {
        instance = new UrlFilterDb(context);
    }
    return instance;
  }
}
