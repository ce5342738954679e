/*
 * Keeps the activity's page fields in step with the ViewPager, and redraws through showPage
 * whenever a page is selected or a drag settles back on the same page.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.common.Logger;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private final ImportSmsAndPhoneActivity activity;
    /**
     * Starts at -1, so an idle state before any drag never matches a real page.
     */
    private int lastPage = -1;

    TabPageChangeListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        this.activity.curPage = index;
        // Indexes 0 to 3 map to curSlidePage 3 to 6; any other index leaves curSlidePage at its
        // previous value while curPage still takes the index.
        if (index == 0) {
            this.activity.curSlidePage = 3;
        } else if (index == 1) {
            this.activity.curSlidePage = 4;
        } else if (index == 2) {
            this.activity.curSlidePage = 5;
        } else if (index == 3) {
            this.activity.curSlidePage = 6;
        }
        Logger.debug("____onPageSelected____" + this.activity.curSlidePage);
        this.activity.showPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 remembers the current page and hides emptyView. State 0 re-runs onPageSelected when
        // the page did not change, so showPage runs again after the hide.
        switch (state) {
            case 0:
                if (this.activity.emptyView.getVisibility() == View.GONE
                        && this.lastPage == this.activity.listPager
                        .getCurrentItem()) {
                    onPageSelected(this.activity.listPager.getCurrentItem());
                }
                break;
            case 1:
                lastPage = this.activity.listPager.getCurrentItem();
                if (this.activity.emptyView.getVisibility() != View.GONE) {
                    this.activity.emptyView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
