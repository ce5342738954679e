/*
 * Cancels the notification with id 10004; ScanCallback.onStart runs it right after posting the
 * scan-safe secondary notification.
 */
package com.baidu.security.scan.activity;

import com.baidu.security.common.NotificationHelper;

final class NotifyRunnable implements Runnable {
    public NotifyRunnable(ScanCallback scancallback) {
        callback=scancallback;
    }

    public void run() {
        NotificationHelper.cancelNotification(
                callback.controller.activity, 10004);
    }
    final ScanCallback callback;

}
