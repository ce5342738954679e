/*
 * Copies a bundled SQLite database from a raw resource into the app's database directory on first
 * use, then reads app records from its softdetail table. Both query methods call prepareDatabase
 * first, so the file exists before it is opened, and they open and close the database on each
 * call. Rows become ItemInfo objects by column position: index 0 (category) fills packageName, 1
 * (vendor) sourceDir, 2 iconUrl, 3 summary, 4 (packageName) versionName and 5 (trashFilePath)
 * appName. One shared instance holds the map that loadAll fills.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.R;
import com.baidu.security.speedup.model.ItemInfo;
import com.baidu.security.speedup.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class AppTrashDb {
    private static AppTrashDb instance;

    /**
     * Filled only by loadAll and keyed by lowercase appName. It is never cleared, so entries from
     * earlier calls stay, and a later row with the same key replaces an earlier one.
     */
    private HashMap cache;

    /**
     * The readers below take values by index into this array, so changing its order changes which
     * ItemInfo field gets each column.
     */
    private static final String[] columns = {
            "category", "vendor", "softChinesename", "softEnglishname", "packageName",
            "trashFilePath",
    };

    private AppTrashDb() {
        cache = new HashMap();
    }

    public static final AppTrashDb getInstance() {
        if (instance == null) {
            instance = new AppTrashDb();
        }

        return instance;
    }

    /**
     * Returns an ItemInfo with every field unset when no row matches; when several rows match,
     * only the first is used.
     */
    public final ItemInfo queryByPackage(Context context, String pkgName) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(prepareDatabase(context), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        ItemInfo ii = new ItemInfo();
        Cursor cursor = db.query("softdetail", columns, "packageName =?",
                new String[] {
                    pkgName
                }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                ii.packageName = cursor.getString(0);
                ii.versionName = cursor.getString(4);
                ii.iconUrl = cursor.getString(2);
                ii.summary = cursor.getString(3);
                ii.appName = cursor.getString(5);
                ii.sourceDir = cursor.getString(1);
            }
        }

        db.close();
        cursor.close();

        return ii;
    }

    /**
     * Reads every row on each call and returns the shared cache map itself, not a new one.
     */
    public final HashMap loadAll(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(prepareDatabase(context), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = db.query("softdetail", columns, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ItemInfo info = new ItemInfo();
                info.packageName = cursor.getString(0);
                info.versionName = cursor.getString(4);
                info.iconUrl = cursor.getString(2);
                info.summary = cursor.getString(3);
                info.appName = cursor.getString(5);
                info.sourceDir = cursor.getString(1);
                cache.put(info.appName.toLowerCase(), info);
            }

            db.close();
            cursor.close();
        }

        return cache;
    }

    /**
     * Copies only when the file is absent, in 1024-byte chunks. On a copy error the partial file
     * is removed and the error is logged, and the path is returned in every case.
     */
    public final String prepareDatabase(Context context) {
        long begin = System.currentTimeMillis();
        File destDir = context.getDatabasePath("apps_trash_v2.db");
        // copy the bundled database on first use
        if (!destDir.exists()) {
            InputStream input = null;
            FileOutputStream fos = null;
            try {
                // Creates the databases directory first, because FileOutputStream cannot create a
                // file whose parent directory is missing.
                destDir.getParentFile().mkdirs();
                input = context.getResources().openRawResource(R.raw.apps_trash_v2);
                fos = new FileOutputStream(destDir.getAbsolutePath());
                byte[] buff = new byte[1024];
                int len = -1;

                // read returns -1 at end of stream, which ends the loop.
                while ((len = input.read(buff)) > 0) {
                    fos.write(buff, 0, len);
                }
                fos.close();
                input.close();
            } catch (Exception e) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ignored) {
                }
                destDir.delete();
                AppLogger.debug("AppTrashDB", "copy db failed: " + e);
            }
        }
        // When the file already exists, the logged time covers only the exists check.
        long end = System.currentTimeMillis();
        AppLogger.debug("AppTrashDB", "prepare db time = " + (end - begin));
        return destDir.getAbsolutePath();
    }
}
