/*
 * Scrolls the NumberSegmentsInterception scroll container to its bottom on state -3, and ignores
 * every other state.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ScrollView;

/**
 * 键盘回调接口监听
 */
final class SegmentsScrollListener implements ReportStateListener {
    final NumberSegmentsInterception owner;

    SegmentsScrollListener(NumberSegmentsInterception segmentsInterception) {
        owner = segmentsInterception;
    }

    @Override
    public void onStateChanged(int state) {
        if (-3 == state) {
            owner.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
