/*
 * Follows paging on the ranking ViewPager. Page 0 triggers the activity's title refresh, and any
 * other page selects the month tab; scroll callbacks are ignored.
 */
package com.baidu.security.foreground.traffic;

import android.support.v4.view.ViewPager;

import com.baidu.security.common.Logger;

final class RankingPageChangeListener implements ViewPager.OnPageChangeListener {
    final TrafficRankingActivity activity;

    RankingPageChangeListener(TrafficRankingActivity paramTrafficRankingActivity) {
        this.activity = paramTrafficRankingActivity;
    }

    public final void onPageScrollStateChanged(int paramInt) {
    }

    public final void onPageScrolled(int paramInt, float offset, int offsetPixels) {
    }

    public final void onPageSelected(int paramInt) {
        Logger.debug("setOnPageChangeListener onPageSelected: " + paramInt);
        // Only two cases exist: every index other than 0 is treated as the month page.
        if (paramInt == 0)
            this.activity.refreshTitleViews();
        else
            this.activity.selectMonthTab();
    }
}
