package com.baidu.security.privacy.ui;

import java.util.HashMap;

/**
 * Counts the apps holding each permission type off the UI thread, then asks the screen to redraw.
 */
final class PermLoaderThread extends Thread {
    final PermActivity activity;

    PermLoaderThread(PermActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HashMap counts = activity.controller.getActionCounts();
        if (counts != null) {
            activity.permCounts = counts;
        }
        activity.handler.sendEmptyMessage(0);
    }
}
