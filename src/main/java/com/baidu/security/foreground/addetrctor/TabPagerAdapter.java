/*
 * Pager adapter and page-change listener for the main tab screen, backed by a list of page views
 * in which each page's key object is the view itself. instantiateItem and destroyItem add and
 * remove the view at that index on the CustomViewPager container. onPageSelected swaps the
 * selected and unselected backgrounds between the activity's two tab buttons.
 */
package com.baidu.security.foreground.addetrctor;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.CustomViewPager;

import java.util.List;

final class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	final AdDetectorMainTabActivity activity;
	private List pageViews;

	public TabPagerAdapter(AdDetectorMainTabActivity paramAdDetectorMainTabActivity, List paramList) {
		this.activity = paramAdDetectorMainTabActivity;
		this.pageViews = paramList;
	}

	@Override
	public final int getCount() {
		return this.pageViews.size();
	}

	@Override
	public final Object instantiateItem(View paramView, int paramInt) {
		((CustomViewPager) paramView).addView((View) this.pageViews.get(paramInt));
		return this.pageViews.get(paramInt);
	}

	@Override
	public final void onPageSelected(int paramInt) {
		// Page 0 highlights the app tab; any other index, such as 1, highlights the record tab.
		if (paramInt == 0) {
			this.activity.appTabButton.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
			this.activity.recordTabButton.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
		} else {
			this.activity.recordTabButton.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
			this.activity.appTabButton.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
		}
	}

	@Override
	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void destroyItem(View paramView, int paramInt, Object paramObject) {
		((CustomViewPager) paramView).removeView((View) this.pageViews.get(paramInt));
	}
}
