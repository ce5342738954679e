/*
 * Keeps one shared writable SQLite handle for the app, together with the SQL text for its tables.
 * getInstance builds the single instance on first use. The constructor fills in the instance
 * create strings first, then passes itself to AppInfoDbHelper and opens the database through
 * getWritableDatabase. Callers reach the handle through getDatabase. recreateInstalledAppTable
 * rebuilds the installed-app table from createInstalledAppSql.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class SecurityDatabase
{

    /**
     * Set once by getInstance and never cleared, so every caller shares the same helper and
     * database handle.
     */
    private static SecurityDatabase instance;

    public static String blackWhiteListTable = "table_black_white_list";
    public static String createBlackWhiteListSql = "create table " + blackWhiteListTable + "" +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "type INTEGER," +
        "name TEXT," +
        "phone_number TEXT)";

    Context context;
    public static String smsFilterTable = "table_phone_sms_filter";
    public static String phoneTagTable = "table_phone_tag";
    /**
     * Each of these adds one column that createPhoneTagTableSql already declares. Running one
     * against a table made from that statement fails in SQLite with a duplicate column error.
     */
    public static String alterPhoneTagAddUploaded = "ALTER TABLE " + phoneTagTable + " ADD uploaded TEXT";
    public static String alterPhoneTagAddLoc = "ALTER TABLE " + phoneTagTable + " ADD loc TEXT";
    public static String alterPhoneTagAddCarrier = "ALTER TABLE " + phoneTagTable + " ADD carrier TEXT";
    public static String adDetectorTable = "ad_detector";
    public static String sdcardPbmTable = "sdcard_pbm_files";
    public static String colAdname = "adname";
    public static String colState = "state";
    public static String colDes = "des";
    public static String colBehavior = "behavior";
    public static String colSig = "sig";
    public static String createSmsFilterTableSql = "create table " + smsFilterTable + "" +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "type INTEGER," +
        "phone_number TEXT," +
        "date TEXT," +
        "location TEXT," +
        "filter_reason INTEGER," +
        "sms_content TEXT)";
    public static String createPhoneTagTableSql = "create table " + phoneTagTable + "" +
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "type INTEGER," +
        "phone_number TEXT," +
        "uploaded TEXT," +
        "loc TEXT," +
        "carrier TEXT," +
        "date TEXT)";

    public static String installedAppTable = "installed_app_info";
    /**
     * The icon column is already part of createInstalledAppSql, so this only applies to a table
     * made without it.
     */
    public static String alterInstalledAppAddIcon = "ALTER TABLE " + installedAppTable + " ADD icon BLOB";

    String dbName;
    private AppInfoDbHelper helper;
    private SQLiteDatabase database;
    int dbVersion;
    String createInstalledAppSql;
    String createAdDetectorSql;
    String createSdcardPbmSql;
    String createThreatInfoSql;

    private SecurityDatabase(Context context1)
    {
        dbName = "baidu.db";
        dbVersion = 4;
        createInstalledAppSql = "create table " + installedAppTable + "" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT," +
            "icon BLOB," +
            "packagename Text," +
            "apkpath Text," +
            "md5 Blob," +
            "versioncode Text," +
            "versionname Text," +
            "desc Text," +
            "isssytem INTEGER," +
            "cloudsecuritylevel Text," +
            "securitylevel INTEGER," +
            "virus_name Text," +
            "isreported INTEGER," +
            "needscan INTEGER DEFAULT 0," +
            "addetector_has_scan Text," +
            "addetector_classes Text," +
            "isdeleted INTEGER," +
            "isignore INTEGER DEFAULT 0," +
            "link Text DEFAULT '@null'," + "uid INTEGER)";

        // With UNIQUE ON CONFLICT REPLACE, inserting an adname that already exists deletes the old
        // row and inserts the new one. The entry therefore gets a fresh _id instead of causing an
        // error.
        createAdDetectorSql = "create table " + adDetectorTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            colAdname + " Text UNIQUE ON CONFLICT REPLACE," +
            colState + " INTEGER," +
            colDes + " Text," +
            colBehavior + " Text," +
            colSig + " Text)";

        // file_path is unique with the default conflict action, so inserting a path that already
        // exists fails with a constraint error.
        createSdcardPbmSql = "create table " + sdcardPbmTable + "" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "file_path TEXT unique," +
            "virus_name TEXT," +
            "security_level TEXT)";

        createThreatInfoSql = "create table threat_info_table" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "threat_name TEXT ," +
            "threat_des TEXT )";

        context = context1;
        // The create strings above are assigned before this point, so they are already filled in
        // when the helper receives this object. getWritableDatabase then opens the database during
        // construction.
        helper = new AppInfoDbHelper(this, context1);
        database = helper.getWritableDatabase();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two instances. Only
     * the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized SecurityDatabase getInstance(Context context)
    {
        if (instance == null) {
            instance = new SecurityDatabase(context);
        }
        return instance;
    }

    public final SQLiteDatabase getDatabase()
    {
        return database;
    }

    public final void recreateInstalledAppTable()
    {
        // The drop and the create share one transaction. If the create throws, endTransaction runs
        // without success being set, so the drop is rolled back and the old table and its rows
        // survive. On success every row is gone.
        database.beginTransaction();
        try {
            database.execSQL("drop table if exists " + installedAppTable);
            database.execSQL(createInstalledAppSql);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
