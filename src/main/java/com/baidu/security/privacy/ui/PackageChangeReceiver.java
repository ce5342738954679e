/*
 * Keeps AppStateMonitor's shared list of installed ApplicationInfo in step with system package and
 * storage broadcasts and with the app's own permission-state broadcast. Each event edits the
 * shared list or caches under their own locks, then posts a message to the monitor's dispatch
 * handler, which passes it on to listeners. registerReceivers must be called before any event can
 * arrive. It registers this one receiver under three filters because the package and media actions
 * each need their own data scheme.
 */
package com.baidu.security.privacy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;

final class PackageChangeReceiver extends BroadcastReceiver {
    final AppStateMonitor state;

    private PackageChangeReceiver(AppStateMonitor backgroundhandler) {
        state = backgroundhandler;
    }

    /**
     * The byte parameter only selects this package-visible constructor over the private one; its
     * value is ignored.
     */
    PackageChangeReceiver(AppStateMonitor backgroundhandler, byte unused) {
        this(backgroundhandler);
    }

    /**
     * Scans from the end and returns the last matching index, or -1 when the package is absent.
     * Callers hold the apps lock so the index stays valid until they use it.
     */
    private int indexOfPackage(String packageName) {
        for (int i = state.apps.size() - 1; i >= 0; i--) {
            if (((ApplicationInfo) state.apps.get(i)).packageName
                    .equals(packageName)) {
                return i;
            }
        }

        return -1;
    }

    final void registerReceivers() {
        IntentFilter intentfilter = new IntentFilter();

        intentfilter.addAction("com.baidu.security.action.PERMISSION_STATE_CHANGED");
        state.context.registerReceiver(this, intentfilter);

        IntentFilter intentfilter1 = new IntentFilter();

        intentfilter1.addAction("android.intent.action.PACKAGE_ADDED");
        intentfilter1.addAction("android.intent.action.PACKAGE_REMOVED");
        intentfilter1.addAction("android.intent.action.PACKAGE_CHANGED");
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        intentfilter1.addDataScheme("package");
        state.context.registerReceiver(this, intentfilter1);

        IntentFilter intentfilter2 = new IntentFilter();

        intentfilter2.addAction("android.intent.action.MEDIA_EJECT");
        intentfilter2.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        // Media broadcasts carry a file: URI, which is why they need a filter separate from the
        // package actions.
        intentfilter2.addDataScheme("file");
        state.context.registerReceiver(this, intentfilter2);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            Log.d("ApplicationsState", "receive bd:some package has been added");

            // The URI's scheme-specific part is the bare package name, e.g.
            // package:com.example.app yields com.example.app.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();

            synchronized (state.apps) {
                ApplicationInfo info = null;
                int pkgIndex = indexOfPackage(packageName);

                try {
                    // A package that is not found leaves info null and the list unchanged, though
                    // listeners are still notified below.
                    info = state.packageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }

                if (info != null) {
                    // The new info replaces the existing entry at its index.
                    if (pkgIndex >= 0) {
                        Log.d("ApplicationsState", "Package already exists!");
                        state.apps.set(pkgIndex, info);
                    } else {
                        state.apps.add(info);
                    }
                }
            }

            // Posted after the lock is released. arg1 1 marks an addition, which the dispatcher
            // turns into flag false.
            Message message = state.dispatchHandler.obtainMessage();
            message.what = 2;
            message.arg1 = 1;
            message.obj = packageName;
            state.dispatchHandler.sendMessage(message);

            return;
        }

        if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            Log.d("ApplicationsState", "receive bd:some package has been removed");

            String packageName = intent.getData().getEncodedSchemeSpecificPart();

            // Drops cached entry and size data for the removed package, each under its own lock,
            // before the list itself is edited.
            synchronized (state.entryCache) {
                state.entryCache.remove(packageName);
            }

            synchronized (state.sizeCache) {
                state.sizeCache.remove(packageName);
            }

            synchronized (state.apps) {
                int index = indexOfPackage(packageName);
                Log.d("ApplicationsState", "removePackage: " + packageName + " @ " + index);

                if (index >= 0) {
                    Log.d("ApplicationsState", "removePackage: " + packageName);
                    state.apps.remove(index);
                }
            }

            // arg1 0 marks a removal. Listeners receive flag true and reload only if the package
            // was among their rows.
            Message message = state.dispatchHandler.obtainMessage();
            message.what = 2;
            message.arg1 = 0;
            message.obj = packageName;
            state.dispatchHandler.sendMessage(message);

            return;
        }

        if ("com.baidu.security.action.PERMISSION_STATE_CHANGED".equals(action)) {
            Log.d("ApplicationsState", "receive bd:permission has been changed");

            // Defaults to -1 when the extra is missing, which PermissionAppAdapter treats as a
            // change to every permission type.
            int j = intent.getIntExtra("action_perm_type", -1);
            Message message = state.dispatchHandler.obtainMessage();
            message.what = 4;
            message.arg1 = j;
            state.dispatchHandler.sendMessage(message);

            return;
        }

        if ("android.intent.action.MEDIA_EJECT".equals(action)
                || "android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)) {
            Log.d("ApplicationsState", (new StringBuilder()).append("receive bd:sdcard, ").append(action).toString());

            // Storage events name no package, so the dispatcher rescans all installed apps instead
            // of editing one entry.
            Message message = state.dispatchHandler.obtainMessage();
            message.what = 3;
            state.dispatchHandler.sendMessage(message);
        }
    }
}
