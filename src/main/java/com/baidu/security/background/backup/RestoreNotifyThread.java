/*
 * Shows a restore-status notification on a separate thread, using the context, title and detail of
 * the owning RestoreTask. A static flag on RestoreTask lets only the first such thread proceed.
 * Success or forced notices are removed after three seconds.
 */
package com.baidu.security.background.backup;

import com.baidu.security.common.NotificationHelper;

final class RestoreNotifyThread extends Thread {
    final RestoreTask owner;
    final boolean notifySuccess;
    final boolean forceNotify;

    RestoreNotifyThread(final RestoreTask parent, final boolean suc, final boolean fn) {
        owner = parent;
        this.notifySuccess = suc;
        this.forceNotify = fn;
    }

    @Override
    public synchronized void run() {
        // Once any thread has set the shared flag, later threads return without notifying.
        if (RestoreTask.notifyRunning) {
            return;
        } else {
            RestoreTask.notifyRunning = true;
        }
        NotificationHelper.showBackupStatus(owner.context, owner.notifyTitle, owner.notifyDetail);
        if (notifySuccess || forceNotify) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            // Removes notification id 10001 after the pause, so a success or forced notice stays
            // visible only briefly.
            NotificationHelper.cancelNotification(owner.context, 10001);
        }
    }
}
