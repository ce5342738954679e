/*
 * Serves the activity's pageViews list to a ViewPager through the View-based PagerAdapter
 * callbacks. Each page view is added when instantiated and removed when destroyed, and the view
 * itself serves as the page's key object.
 */
package com.baidu.security.foreground.traffic;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

final class TrafficPagerAdapter extends PagerAdapter {

    final TrafficRankingActivity activity;

    TrafficPagerAdapter(TrafficRankingActivity paramTrafficRankingActivity)
    {
        this.activity = paramTrafficRankingActivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates.
     */
    TrafficPagerAdapter(TrafficRankingActivity paramTrafficRankingActivity, byte paramByte)
    {
        this(paramTrafficRankingActivity);
    }

    public final int getCount()
    {
        return this.activity.pageViews.size();
    }

    public final Object instantiateItem(View paramView, int paramInt)
    {
        ((ViewPager)paramView).addView((View)this.activity.pageViews.get(paramInt), 0);
        // Returning the view itself as the key is what lets isViewFromObject compare by identity.
        return this.activity.pageViews.get(paramInt);
    }

    public final boolean isViewFromObject(View paramView, Object paramObject)
    {
        return paramView == paramObject;
    }

    /**
     * Looks the view up by position rather than using paramObject, so pageViews must keep its
     * order while pages are attached.
     */
    public final void destroyItem(View paramView, int paramInt, Object paramObject)
    {
        ((ViewPager)paramView).removeView((View)this.activity.pageViews.get(paramInt));
    }
}
