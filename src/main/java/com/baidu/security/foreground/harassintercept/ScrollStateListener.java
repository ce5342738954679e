/*
 * Responds to report state changes, acting only on state -3.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.ScrollView;

import com.baidu.security.common.Logger;

/**
 * 状态为 -3 时滚动到顶部，并保留输入框焦点
 */
final class ScrollStateListener implements ReportStateListener {
    final ImportSmsAndPhoneActivity activity;
    ScrollStateListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onStateChanged(int state) {
        Logger.debug("__state___" + state);
        if (-3 == state) {
            // Focus is read before fullScroll because scrolling with FOCUS_UP can move focus to
            // the topmost view; the name field's focus is then restored.
            boolean isEditFocused = activity.nameEdit.isFocused();
            activity.resizedScrollContainer.fullScroll(ScrollView.FOCUS_UP);
            if (isEditFocused) {
                activity.nameEdit.requestFocusFromTouch();
            }
        }
    }
}
