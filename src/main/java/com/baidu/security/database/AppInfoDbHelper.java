/*
 * Opens the security database using the name, version and table-creation SQL held by a
 * SecurityDatabase instance. A new file runs all four create statements. An existing file is
 * migrated step by step in onUpgrade. Each step runs only when the old version is below its target
 * and the new version is at or above it, so an upgrade from 1 to 3 applies the version-2 step and
 * then the version-3 step.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.signature.SignatureUtils;

final class AppInfoDbHelper extends SQLiteOpenHelper {
  final SecurityDatabase config;

  public AppInfoDbHelper(SecurityDatabase config, Context context) {
    super(context, config.dbName, null, config.dbVersion);
    this.config = config;
  }

  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(config.createInstalledAppSql);
    db.execSQL(config.createAdDetectorSql);
    db.execSQL(config.createSdcardPbmSql);
    db.execSQL(config.createThreatInfoSql);
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 2 adds the link column inside its own transaction, so a failing ALTER leaves the
    // table as it was.
    if ((oldVersion < 2) && (newVersion >= 2)) {
      db.beginTransaction();
      try {
        String sql = "ALTER TABLE " + SecurityDatabase.installedAppTable + " ADD COLUMN link Text";
        db.execSQL(sql);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }
    if ((oldVersion < 3) && (newVersion >= 3)) {
      db.beginTransaction();
      Cursor cursor = null;
      try {
        String sql = "ALTER TABLE " + SecurityDatabase.installedAppTable + " ADD COLUMN uid INTEGER";
        db.execSQL(sql);
        sql = SecurityDatabase.alterInstalledAppAddIcon;
        db.execSQL(sql);
        
        sql = "update " + SecurityDatabase.installedAppTable + " set needscan=?";
        db.execSQL(sql, new String[] {"0"});
        // The level remaps run in this order on purpose. Because 4 becomes 8 before 3 becomes 4, a
        // row that held 3 ends at 4 and is not pushed on to 8. Values up to 2 collapse to 1, which
        // no later step matches.
        sql = "update " + SecurityDatabase.installedAppTable + " set securitylevel=? where securitylevel<=?";
        db.execSQL(sql, new String[] {String.valueOf(1), "2"});
        sql = "update " + SecurityDatabase.installedAppTable + " set securitylevel=? where securitylevel=?";
        db.execSQL(sql, new String[] {String.valueOf(8), "4"});
        sql = "update " + SecurityDatabase.installedAppTable + " set securitylevel=? where securitylevel=?";
        db.execSQL(sql, new String[] {String.valueOf(4), "3"});
        sql = "update " + SecurityDatabase.installedAppTable + " set securitylevel=? where securitylevel=?";
        db.execSQL(sql, new String[] {String.valueOf(128), "5"});
        sql = "update " + SecurityDatabase.installedAppTable + " set securitylevel=? where securitylevel=?";
        db.execSQL(sql, new String[] {String.valueOf(16), "6"});
        
        String[] columns = {"packagename",};
        String whereClause = "isssytem=0 and isdeleted=0";
        // Every non-system, non-deleted row is refilled with the app's current icon bytes and
        // signature id, both read through the package manager.
        cursor = db.query(SecurityDatabase.installedAppTable, columns, whereClause, null, null, null, null);
        if(cursor != null) {
          while(cursor.moveToNext()) {
            ContentValues cv = new ContentValues();
            String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
            try {
              PackageInfo pi = config.context.getPackageManager().getPackageInfo(packageName, 0);
              if(pi != null) {
                byte[] icon = CommonUtils.drawableToBytes(pi.applicationInfo.loadIcon(config.context.getPackageManager()));
                cv.put("icon", icon);
              }
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
            
            String md5 = SignatureUtils.getSignatureId(config.context, packageName);
            cv.put("md5", md5);
            
            db.update(SecurityDatabase.installedAppTable, cv, "packagename=?", new String[] {packageName});
          }
        }
        
        db.setTransactionSuccessful();
      } finally {
        // The cursor is closed only after the transaction ends, on both success and exception.
        db.endTransaction();
        if(cursor != null) {
          cursor.close();
        }
      }
    }
    
    // Reaching exactly version 4 clears needscan again, outside any transaction, whatever the old
    // version was.
    if(newVersion == 4) {
      String sql = "update " + SecurityDatabase.installedAppTable + " set needscan=?";
      db.execSQL(sql, new String[] {"0"});
    }
  }
}
