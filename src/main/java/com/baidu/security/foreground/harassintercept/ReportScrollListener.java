/*
 * Switches which of two bottom layouts is visible when the watched view reports a new state. State
 * -3 shows scrollBottomLayout and scrolls the container to its end, -2 shows bottomLayout again,
 * and any other state changes nothing.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;
import android.widget.ScrollView;

final class ReportScrollListener implements ReportStateListener {

    final ReportHarassSMSPhoneActivity activity;

    ReportScrollListener(ReportHarassSMSPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(int newState) {
        if (-3 == newState) {
            // INVISIBLE rather than GONE keeps the hidden layout's space, so the content does not
            // shift when the layouts swap.
            this.activity.bottomLayout.setVisibility(View.INVISIBLE);
            this.activity.scrollBottomLayout.setVisibility(View.VISIBLE);
            this.activity.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (-2 == newState) {
            this.activity.bottomLayout.setVisibility(View.VISIBLE);
            this.activity.scrollBottomLayout.setVisibility(View.INVISIBLE);
        }
    }
}
