package com.baidu.security.foreground.harassintercept;

import com.baidu.security.common.Logger;

final class HarassPageChangeListener implements android.support.v4.view.ay
{
    final HarassInterceptActivity activity;
    
    HarassPageChangeListener(HarassInterceptActivity a)
    {
        super();
    	activity = a;
    }

    @Override
    public final void a(int position)
    {
    	Logger.Debug("setOnPageChangeListener onPageSelected: " + position);
    	// Positions 0 and 1 map to the SMS and call pages. Every other position, including 2, is
    	// treated as the blacklist page.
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
        activity.pagerAdapter.b();
    }

    @Override
    public final void b(int arg0)
    {
    }
}
