/*
 * Serves the activity's pages list to the ViewPager, one view per position. Each page view is
 * itself the key object returned from instantiateItem, which is why isViewFromObject compares by
 * identity.
 */
package com.baidu.security.foreground.harassintercept;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

final class InterceptPagerAdapter extends PagerAdapter
{
    final HarassInterceptActivity activity;
    
    InterceptPagerAdapter(HarassInterceptActivity a)
    {
    	super();
    	activity = a;
    }
    
    /**
     * The byte argument is ignored, and this constructor delegates to the one-argument
     * constructor.
     */
    InterceptPagerAdapter(HarassInterceptActivity a, byte b)
    {
    	this(a);
    }

    @Override
    public final int getCount()
    {
        return activity.pages.size();
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public final Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView((View) activity.pages.get(position), 0);
        return activity.pages.get(position);
    }

    /**
     * This removes the view looked up by position in pages, not the object passed in, so pages
     * must keep its order while views are attached.
     */
    @Override
    public final void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) activity.pages.get(position));
    }
}
