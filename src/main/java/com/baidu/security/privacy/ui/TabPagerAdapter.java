/*
 * Backs the activity's tab pager with a fixed list of page views and also listens for page changes
 * so it can highlight the matching tab. Each object handed to the pager is the page view itself,
 * which lets isViewFromObject compare by identity. Pages are added to and removed from the
 * container, but the same view objects in the list are reused.
 */
package com.baidu.security.privacy.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.CustomViewPager;

import java.util.List;

final class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    private List pages;

    public TabPagerAdapter(MainActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    // number of pages
    @Override
    public final int getCount() {
        return pages.size();
    }

    // adds the page at the given position to the pager
    @Override
    public final Object instantiateItem(View container, int position) {
        ((CustomViewPager)container).addView((View)pages.get(position));
        return pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // This works only because instantiateItem returns the page view itself as the key.
        return view == obj;
    }

    // removes the page at the given position from the pager
    @Override
    public final void destroyItem(View container, int index, Object object) {
        ((CustomViewPager)container).removeView((View)pages.get(index));
    }

    // highlights the tab of the selected page
    @Override
    public final void onPageSelected(int page) {
        // Page 0 lights up the permissions tab; any other page lights up the app tab.
        if (page == 0) {
            activity.permTab.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
            activity.appTab.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
        } else {
            activity.appTab.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
            activity.permTab.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
        }
    }

    /**
     * Scroll progress is not needed here; only the final selection changes the tab backgrounds.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
