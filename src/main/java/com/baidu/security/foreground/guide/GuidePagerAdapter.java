/*
 * Serves GuideActivity.pageViews to the pager: the count is the list size, and each page object is
 * the view itself, so isViewFromObject compares identity. instantiateItem adds the stored view at
 * index 0 of the container and destroyItem removes it, so views come from the list rather than
 * being inflated.
 */
package com.baidu.security.foreground.guide;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;

    private GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    GuidePagerAdapter(GuideActivity activity, byte b) {
        this(activity);
    }

    public final int getCount() {
        return activity.pageViews.size();
    }

    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) activity.pageViews.get(position), 0);
        return activity.pageViews.get(position);
    }

    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) activity.pageViews.get(position));
    }
}
