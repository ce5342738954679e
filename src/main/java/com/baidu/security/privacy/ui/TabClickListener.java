/*
 * Moves the activity's pager to the page of the tapped tab title: the permissions title goes to
 * page 0 and the app title to page 1.
 */
package com.baidu.security.privacy.ui;

import android.view.View;

import com.baidu.security.R;

final class TabClickListener implements View.OnClickListener {
    final MainActivity activity;

    private TabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only reaches the private constructor.
     */
    TabClickListener(MainActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final void onClick(View v) {
        // Clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.permtitle:
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.apptitle:
                activity.viewPager.setCurrentItem(1);
                break;
        }
    }
}
