/*
 * Opens one shared writable SQLite database with two tables: ignored URLs, each stored with a
 * level, and URL log entries, each with a level, type, link and date. Callers get the object
 * through getInstance and then read the open connection from getDatabase. The helper creates both
 * tables the first time the file is made. The upgrade and downgrade hooks leave existing tables as
 * they are.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExploreUrlFilterDb {
    private String dbName = "explore_url_filter.db";
    private int dbVersion = 1;
    private ExploreUrlFilterDbHelper dbHelper;
    private SQLiteDatabase database;

    private String createIgnoredTableSql = "create table explore_url_filter_ignored" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ignored_url_link text," +
            "ignored_url_level integer)";

    private String createLogTableSql = "create table explore_url_filter_log " +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "url_log_level integer," +
            "url_log_exp_type integer default 0," +
            "url_log_link text," +
            "url_log_date long)";

    class ExploreUrlFilterDbHelper extends SQLiteOpenHelper {

        public ExploreUrlFilterDbHelper(Context context) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createIgnoredTableSql);
            db.execSQL(createLogTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * The default SQLiteOpenHelper downgrade throws, so this empty override lets a file with a
         * newer version open with its tables untouched.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    private ExploreUrlFilterDb(Context context) {
        dbHelper = new ExploreUrlFilterDbHelper(context);
        try {
            database = dbHelper.getWritableDatabase();
        }catch (Exception e){
            // If the first open throws, waits one second and tries once more; a failure on that
            // second try is not caught and leaves the constructor.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            database = dbHelper.getWritableDatabase();
            e.printStackTrace();
        }
    }
    
    public SQLiteDatabase getDatabase(){
    	return database;
    }
    
	private static ExploreUrlFilterDb instance = null;
	/**
	 * Builds the instance on the first call; later calls return that object and ignore their
	 * context argument.
	 */
	public static ExploreUrlFilterDb getInstance(Context context){
		if(null==instance)
		{
			instance = new ExploreUrlFilterDb(context);
		}
		return instance;
	}

}
