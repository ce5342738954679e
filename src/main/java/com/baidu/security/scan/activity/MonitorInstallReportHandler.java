/*
 * Main-thread handler that releases the activity's wake lock on any message; it does not read the
 * message's what field or data.
 */
package com.baidu.security.scan.activity;

import android.os.Handler;
import android.os.Message;

final class MonitorInstallReportHandler extends Handler {

    final MonitorInstallReportActivity activity;

    MonitorInstallReportHandler(MonitorInstallReportActivity monitorInstallReportActivity) {
        this.activity = monitorInstallReportActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        activity.releaseWakeLock();
    }

}
