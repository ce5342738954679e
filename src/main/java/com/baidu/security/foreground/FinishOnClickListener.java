/*
 * Click listener for AboutActivity's title bar icon; any click finishes that activity.
 */
package com.baidu.security.foreground;

import android.view.View;

final class FinishOnClickListener implements android.view.View.OnClickListener {
    final AboutActivity activity;

    FinishOnClickListener(AboutActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
