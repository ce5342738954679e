/*
 * Waits three seconds on its own thread, then cancels notification 10001 through the owner's
 * context.
 */
package com.baidu.security.background.backup;

import com.baidu.security.common.NotificationHelper;

final class RestoreDelayThread extends Thread {
    final RestoreTask owner;

    RestoreDelayThread(final RestoreTask parent) {
        owner = parent;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e2) {
            // An interrupt only cuts the wait short; the notification is still cancelled.
            e2.printStackTrace();
        }
        NotificationHelper.cancelNotification(owner.context, 10001);
        // No Runnable was passed to this Thread, so super.run() does nothing.
        super.run();
    }
}
