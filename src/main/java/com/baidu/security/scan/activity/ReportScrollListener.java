/*
 * State listener that scrolls the report screen's scroll container to its bottom when the status
 * is -3; it ignores other statuses.
 */
package com.baidu.security.scan.activity;

import android.widget.ScrollView;

import com.baidu.security.foreground.harassintercept.ReportStateListener;

final class ReportScrollListener implements ReportStateListener {
    final ReportActivity activity;

    ReportScrollListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onStateChanged(final int status) {
        if (-3 == status)
            activity.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
