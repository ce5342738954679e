package com.baidu.security.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.baidu.security.common.DebugLog;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.TrafficDatabaseDao;

/**
 * Keeps the installed-app and traffic tables in step with package installs, replacements and
 * removals.
 */
public class AppChangeHelper {

    private final Context context;

    public AppChangeHelper(Context context) {
        this.context = context;
    }

    private PackageInfo getPackage(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.debug("AppChangeHelper no package " + packageName);
            return null;
        }
    }

    public void replaceApp(String packageName) {
        PackageInfo info = getPackage(packageName);
        if (info != null) {
            new AppInfoStore(context).updatePackageId(info, 1);
        }
    }

    public void addNewApp(String packageName, Handler handler) {
        PackageInfo info = getPackage(packageName);
        if (info == null) {
            return;
        }
        new AppInfoStore(context).savePackage(info, 1);
        new TrafficDatabaseDao(context).insertPackage(packageName, info.applicationInfo.uid);
    }

    public void deleteApp(String packageName, Handler handler) {
        new AppInfoStore(context).deleteByPackage(packageName);
        new TrafficDatabaseDao(context).deletePackage(packageName);
    }
}
