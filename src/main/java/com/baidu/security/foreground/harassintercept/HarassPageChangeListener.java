/*
 * Keeps the activity's page state in step with the pager. Position 0 switches to the SMS page, 1
 * to the phone page, and any other position, such as 2, to the blacklist page.
 */
package com.baidu.security.foreground.harassintercept;

import com.baidu.security.common.Logger;

final class HarassPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final HarassInterceptActivity activity;
    
    HarassPageChangeListener(HarassInterceptActivity a)
    {
        super();
    	activity = a;
    }

    @Override
    public final void onPageSelected(int position)
    {
    	Logger.debug("setOnPageChangeListener onPageSelected: " + position);
    	if (position ==  0)
        {
            activity.toSMSPage();
        }
        else if (position ==  1)
        {
        	activity.toPhonePage();
        }
        else
        {
            activity.toBlackListPage();
        }
        // The adapter is notified after every selection, whichever page was chosen.
        activity.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels)
    {
    }
}
