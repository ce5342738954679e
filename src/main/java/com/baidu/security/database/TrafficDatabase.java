/*
 * Keeps per-app traffic counters in baidu_traffic.db, reached through a lazily built singleton.
 * The inner SQLiteOpenHelper creates the full table on a fresh install and, on upgrade, adds
 * whichever columns the stored version lacks using the public ALTER statements, so createTableSql
 * and the ALTER list must stay in step. Callers get the open connection from getDatabase and run
 * their own queries on it.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrafficDatabase {

    private TrafficOpenHelper helper = null;
    private SQLiteDatabase database = null;

    private String databaseName = "baidu_traffic.db";
    /**
     * Raising this triggers onUpgrade, whose blocks test exact version numbers, so each new
     * version needs its own branch there.
     */
    private int databaseVersion = 5;

    /**
     * Already holds every column, so a fresh install at version 5 needs no ALTER and onUpgrade
     * never runs for it.
     */
    private String createTableSql = "create table " +
            "baidu_traffic" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "app_uid INTEGER," +
            "app_pkg TEXT," +
            "base_traffic LONG," +
            "wifi_traffic LONG," +
            "gprs_traffic LONG," +
            "pre_shut_down_traffic LONG," +
            "pre_month_traffic LONG," +
            "pre_5mins_gprs_traffic LONG," +
            "pre_day_gprs_traffic LONG," +
            "today_gprs_traffic_base LONG," +
            "pre_week_gprs_traffic_detail TEXT," +
            "is_trusted INTEGER," +
            "is_exceptied INTEGER" +
            ")";

    public static String alterAddPre5MinsGprs = "ALTER TABLE baidu_traffic ADD pre_5mins_gprs_traffic LONG";
    public static String alterAddPreDayGprs = "ALTER TABLE baidu_traffic ADD pre_day_gprs_traffic LONG";
    public static String alterAddTodayGprsBase = "ALTER TABLE baidu_traffic ADD today_gprs_traffic_base LONG";
    public static String alterAddPreWeekGprsDetail = "ALTER TABLE baidu_traffic ADD pre_week_gprs_traffic_detail TEXT";
    public static String alterAddIsTrusted = "ALTER TABLE baidu_traffic ADD is_trusted INTEGER";
    public static String alterAddIsExceptied = "ALTER TABLE baidu_traffic ADD is_exceptied INTEGER";

    private TrafficDatabase(Context context) {
        helper = new TrafficOpenHelper(context);
        database = helper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    private static TrafficDatabase instance = null;

    /**
     * Synchronized so concurrent first calls open the database through a single helper.
     */
    public static synchronized TrafficDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficDatabase(context);
        }
        return instance;
    }

    private class TrafficOpenHelper extends SQLiteOpenHelper {

        public TrafficOpenHelper(Context context) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each block matches specific target versions, so databaseVersion decides which block
            // runs. At 5 the last two apply.
            if (oldVersion == 1 && newVersion == 3) {
                db.execSQL(alterAddPre5MinsGprs);
                db.execSQL(alterAddPreWeekGprsDetail);
                db.execSQL(alterAddIsTrusted);
                db.execSQL(alterAddTodayGprsBase);
                db.execSQL(alterAddPreDayGprs);
            } else if (oldVersion == 2 && newVersion == 3) {
                db.execSQL(alterAddTodayGprsBase);
                db.execSQL(alterAddPreDayGprs);
            }

            // Each case adds only the columns its old version lacks, since SQLite rejects an ALTER
            // for a column that exists; upgrading from 2 to 5, for example, adds
            // today_gprs_traffic_base, pre_day_gprs_traffic and is_exceptied. An old version of 4
            // adds nothing here.
            if (newVersion == 4 || newVersion == 5) {
                switch (oldVersion) {
                    case 1:
                        db.execSQL(alterAddPre5MinsGprs);
                        db.execSQL(alterAddPreWeekGprsDetail);
                        db.execSQL(alterAddIsTrusted);
                        db.execSQL(alterAddTodayGprsBase);
                        db.execSQL(alterAddPreDayGprs);
                        db.execSQL(alterAddIsExceptied);
                        break;
                    case 2:
                        db.execSQL(alterAddTodayGprsBase);
                        db.execSQL(alterAddPreDayGprs);
                        db.execSQL(alterAddIsExceptied);
                        break;
                    case 3:
                        db.execSQL(alterAddIsExceptied);
                        break;
                }
            }

            if (newVersion == 5) {
                // Resets is_exceptied to 0 on every row, including rows of a database coming from
                // version 4 that already held values.
                db.execSQL("update " + "baidu_traffic" + " set is_exceptied = 0;");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
