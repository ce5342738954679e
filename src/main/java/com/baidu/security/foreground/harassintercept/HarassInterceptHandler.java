/*
 * Applies UI updates for the intercept screen by dispatching on msg.what. Depending on the message
 * it switches the pager page, reloads the blacklist, clears unread counters, refreshes the titles
 * or scrolls to an item.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.common.Logger;

final class HarassInterceptHandler extends Handler
{
    final HarassInterceptActivity activity;
    
    HarassInterceptHandler(HarassInterceptActivity a)
    {
    	// The no-argument Handler constructor binds to the looper of the thread that creates it,
    	// so messages are handled on that thread.
    	super();
    	activity = a;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        Logger.debug("__msg.what___"+msg.what);
        
        switch (msg.what)
        {
        default:
            break;
            
        case 5: // show the blacklist page and reload its items
        	activity.listPager.setCurrentItem(2);
        	activity.toBlackListPage();
        	// A new task is created each time because an AsyncTask instance can be executed only
        	// once.
        	activity.phoneLoadTask = new InterceptItemsLoadTask(activity);
            activity.phoneLoadTask.execute();
            break;
            
        case 6: // show the blacklist page only
	        activity.listPager.setCurrentItem(2);
	    	activity.toBlackListPage();
            break;
            
        case 1: // MSG_NEW_INTERCEPT_DATA
        	Logger.debug(" MSG_NEW_INTERCEPT_DATA: mIsActivityVisible=" + activity.resumed4 + ",msg.arg1=" + msg.arg1);
        	// The position is stored before the visibility check, so a message that arrives while
        	// the activity is not resumed leaves it recorded. It is reset to -1 once it is handled
        	// here.
        	activity.pendingPosition = msg.arg1;
        	
            if (!activity.resumed4) {
                break;
            }
            
            activity.pendingPosition = -1;
            // An arg1 of 0 selects page 0 and clears the unread SMS count. Any other value selects
            // page 1 and clears the unread phone count.
            if (msg.arg1 == 0) {
                if(activity.listPager!=null) activity.listPager.setCurrentItem(0);
                activity.preferences.setUnreadSmsIntecepedCount(0);

            } else {
            	if(activity.listPager!=null) activity.listPager.setCurrentItem(1);
            	activity.preferences.setUnreadPhoneIntecepedCount(0);

            }
        
            activity.refreshTitleViews();
            break;
            
        case 2: // refresh the title views
        	activity.refreshTitleViews();
			break;
            
        case 3: // update the record counts
            activity.scrollToItem(msg.arg1, msg.arg2);
        }
    }
}
