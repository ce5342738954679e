package com.baidu.security.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.acs.AcsHelper;
import com.baidu.security.R;
import com.baidu.security.cloud.SecurityEngine;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.scan.ScanManager;

/**
 * Static entry points the service uses to start scans and library work.
 */
public class ServiceScanHelper {
    /**
     * Both are set by startTimingScan and read by TimingScanCallback. A later timing scan
     * overwrites them, so an earlier callback sees the newer values.
     */
    private static Context appContext;
    private static boolean notifyOnResult;

    /**
     * Initialises, loads the library and schedules updates only while isInitScanLib is false.
     */
    public static void initScanService(Context context) {
        boolean initScanLib = new AppPreferences(context).isInitScanLib();
        if (!initScanLib) {
            AcsHelper.init(context);
            AcsHelper.loadLibrary(context, null, true);
            startCommonTask(context);
        }
    }

    public static void triggerEngineScan(Context context) {
        new SecurityEngine(context, null).installFakewareIfMissing();
    }

    public static void startCommonTask(Context context) {
        AlarmScheduler.scheduleUpdateLocalLibrary(context, false);
    }

    public static void startScanAllApps(Context context) {
        boolean needRefreshAppList = false;
        if (2 == AcsHelper.loadLibrary(context, null, false) && AcsHelper.libraryReplaced) {
            // Cleared so the same replacement triggers only one refresh.
            AcsHelper.libraryReplaced = false;
            new AppInfoStore(context).onEnd();
            needRefreshAppList = true;
        }

        SecurityEngine engine = new SecurityEngine(context, null);
        // updateFakeware runs either way; its result decides the refresh only when the library
        // check did not already.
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
                                 ScanManager.ScanListener listener, String action) {
        ScanManager.getInstance(context).scanPackage(3, packageName, listener,
                2, 0, 0, action, null);
    }

    public static void startTimingScan(Context context, boolean notify) {
        appContext = context;
        notifyOnResult = notify;
        ScanManager.getInstance(context).scanAll(2,
                new TimingScanCallback(), 3);
    }

    private static class TimingScanCallback extends ScanManager.ScanListener {
        @Override
        public void onScanFinished() {
            // Recorded whether or not a notification follows.
            new AppPreferences(appContext).setLastTimingScanTime(System.currentTimeMillis());
            if (ScanManager.getInstance(appContext).getRiskCount(ScanManager.DEFAULT_RISK_FILTER, true, false, true) > 0) {
                if (notifyOnResult) {
                    NotificationHelper.showRiskNotification(appContext);
                }
            } else if (notifyOnResult) {
                NotificationHelper.showSafeNotification(appContext, appContext.getString(R.string.timing_scan_safe));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.updateNotification(appContext, 10004);
                    }
                }).run();
            }
        }
    }
}
