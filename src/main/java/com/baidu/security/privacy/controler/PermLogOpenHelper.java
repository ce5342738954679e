/*
 * Creates and opens the PrivacyPermLog.db file at schema version 1 for PermLogDatabase. onCreate
 * builds permLogTable with an autoincrement _id plus uid, packageName, permAction, permStatus and
 * time columns; onUpgrade does nothing.
 */
package com.baidu.security.privacy.controler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class PermLogOpenHelper extends SQLiteOpenHelper {

	public PermLogOpenHelper(Context context) {
		// A null factory selects the default cursor factory.
		super(context, "PrivacyPermLog.db", null, 1);
		
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String createPermLogDatabases = "CREATE TABLE IF NOT EXISTS permLogTable"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " uid INTEGER, packageName TEXT,"
				+ "permAction INTEGER, permStatus INTEGER,"
				+ " time LONG)";
		db.execSQL(createPermLogDatabases);
		Log.d("PermLogSqlite", "PermLogSqlite db onCreate, create the table:" + createPermLogDatabases);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
