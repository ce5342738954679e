/*
 * Waits about five seconds on whichever thread runs it, then cancels notification 10003 through
 * the owning ServiceActionThread's service.
 */
package com.baidu.security.service;

import com.baidu.security.common.NotificationHelper;

final class DelayedNotifyTask implements Runnable {
    final ServiceActionThread thread;

    DelayedNotifyTask(ServiceActionThread paramServiceActionThread) {
        this.thread = paramServiceActionThread;
    }

    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NotificationHelper.cancelNotification(this.thread.service, 10003);
    }
}
