/*
 * Implements the floating-window SearchCallback for ProcessCleanActivity's views. On start it
 * shows the progress view and hides the empty view. On end it hides the progress view and lets the
 * activity refresh if visible. Both events are logged.
 */
package com.baidu.security.speedup.activity;

import android.view.View;

import com.baidu.security.floatingwindow.SearchCallback;
import com.baidu.security.speedup.util.AppLogger;

/**
 * 切换浮标窗口刷新使用框
 */
final class FloatingCleanListener implements SearchCallback {

    /**
     * 外部类实例
     */
    final ProcessCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.FloatingCleanListener#activity}
     */
    FloatingCleanListener(final ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchStart() {
        AppLogger.log("666666", " cleanBegin");
        activity.progressView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchEnd() {
        AppLogger.log("666666", " cleanEnd");
        activity.progressView.setVisibility(View.GONE);
        activity.refreshIfVisible();
    }
}
