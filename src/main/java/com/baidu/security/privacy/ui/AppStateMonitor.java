package com.baidu.security.privacy.ui;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.baidu.security.privacy.controler.PermissionAppInfo;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the installed apps and builds, on a worker thread, the app lists of the privacy screens:
 * all apps with their permission counts (type null) or the apps holding one permission type.
 * Results and package changes reach the registered listeners on the main thread.
 */
final class AppStateMonitor {
    private static AppStateMonitor instance;
    static PrivacyController permController;

    final Context context;
    final PackageManager packageManager;
    List apps;
    final Map entryCache = new HashMap();
    final Map sizeCache = new HashMap();
    final List listeners = new ArrayList();
    final ListenerDispatchHandler dispatchHandler;
    private final WorkerHandler workHandler;

    private AppStateMonitor(Application app) {
        context = app;
        packageManager = app.getPackageManager();
        permController = PrivacyController.getInstance(app);
        apps = getOtherInstalledApps();
        dispatchHandler = new ListenerDispatchHandler(this);
        HandlerThread thread = new HandlerThread("AppStateMonitor.Loader", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workHandler = new WorkerHandler(this, thread.getLooper());
        new PackageChangeReceiver(this, (byte) 0).registerReceivers();
    }

    static synchronized AppStateMonitor getInstance(Application app) {
        if (instance == null) {
            instance = new AppStateMonitor(app);
        }
        return instance;
    }

    final void registerListener(PermissionStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void unregisterListener(PermissionStateListener listener) {
        listeners.remove(listener);
    }

    // installed apps other than this one
    final List getOtherInstalledApps() {
        List result = new ArrayList();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (!context.getPackageName().equals(info.packageName)) {
                result.add(info);
            }
        }
        return result;
    }

    // asks the worker for the list of a permission type, or of all apps when type is null
    final void load(Integer type) {
        Message msg = workHandler.obtainMessage(type == null ? 1 : 2);
        if (type != null) {
            msg.arg1 = type.intValue();
        }
        workHandler.sendMessage(msg);
    }

    // asks the worker to store the app's chosen decision for the type
    final void saveDecision(PermissionAppInfo app, int type) {
        workHandler.sendMessage(workHandler.obtainMessage(3, type, 0, app));
    }

    static AppListResult loadAppList(AppStateMonitor state, Integer type) {
        List entries = new ArrayList();
        List snapshot;
        synchronized (state.apps) {
            snapshot = new ArrayList(state.apps);
        }
        for (Object o : snapshot) {
            ApplicationInfo info = (ApplicationInfo) o;
            int count = 0;
            for (int t = 0; t < 8; t++) {
                if ((type == null || type.intValue() == t) && permController.hasPermission(info.packageName, t)) {
                    count++;
                }
            }
            if (count == 0) {
                continue;
            }
            PermissionAppInfo entry = new PermissionAppInfo(info);
            entry.setProcessName(info.loadLabel(state.packageManager).toString());
            entry.setIcon(info.loadIcon(state.packageManager));
            entry.setPid(count);
            entries.add(entry);
        }
        AppListResult result = new AppListResult();
        result.enabled = permController.mergeEngineState(entries, type);
        result.showSuggestions = result.enabled;
        if (!result.enabled) {
            result.items = entries;
            return result;
        }
        List monitored = new ArrayList();
        List trusted = new ArrayList();
        for (Object o : entries) {
            PermissionAppInfo entry = (PermissionAppInfo) o;
            (entry.isDefaultTrusted() ? trusted : monitored).add(entry);
        }
        result.monitoredCount = monitored.size();
        result.trustedCount = trusted.size();
        if (!monitored.isEmpty()) {
            PermissionAppInfo header = new PermissionAppInfo();
            header.sortOrder = 1;
            result.items.add(header);
            result.items.addAll(monitored);
        }
        if (!trusted.isEmpty()) {
            PermissionAppInfo header = new PermissionAppInfo();
            header.sortOrder = 2;
            result.items.add(header);
            result.items.addAll(trusted);
        }
        return result;
    }
}
