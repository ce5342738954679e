/*
 * Click handler that closes the report screen. It calls finish first and then sets the slide-left
 * animations for the closing transition.
 */
package com.baidu.security.scan.activity;

import android.view.View;

import com.baidu.security.R;

final class ReportCloseListener implements View.OnClickListener {

    final ReportActivity activity;


    ReportCloseListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }
    @Override
    public final void onClick(final View paramView) {
        activity.finish();
        activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

}
