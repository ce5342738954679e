/*
 * Relays background results and system events to every registered PermissionStateListener on this
 * handler's thread, selected by message code. Code 1 delivers a loaded AppListResult, 2 a package
 * added or removed, 3 a storage event that rescans installed apps, and 4 a permission type change.
 * arg1 carries the extra int for each code, and null entries in the shared listener list are
 * skipped.
 */
package com.baidu.security.privacy.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ListenerDispatchHandler extends Handler {
    final AppStateMonitor state;

    ListenerDispatchHandler(AppStateMonitor foregroundhandler) {
        state = foregroundhandler;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                for (PermissionStateListener stateLister : (List<PermissionStateListener>) state.listeners) {
                    if (stateLister != null) {
                        // WorkerHandler sends arg1 -1 when no permission type was given. That
                        // value becomes a null Integer, so listeners can tell an untyped load from
                        // a load of type 0.
                        if (-1 != message.arg1) {
                            AppListResult result = (AppListResult) message.obj;
                            Integer perm = Integer.valueOf(message.arg1);
                            stateLister.onItemsUpdated(result, perm);
                        } else {
                            AppListResult result = (AppListResult) message.obj;
                            stateLister.onItemsUpdated(result, null);
                        }
                    }
                }

                return;

            case 2:
                for (PermissionStateListener stateLister : (List<PermissionStateListener>) state.listeners) {
                    if (stateLister != null) {
                        String packege = (String) message.obj;

                        // arg1 0, sent for a removed package, becomes true, and 1, sent for an
                        // added package, becomes false.
                        if (message.arg1 == 0) {
                            stateLister.onPackageChanged(packege, true);
                        } else {
                            stateLister.onPackageChanged(packege, false);
                        }
                    }
                }

                return;

            case 3:
                // Locks the shared app list while comparing it to a fresh scan, so the receiver
                // cannot edit it mid-swap. The list is replaced, and listeners are told with a
                // null package, only when the count differs, e.g. 40 apps before and 38 after.
                synchronized (state.apps) {
                    List updatedApps = state.getOtherInstalledApps();

                    if (updatedApps.size() != state.apps.size()) {
                        state.apps = updatedApps;

                        for (PermissionStateListener stateLister : (List<PermissionStateListener>) state.listeners) {
                            if (stateLister != null) {
                                stateLister.onPackageChanged(null, false);
                            }
                        }
                    }

                    return;
                }

            case 4:
                for (PermissionStateListener stateLister : (List<PermissionStateListener>) state.listeners) {
                    if (stateLister != null) {
                        // arg1 is the permission type taken from the broadcast extra, or -1 when
                        // the extra was absent.
                        stateLister.onPermissionStateChanged(message.arg1);
                    }
                }

            default:
                return;
        }
    }
}
