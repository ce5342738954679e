package com.baidu.security.foreground.traffic;

import android.support.v4.view.ay;

import com.baidu.security.common.Logger;

final class RankingPageChangeListener implements ay {
    final TrafficRankingActivity activity;

    RankingPageChangeListener(TrafficRankingActivity paramTrafficRankingActivity) {
        this.activity = paramTrafficRankingActivity;
    }

    public final void b(int paramInt) {
    }

    /**
     * Page 0 refreshes the title views; every other page index selects the month tab.
     */
    public final void a(int paramInt) {
        Logger.debug("setOnPageChangeListener onPageSelected: " + paramInt);
        if (paramInt == 0)
            this.activity.refreshTitleViews();
        else
            this.activity.selectMonthTab();
    }
}
