/*
 * Fills the ad-detector table of the shared SecurityDatabase with plugin signatures and reads it
 * back as lookup maps. initSignatures parses plugin definitions through AdDataManager, inserts one
 * row per AdConfig and marks progress flags in AppPrefs around the work. getSignatureMap and
 * getNameMap scan the whole table and return whatever rows exist, including none, with failures
 * swallowed.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.background.addetector.AdConfig;
import com.baidu.security.background.addetector.AdDataManager;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public final class SignatureStore {
    private SQLiteDatabase database;

    /**
     * Holds the AdDataManager created by the most recent initSignatures call; it stays null until
     * that method runs.
     */
    public AdDataManager detector = null;

    private AppPrefs preferences;

    private Context context;

    public SignatureStore(Context context) {
        this.context = context;
        this.database = SecurityDatabase.getInstance(this.context)
                .getDatabase();
        this.preferences = new AppPrefs(this.context);
    }

    /**
     * 返回签名表，其中key是每一个签名
     */
    public final HashMap getSignatureMap() {
        // Keys are the individual domains, so a row whose signature column holds "a;b" adds two
        // keys that point at the same AdConfig. When two rows share a domain, the row read later
        // replaces the earlier entry.
        HashMap map = new HashMap();
        AdConfig info;
        try {
            Cursor cursor = database
                    .query(SecurityDatabase.adDetectorTable, null,
                            null, null, null, null, null);
            while (cursor.moveToNext()) {
                info = new AdConfig();
                info.name = cursor.getString(cursor
                        .getColumnIndex(SecurityDatabase.colAdname)); // 广告名称
                info.type = cursor.getInt(cursor
                        .getColumnIndex(SecurityDatabase.colState)); // 状态
                info.url = cursor.getString(cursor
                        .getColumnIndex(SecurityDatabase.colDes)); // 介绍
                String temp = cursor.getString(cursor
                        .getColumnIndex(SecurityDatabase.colBehavior)); // 行为
                String domain = cursor.getString(cursor
                        .getColumnIndex(SecurityDatabase.colSig)); // 域名集
                // The behaviour column becomes ips and the signature column becomes domains.
                // initSignatures fills these two columns from AdConfig.title and AdConfig.summary
                // respectively.
                info.ips = temp.split(";");
                info.domains = domain.split(";");
                for (int i = 0; i < info.domains.length; i++) {
                    map.put(info.domains[i], info);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // Any exception, such as a null column reaching split, ends the scan, and the entries
            // gathered so far are still returned.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 初始化内置广告签名
     */
    public final void initSignatures(String defaultPlugin,
            boolean isReset) {
        Logger.debug("____star__init_signature___");
        // Records that an initialisation has been attempted; unlike the in-progress flag set on
        // the next line, this method never clears it.
        preferences.setHasInitAdSignatureFileIng(true);
        this.preferences.setInitAdSignatureFileIng(true);
        try {
            detector = new AdDataManager(context);
            // isReset and defaultPlugin are handed straight to the parser, which decides what
            // getPlugins returns.
            detector.parsePlugins(isReset, defaultPlugin);
            ArrayList list = detector.getPlugins();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AdConfig item = (AdConfig) list.get(i);
                    String adname = item.name; // 广告名称
                    int state = item.type; // 状态
                    String decribe = item.url; // 介绍
                    String content = item.title;
                    String signature = item.summary;
                    // 插入内置签名库
                    try {
                        ContentValues values = new ContentValues();
                        values.put(SecurityDatabase.colAdname, adname);
                        values.put(SecurityDatabase.colState, state);
                        values.put(SecurityDatabase.colDes, decribe);
                        values.put(SecurityDatabase.colBehavior, content);
                        values.put(SecurityDatabase.colSig, signature);
                        // Each insert has its own try, so a failing entry is skipped and the rest
                        // are still written. Rows are only added, never deduplicated, so running
                        // this again on a filled table adds further copies.
                        database.insert(SecurityDatabase.adDetectorTable, null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when parsing and the loop finish, even if individual inserts were skipped. A
            // parse exception jumps past it and leaves the finish flag unset.
            preferences.setAdDetectorDbFinish(true);
        } catch (Exception e) {
            Logger.debug("____e__init_signature___");
            this.preferences.setInitAdSignatureFileIng(false);
            e.printStackTrace();
        }
        // Clears the in-progress flag on both the normal and the exception path.
        this.preferences.setInitAdSignatureFileIng(false);
        Logger.debug("____end__init_signature___");
    }

    /**
     * 获取广告插件的名称
     */
    public final HashMap getNameMap() {
        // Maps each ad name to its behaviour column; when two rows have the same name, the row
        // read later wins.
        HashMap map = new HashMap();
        try {
            Cursor cursor = database
                    .query(SecurityDatabase.adDetectorTable, null,
                            null, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex(SecurityDatabase.colAdname)); // 广告名称
                String demand = cursor.getString(cursor
                        .getColumnIndex(SecurityDatabase.colBehavior)); // 诉求
                map.put(name, demand);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
