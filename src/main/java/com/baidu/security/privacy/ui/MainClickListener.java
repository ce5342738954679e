/*
 * Click listener that closes MainActivity through its finishWithAnimation, whatever view was
 * clicked.
 */
package com.baidu.security.privacy.ui;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithAnimation();
    }
}
