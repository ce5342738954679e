/*
 * Supplies the import screen's ViewPager with the views held in the activity's pageViews list, one
 * page per list entry.
 */
package com.baidu.security.foreground.harassintercept;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabPageAdapter extends android.support.v4.view.PagerAdapter {
    private final ImportSmsAndPhoneActivity activity;

    private TabPageAdapter(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only forwards to the private constructor.
     */
    TabPageAdapter(ImportSmsAndPhoneActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public final Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(activity.pageViews.get(position), 0);
        return activity.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(activity.pageViews.get(position));
    }

}
