/*
 * ViewPager whose swiping can be switched off at run time and which keeps its ancestors from
 * intercepting its touch gestures.
 */
package com.baidu.security.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{
    private boolean isPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called on every event, so a scrolling parent never takes over a gesture that reaches the
        // pager, even while paging is off.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
        
    }
    
    public boolean getPagingEnabled() {
        return isPagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the pager neither intercepts nor consumes touches, so swipes do not
        // change pages while child views still get the events.
        if (isPagingEnabled == true) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPagingEnabled == true) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }
}
