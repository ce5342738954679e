/*
 * Background handler for PermSettingsActivity that loads and updates one app's permission state on
 * its own looper. Code 2 rebuilds the change events, wakes threads waiting on loadLock, and asks
 * the UI handler to redraw with message 1. It then falls through to code 1, which refreshes the
 * trusted flag. Code 4 records a change event and rebuilds. Shared fields are written under
 * stateLock, and thread priority is raised for the work and lowered after it.
 */
package com.baidu.security.privacy.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.baidu.security.privacy.controler.PermissionChangeEvent;

final class PermSettingsHandler extends Handler {
    final PermSettingsActivity activity;

    PermSettingsHandler(PermSettingsActivity activity, Looper looper) {
        super(looper);

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Process.setThreadPriority(-2);

        switch (message.what) {
            case 2:
                synchronized (activity.stateLock) {
                    activity.permStates = PermSettingsActivity.permController.buildChangeEvents(
                            activity.packageName);

                    // permStates is already assigned by the time threads waiting on loadLock wake
                    // and read it.
                    synchronized (activity.loadLock) {
                        activity.loadLock.notifyAll();
                    }

                    activity.uiHandler.sendEmptyMessage(1);
                }

                /* fall through */

            case 1:
                synchronized (activity.stateLock) {
                    activity.trusted = PermSettingsActivity.permController.isTrusted(activity.uid);
                }

                break;

            case 4:
                synchronized (activity.stateLock) {
                    // A code-4 message without an event object changes nothing.
                    if (message.obj != null) {
                        PermissionChangeEvent event = (PermissionChangeEvent) message.obj;

                        PermSettingsActivity.permController.recordEvent(event);
                        activity.permStates = PermSettingsActivity.permController.buildChangeEvents(
                                activity.packageName);
                    }

                    break;
                }
        }

        Process.setThreadPriority(10);

        super.handleMessage(message);
    }
}
