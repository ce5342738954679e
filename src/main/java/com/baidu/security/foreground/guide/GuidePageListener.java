package com.baidu.security.foreground.guide;

import android.support.v4.view.ViewPager;

final class GuidePageListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageListener(GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the bottom indicators in step with position. The other callbacks do nothing.
     */
    public final void onPageSelected(int position) {
        activity.showIndicator(position);
    }

    public final void onPageScrollStateChanged(int arg0) {
    }

    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
