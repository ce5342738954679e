/*
 * Loads intercepted SMS and phone records off the main thread and fills the activity's two record
 * lists. onPreExecute swaps the pager for a loading container, and doInBackground fetches both
 * record sets. onPostExecute restores the pager, refreshes the adapters, shows each list or its
 * empty view, and sets the clear button for the current page.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.common.Logger;
import com.baidu.security.database.SmsPhoneFilterDb;

import java.util.List;

public final class InterceptRecordsLoadTask extends AsyncTask
{
    final HarassInterceptActivity activity;
    
    public InterceptRecordsLoadTask(HarassInterceptActivity a) {
    	super();
    	activity = a;
    }

    @Override
    protected final Object doInBackground(Object[] Objects) {
    	// The database instance is kept on the activity, where the clear-records dialog reuses it.
    	// The static handler field is also pointed at the activity's handler here.
    	activity.interceptManagerUnused = SmsPhoneFilterDb.getInstance(activity);
    	SmsPhoneFilterDb.handler = activity.handler;
        
        List type1 = activity.interceptManagerUnused.getSmsRecords();
        List type2 = activity.interceptManagerUnused.getPhoneRecords();
        
        Logger.debug("HarassInteceptActivity 339");
        Logger.debug("HarassInteceptActivity 344");

        // Index 0 holds the SMS records and index 1 the phone records, and onPostExecute unpacks
        // them by these positions.
        return new List[] {type1, type2};
    }

    @Override
    protected final void onPostExecute(Object result) 
    {
    	Logger.debug("HarassInteceptActivity 351");
    	// The pager is shown again only when a loading container exists, which mirrors
    	// onPreExecute.
    	if (activity.loadingContainer != null) {
    		activity.loadingContainer.setVisibility(View.GONE);
    		activity.listPager.setVisibility(View.VISIBLE);
    	}
        activity.smsItems.clear();
        activity.smsItems.addAll(((List[]) result)[0]);
        activity.phoneItems.clear();
        activity.phoneItems.addAll(((List[]) result)[1]);
        activity.phoneAdapter.notifyDataSetChanged();
        activity.smsAdapter.notifyDataSetChanged();
        
        activity.pagerAdapter.notifyDataSetChanged();
        
        if (activity.smsItems.size() == 0)
        {
        	activity.smsList.setVisibility(View.GONE);
        	activity.smsEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
        	activity.smsList.setVisibility(View.VISIBLE);
        	activity.smsEmptyView.setVisibility(View.GONE);
        }
        
        if (activity.phoneItems.size() == 0)
        {
        	activity.phoneList.setVisibility(View.GONE);
        	activity.phoneEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
        	activity.phoneList.setVisibility(View.VISIBLE);
        	activity.phoneEmptyView.setVisibility(View.GONE);
        }
        
        // On any page other than 0 or 1, such as the blacklist page, the clear button is left as
        // it was.
        if (activity.currentPage == 0)
        {
        	if (activity.smsItems.size() == 0)
        	{
        		activity.clearButton.setVisibility(View.GONE);
        	}
        	else
        	{
        		activity.clearButton.setVisibility(View.VISIBLE);
        	}
        }
        else if (activity.currentPage == 1)
        {
        	if (activity.phoneItems.size() == 0)
        	{
        		activity.clearButton.setVisibility(View.GONE);
        	}
        	else
        	{
        		activity.clearButton.setVisibility(View.VISIBLE);
        	}
        }
    }

    @Override
    protected final void onPreExecute() {
		if (activity.loadingContainer != null) {
			activity.loadingContainer.setVisibility(View.VISIBLE);
			activity.listPager.setVisibility(View.GONE);
		}
    }
}
