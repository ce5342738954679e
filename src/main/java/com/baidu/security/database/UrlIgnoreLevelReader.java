/*
 * Looks up the level stored for an exact link in the ignored-URL table of the shared URL filter
 * database.
 */
package com.baidu.security.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UrlIgnoreLevelReader {
    private SQLiteDatabase database;

    public UrlIgnoreLevelReader(Context context) {
        ExploreUrlFilterDb exploreUrlFilterDb = ExploreUrlFilterDb.getInstance(context);
        database = exploreUrlFilterDb.getDatabase();
    }

    /*
     * 获取指定URL的黑白名单情况
     */
    public int getIgnoredUrlLevel(String url){
    	// -1 is returned when no row has this exact link or when anything throws, including a null
    	// url.
    	int result = -1;
        String sql = "select ignored_url_level from explore_url_filter_ignored where ignored_url_link = ?";
        try {
            Cursor cursor = database.rawQuery(sql,new String[] { url });
            // Only the first matching row is read, so if a link appears more than once, the level
            // of the first row returned wins.
            if(cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
                result = cursor.getInt(cursor.getColumnIndex("ignored_url_level"));
                cursor.close();
            }else if(cursor != null){
                cursor.close();
            }
        }catch (Exception e){
        }
        
        return result;
    }

}
