/*
 * Scrolls the NumberInterception scroll container to its top when notified with state -3, and
 * ignores any other state.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ScrollView;

/**
 * 键盘回调接口监听
 */
final class NumberScrollListener implements ReportStateListener {
    final NumberInterception owner;

    NumberScrollListener(NumberInterception restrictNumberInterception) {
        owner = restrictNumberInterception;
    }

    @Override
    public void onStateChanged(int state) {
        if (-3 == state) {
            owner.scrollContainer.fullScroll(ScrollView.FOCUS_UP);
        }
    }
}
