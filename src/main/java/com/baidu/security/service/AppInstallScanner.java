/*
 * Fills the app-info database from the package manager in two passes: scanUserApps records
 * user-installed apps and updated system apps, and scanSystemApps records system apps that were
 * never updated. Once a pass's prepared flag in AppPrefs is set, that pass returns without work.
 * The flag is set only after the pass's transaction has been marked successful. The static flags
 * are shared by every instance and mark a pass in progress, so callers on different threads see
 * the same state.
 */
package com.baidu.security.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.SecurityDatabase;
import com.baidu.security.prefs.AppPrefs;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class AppInstallScanner {
    /**
     * Static, so shared by all instances: it is true from the start of a user-app pass until that
     * pass commits, and a second scanUserApps call during that time returns without work.
     */
    public static boolean isScanning = false;
    /**
     * Static flag raised while scanSystemApps runs and cleared once its rows are marked
     * successful; scanSystemApps itself never reads it.
     */
    public static boolean isScanningSystemApps = false;

    public static boolean isChecking = false;
    public static ReentrantLock lock = new ReentrantLock();

    private Context context;
    private AppPrefs preferences;

    public AppInstallScanner(Context paramContext) {
        this.context = paramContext;
        this.preferences = new AppPrefs(paramContext);
    }

    public final void scanUserApps() {
        if ((!this.preferences.isInstalledAppDbPrepared()) && (!isScanning)) {
            isScanning = true;
            SecurityDatabase.getInstance(this.context).recreateInstalledAppTable();
            PackageManager localPackageManager = this.context.getPackageManager();
            List apps = localPackageManager.getInstalledPackages(8192);
            AppInfoStore localAppInfoStore = new AppInfoStore(this.context);
            SQLiteDatabase localSQLiteDatabase = localAppInfoStore.getDatabase();
            // All saves share one transaction, so an exception anywhere in the loop skips
            // setTransactionSuccessful. endTransaction in finally then rolls back every row, and
            // the prepared flag stays unset.
            localSQLiteDatabase.beginTransaction();
            try {
                for (int i=0;i<apps.size();i++){
                    PackageInfo localPackageInfo = (PackageInfo)apps.get(i);

                    // Keeps a package that is either an updated system app
                    // (FLAG_UPDATED_SYSTEM_APP, 0x80, set) or not a system app (FLAG_SYSTEM, 1,
                    // clear). An untouched preinstalled app fails both tests and is left to
                    // scanSystemApps.
                    if (((localPackageInfo.applicationInfo.flags & 0x80) != 0) || ((localPackageInfo.applicationInfo.flags & 1) == 0))
                        localAppInfoStore.savePackage(localPackageInfo, 1);
                }
                localSQLiteDatabase.setTransactionSuccessful();
                isScanning = false;
                preferences.setInstalledAppDbPrepared(true);
            }catch (Exception localException){
                localException.printStackTrace();
            }finally {
                localSQLiteDatabase.endTransaction();
            }
        }
    }

    public final void scanSystemApps() {
        if (!this.preferences.isSystemAppDbPrepared())
        {
            isScanningSystemApps = true;
            PackageManager localPackageManager = this.context.getPackageManager();
            List localList = localPackageManager.getInstalledPackages(8192);
            AppInfoStore localAppInfoStore = new AppInfoStore(this.context);
            SQLiteDatabase localSQLiteDatabase = localAppInfoStore.getDatabase();
            localSQLiteDatabase.beginTransaction();
            try
            {
                for (int i = 0; i < localList.size(); i++) {
                    // Unlike scanUserApps, each package has its own try, so a failure on one
                    // package is printed and skipped while the remaining packages still commit.
                    try {
                        PackageInfo localPackageInfo = (PackageInfo)localList.get(i);
                        // only system apps that have not been updated
                        if (!(((localPackageInfo.applicationInfo.flags & 0x80) != 0) || ((localPackageInfo.applicationInfo.flags & 0x1) == 0))) {
                            localAppInfoStore.savePackage(localPackageInfo, 1);
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
                localSQLiteDatabase.setTransactionSuccessful();
                isScanningSystemApps = false;
                // Once this flag is stored, later calls return immediately, so system-app rows are
                // written only once unless the preference is cleared.
                this.preferences.setSystemAppDbPrepared(true);
            }catch (Exception localException) {
                localException.printStackTrace();
            }finally {
                localSQLiteDatabase.endTransaction();
            }
        }
    }
}
