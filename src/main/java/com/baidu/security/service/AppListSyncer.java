/*
 * Copies the installed package list into a local database in two passes, each guarded by a
 * preference flag. syncAppList rebuilds the installed-app table and stores user-installed apps
 * plus updated system apps. forceSyncAppList stores only system apps that were never updated, so
 * between them the two passes split the package list with no overlap. Each pass writes its rows
 * inside one SQLite transaction and sets its preference flag only after the loop finishes, which
 * makes it a one-time job until the flag is cleared.
 */
package com.baidu.security.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.SecurityDatabase;
import com.baidu.security.prefs.AppPreferences;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AppListSyncer {
    private Context context;
    private AppPreferences preferences;
    /**
     * Static, so these running flags are shared by every instance in the process; each is set when
     * its pass starts and cleared only after its transaction is marked successful.
     */
    public static boolean appSyncRunning = false;
    public static boolean appForceSyncRunning = false;
    public static boolean appSyncPending = false;
    public static ReentrantLock syncLock = new ReentrantLock();

    public AppListSyncer(Context context) {
        this.context = context;
        preferences = new AppPreferences(context);
    }

    public void syncAppList() {
        // Runs only when the installed-app data is not yet marked prepared and no pass is flagged
        // as running; otherwise the call does nothing.
        if (!preferences.isInstalledAppDbPrepared()
                && !appSyncRunning) {
            appSyncRunning = true;
            SecurityDatabase db = SecurityDatabase.getInstance(context);
            db.recreateInstalledAppTable();
            PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES widens the list to packages uninstalled with their data
            // kept.
            List<PackageInfo> packageList = pm
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

            AppInfoStore mDb = new AppInfoStore(context);
            SQLiteDatabase mDatabase = mDb.getDatabase();
            mDatabase.beginTransaction();
            try {
                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo item = packageList.get(i);
                    // 保存用户应用和已更新的系统应用
                    boolean isUserApp = false;
                    // An updated system app counts as a user app even though FLAG_SYSTEM is set;
                    // otherwise only a package without FLAG_SYSTEM counts. Example: flags holding
                    // only FLAG_SYSTEM leave isUserApp false, so the package is skipped.
                    if ((item.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        isUserApp = true;
                    } else {
                        if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            isUserApp = true;
                        }
                    }

                    if (!isUserApp) {
                        continue;
                    }

                    mDb.savePackage(item,
                            1);
                }
                // Reached only if every save succeeded; any exception skips it, so endTransaction
                // rolls back every row of this pass and the prepared flag stays unset.
                mDatabase.setTransactionSuccessful();
                appSyncRunning = false;
                preferences.setInstalledAppDbPrepared(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }

    public void forceSyncAppList() {
        // Unlike syncAppList, this pass neither checks a running flag nor recreates a table before
        // saving.
        if (!preferences.isSystemAppDbPrepared()) {
            appForceSyncRunning = true;
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageList = pm
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            AppInfoStore mDb = new AppInfoStore(context);
            SQLiteDatabase mDatabase = mDb.getDatabase();
            mDatabase.beginTransaction();
            try {
                for (int i = 0; i < packageList.size(); i++) {
                    // With a try around each package, one failing package is printed and skipped
                    // while the rest are still committed, unlike syncAppList, where one failure
                    // rolls back the whole pass.
                    try {
                        PackageInfo item = packageList.get(i);
                        // 保存未更新过的系统应用
                        boolean isUserApp = false;
                        if ((item.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                            isUserApp = true;
                        } else {
                            if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                isUserApp = true;
                            }
                        }

                        if (isUserApp) {
                            continue;
                        }

                        mDb.savePackage(item,
                                1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDatabase.setTransactionSuccessful();
                appForceSyncRunning = false;
                preferences.setSystemAppDbPrepared(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDatabase.endTransaction();
            }
        }

    }


}
