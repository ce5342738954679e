/*
 * Creates the behavior, app and risk tables for the database named and versioned by its
 * BehaviorDatabase owner; upgrades leave existing tables unchanged.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RiskDbHelper extends SQLiteOpenHelper {
  final BehaviorDatabase owner;

  public RiskDbHelper(BehaviorDatabase db, Context context) {
    super(context, db.dbName, null, db.dbVersion);
    owner = db;
  }

  public void onCreate(SQLiteDatabase db) {
    db.execSQL(owner.createBehaviorTableSql);
	db.execSQL(owner.createAppTableSql);
	db.execSQL(owner.createRiskTableSql);
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
