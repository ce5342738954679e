/*
 * Scrolls the report activity's scroll container to the bottom, reaching the activity through the
 * radio listener that posted this runnable.
 */
package com.baidu.security.scan.activity;

import android.view.View;

final class ReportScrollRunnable implements Runnable {
    final ReportRadioListener listener;

    ReportScrollRunnable(ReportRadioListener reportRadioListener) {
        this.listener = reportRadioListener;
    }
    @Override
    public final void run() {
        listener.activity.scrollContainer.fullScroll(View.FOCUS_DOWN);

    }

}
