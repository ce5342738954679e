/*
 * Deletes every intercepted record of the page being shown once the user confirms the dialog. It
 * deletes them from the store by type, then empties the matching in-memory list and updates the
 * list, the empty view and the clear button to match.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.security.database.BehaviorDatabase;

final class ClearRecordsClickListener implements DialogInterface.OnClickListener
{
    final HarassInterceptActivity activity;
    
    ClearRecordsClickListener(HarassInterceptActivity a)
    {
        super();
    	activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The code is reported first, so it is sent even when currentPage matches neither branch.
        BehaviorDatabase.getInstance(activity).sendRecordNumber("1001010");
        
        // Page 0 deletes type 0 and page 1 deletes type 1. Any other page deletes nothing.
        if(activity.currentPage == 0)
        {
        	activity.interceptManagerUnused.deleteByType(0);
        	activity.smsItems.clear();
        	activity.smsAdapter.notifyDataSetChanged();
        	
        	activity.pagerAdapter.notifyDataSetChanged();
        	
        	activity.smsList.setVisibility(View.GONE);
        	activity.smsEmptyView.setVisibility(View.VISIBLE);
        	
        	// The list was just cleared, so the size is 0 here and the clear button ends up
        	// hidden.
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
        	activity.interceptManagerUnused.deleteByType(1);
        	activity.phoneItems.clear();
        	activity.phoneAdapter.notifyDataSetChanged();
        	
        	activity.phoneList.setVisibility(View.GONE);
        	activity.phoneEmptyView.setVisibility(View.VISIBLE);
        	
        	if (activity.phoneItems.size() == 0)
        	{
        		activity.clearButton.setVisibility(View.GONE);
        	}
        	else
        	{
        		activity.clearButton.setVisibility(View.VISIBLE);
        	}
        }
        return;
    }
}
