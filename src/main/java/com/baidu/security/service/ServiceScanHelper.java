/*
 * Static entry points for scan-library setup, fakeware updates and app scans. initScanService
 * extracts the library, checks for updates and schedules updates only while the preference reports
 * it is not initialized. startScanAllApps decides whether BaiduService should rescan all apps.
 * startTimingScan stores the context and notify flag in static fields that TimingScanCallback
 * reads, so a later call overwrites them for any callback still pending.
 */
package com.baidu.security.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.acs.AcsUtil;
import com.baidu.security.R;
import com.baidu.security.cloud.SecurityEngine;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanObserver;

public class ServiceScanHelper {
    /**
     * Shared by every timing scan callback, because the callback class is static and holds no
     * state of its own.
     */
    private static Context appContext;
    private static boolean notifyOnResult;

    public static void initScanService(Context context) {
        boolean initScanLib = new AppPreferences(context).isInitScanLib();
        if (!initScanLib) {
            AcsUtil.extractInitFile(context);
            AcsUtil.checkUpdateLibrary(context, null, true);
            startCommonTask(context);
        }
    }

    public static void triggerEngineScan(Context context) {
        new SecurityEngine(context, null).installFakewareIfMissing();
    }

    public static void startCommonTask(Context context) {
        AlarmScheduler.scheduleLocalLibraryUpdate(context, false);
    }

    public static void startScanAllApps(Context context) {
        boolean needRefreshAppList = false;
        // checkUpdateLibrary always runs first; only a result of 2 while updateRunning is set
        // clears the flag and the need-scan marks and forces a refresh.
        if (2 == AcsUtil.checkUpdateLibrary(context, null, false) && AcsUtil.updateRunning) {
            AcsUtil.updateRunning = false;
            new AppInfoStore(context).clearNeedScan();
            needRefreshAppList = true;
        }

        SecurityEngine engine = new SecurityEngine(context, null);
        // When a refresh is already forced, updateFakeware still runs but its result is ignored;
        // otherwise its result decides whether to rescan.
        if (needRefreshAppList) {
            engine.updateFakeware();
        } else {
            needRefreshAppList = engine.updateFakeware();
        }
        if (needRefreshAppList) {
            Intent scanAppIntent = new Intent(context, BaiduService.class).setAction("action_scan_all_app");
            context.startService(scanAppIntent);
        }
    }

    public static void startScan(Context context, String packageName,
                                 ScanObserver listener, String action) {
        ScanManager.getInstance(context).startScan(3, packageName, listener,
                2, 0, 0, action, null);
    }

    public static void startTimingScan(Context context, boolean notify) {
        appContext = context;
        notifyOnResult = notify;
        ScanManager.getInstance(context).startScan(2,
                new TimingScanCallback(), 3);
    }

    private static class TimingScanCallback extends ScanObserver {
        /**
         * Records the scan time, then counts risks needing attention. More than zero posts the
         * virus reminder; zero posts the "safe" notice. Both happen only when notifyOnResult is
         * set.
         */
        @Override
        public void onStart() {
            new AppPreferences(appContext).setLastScanTime(System.currentTimeMillis());
            if (ScanManager.getInstance(appContext).countRisksNeedingAttention(ScanManager.SCAN_MODE_PRIORITIES, true, false, true) > 0) {
                if (notifyOnResult) {
                    NotificationHelper.showVirusRemindNotify(appContext);
                }
            } else if (notifyOnResult) {
                NotificationHelper.showSecondaryNotify(appContext, appContext.getString(R.string.timing_scan_safe));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.cancelNotification(appContext, 10004);
                    }
                }).run();
            }
        }
    }
}
