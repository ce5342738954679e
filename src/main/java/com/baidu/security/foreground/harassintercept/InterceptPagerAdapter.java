package com.baidu.security.foreground.harassintercept;

import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.View;

final class InterceptPagerAdapter extends aa
{
    final HarassInterceptActivity activity;
    
    private InterceptPagerAdapter(HarassInterceptActivity a)
    {
    	super();
    	activity = a;
    }
    
    InterceptPagerAdapter(HarassInterceptActivity a, byte b)
    {
    	this(a);
    }

    @Override
    public final int a()
    {
        return activity.pages.size();
    }

    @Override
    public final boolean a(View arg0, Object arg1)
    {
        // Identity comparison: a page matches only its own view object.
        return arg0 == arg1;
    }

    /**
     * The page view is inserted into the container and also returned as its key, which the
     * identity check above relies on.
     */
    @Override
    public final Object a(View container, int position)
    {
        ((ViewPager) container).addView((View) activity.pages.get(position), 0);
        return activity.pages.get(position);
    }

    @Override
    public final void b(View container, int position)
    {
        ((ViewPager) container).removeView((View) activity.pages.get(position));
    }
}
