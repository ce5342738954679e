/*
 * Loads ad-detection signatures into the shared security database and reads them back as lookup
 * maps. initSignatures has an AdUpdater parse its config and then writes each parsed AdDetailInfo
 * through insertAdRecord into the ad detector table, while preference flags track progress.
 * queryAdRecordsBySignature and queryAdBehaviorsByName both read every row of that same table, so
 * they return empty maps until a load has inserted rows.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.background.addetector.AdDetailInfo;
import com.baidu.security.background.addetector.AdUpdater;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class AdDetectorDatabase {

    /**
     * Public, and replaced with a fresh AdUpdater on each initSignatures call.
     */
    public AdUpdater detector = null;
    private SQLiteDatabase database = null;
    private Context context = null;
    private AppPreferences settings = null;

    public AdDetectorDatabase(Context _context) {
        context = _context;
        // The connection comes from the SecurityDatabase singleton, so every instance of this
        // class writes to and reads from the same table.
        database = SecurityDatabase.getInstance(context).getDatabase();
        settings = new AppPreferences(context);
    }

    public void initSignatures(final String resolutionInfo, final boolean isMobNet) {
        // Locking on the class rather than on the instance keeps two instances from loading
        // signatures at the same time.
        synchronized (AdDetectorDatabase.class) {
            DebugLog.debug("____star__init_signature___");
            settings.setHasInitAdSignatureFileIng(true);
            settings.setInitAdSignatureFileIng(true);
            try {
                detector = new AdUpdater(context);
                detector.parseConfig(isMobNet, resolutionInfo);
                ArrayList<AdDetailInfo> info = detector.getPlugins();
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        AdDetailInfo detailInfo = info.get(i);
                        insertAdRecord(detailInfo.name, detailInfo.count, detailInfo.pattern, detailInfo.action, detailInfo.reason);
                    }
                }
                // Set only when parsing and the loop finished without an exception; insertAdRecord
                // catches its own failures, so a row that fails to insert does not prevent this
                // flag.
                settings.setAdDetectorDbFinish(true);
            } catch (Exception e) {
                DebugLog.debug("____e__init_signature___");
                settings.setInitAdSignatureFileIng(false);
                e.printStackTrace();
            }
            // Runs after both the normal and the exception path, so the in-progress flag always
            // ends false once loading stops.
            settings.setInitAdSignatureFileIng(false);
        }
        DebugLog.debug("____end__init_signature___");
    }

    /**
     * Columns are filled by position: initSignatures passes name, count, pattern, action and
     * reason, which land in the name, state, description, behavior and signature columns.
     */
    public void insertAdRecord(String adName, int state, String des, String behavior, String sig) {
        try {
            ContentValues values = new ContentValues();
            values.put(SecurityDatabase.colAdname, adName);
            values.put(SecurityDatabase.colState, state);
            values.put(SecurityDatabase.colDes, des);
            values.put(SecurityDatabase.colBehavior, behavior);
            values.put(SecurityDatabase.colSig, sig);
            database.insert(SecurityDatabase.adDetectorTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row's signature column is split on ";" and every piece becomes a key to that row's
     * single AdDetailInfo, so a signature "a;b" yields two keys sharing one object; a key that
     * appears again on a later row replaces the earlier mapping.
     */
    public HashMap<String, AdDetailInfo> queryAdRecordsBySignature() {
        HashMap<String, AdDetailInfo> records = new HashMap<String, AdDetailInfo>();
        try {
            final Cursor cursor = database.query(SecurityDatabase.adDetectorTable, null, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                AdDetailInfo info = new AdDetailInfo();
                String adName = cursor.getString(cursor.getColumnIndex(SecurityDatabase.colAdname));
                int state = cursor.getInt(cursor.getColumnIndex(SecurityDatabase.colState));
                String des = cursor.getString(cursor.getColumnIndex(SecurityDatabase.colDes));
                String behavior = cursor.getString(cursor.getColumnIndex(SecurityDatabase.colBehavior));
                String sig = cursor.getString(cursor.getColumnIndex(SecurityDatabase.colSig));
                info.name = adName;
                info.count = state;
                info.pattern = des;
                // A null behavior or signature column throws here, which ends the loop and returns
                // the entries mapped so far.
                info.paths = behavior.split(";");
                info.hosts = sig.split(";");
                for (int i = 0; i < info.hosts.length; i++) {
                    records.put(info.hosts[i], info);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Maps each name to its raw, unsplit behavior string; when names repeat, the last row read
     * wins.
     */
    public HashMap<String, String> queryAdBehaviorsByName() {
        HashMap<String, String> records = new HashMap<String, String>();
        try {
            final Cursor cursor = database.query(SecurityDatabase.adDetectorTable, null, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                String adName = cursor.getString(cursor.getColumnIndex(SecurityDatabase.colAdname));
                String behavior = cursor.getString(cursor.getColumnIndex(SecurityDatabase.colBehavior));
                records.put(adName, behavior);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }
}
