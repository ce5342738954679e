/*
 * Loads the blacklist page's entries off the main thread and publishes them to the activity's
 * list. onPreExecute shows the loading view and makes sure interceptManager exists. doInBackground
 * queries nine entry types into three groups, and onPostExecute replaces blackListItems and shows
 * either the list or the empty view.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.database.BlackWhiteDb;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a raw AsyncTask, so the parameters and the result are untyped and the result is cast
 * back to List in onPostExecute.
 */
public final class InterceptItemsLoadTask extends AsyncTask
{
	final HarassInterceptActivity activity;
	
    public InterceptItemsLoadTask(HarassInterceptActivity a) {
        this.activity = a;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final Object doInBackground(Object[] Objects)
    {
        // The flat list mixes header items and entries in display order. For example, with no
        // entries of types 0, 6 or 7, two entries of type 8 and one of type 10, it becomes [header
        // 22, entry, entry, header 23, entry], five items.
        List items = new ArrayList();
        
        List smsLikeRubbish = new ArrayList();
        List phoneLikeRubbish = new ArrayList();
        List userAddedItems = new ArrayList();
        
        // This runs on a worker thread and relies on interceptManager having been set in
        // onPreExecute, which AsyncTask runs first on the main thread.
        List type0List = activity.interceptManager.queryEntries(0);
        List type6List = activity.interceptManager.queryEntries(6);
        List type7List = activity.interceptManager.queryEntries(7);
        
        // Within each group, entries follow the order of the type queries and then each query's
        // own order.
        smsLikeRubbish.addAll(type0List);
        smsLikeRubbish.addAll(type6List);
        smsLikeRubbish.addAll(type7List);
        
        List type2List = activity.interceptManager.queryEntries(2);
        List type8List = activity.interceptManager.queryEntries(8);
        List type9List = activity.interceptManager.queryEntries(9);
        
        phoneLikeRubbish.addAll(type2List);
        phoneLikeRubbish.addAll(type8List);
        phoneLikeRubbish.addAll(type9List);
        
        List type3List = activity.interceptManager.queryEntries(3);
        List type10List = activity.interceptManager.queryEntries(10);
        List type11List = activity.interceptManager.queryEntries(11);
        
        userAddedItems.addAll(type3List);
        userAddedItems.addAll(type10List);
        userAddedItems.addAll(type11List);
        
        // each non-empty group is preceded by a header item of its own type
        if (smsLikeRubbish.size() > 0)
        {
            items.add(new BlackWhiteItem(21));
            items.addAll(smsLikeRubbish);
        }
        if (phoneLikeRubbish.size() > 0)
        {
            items.add(new BlackWhiteItem(22));
            items.addAll(phoneLikeRubbish);
        }
        if (userAddedItems.size() > 0)
        {
            items.add(new BlackWhiteItem(23));
            items.addAll(userAddedItems);
        }
        
        // The result is copied into activity.blackListItems on the main thread in onPostExecute.
        return items;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity.blackListLoading != null)
        {
        	activity.blackListLoading.setVisibility(View.GONE);
        }
        
        // Clearing before adding replaces the old contents, so a second reload does not duplicate
        // entries.
        activity.blackListItems.clear();
        activity.blackListItems.addAll((List) result);
        activity.blackListAdapter.notifyDataSetChanged();
        
        // Headers count toward the size, but a header is only added together with at least one
        // entry, so a non-zero size means there are real entries.
        if (activity.blackListItems.size() > 0)
        {
        	activity.blackListView.setVisibility(View.VISIBLE);
        	activity.blackListEmptyView.setVisibility(View.GONE);
        }
        else
        {
            activity.blackListView.setVisibility(View.GONE);
            activity.blackListEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPreExecute() {
        // The empty view is hidden here only when a loading view exists.
        if (activity.blackListLoading != null)
        {
        	activity.blackListLoading.setVisibility(View.VISIBLE);
        	activity.blackListEmptyView.setVisibility(View.GONE);
        }
        
        if (activity.interceptManager == null)
        {
        	activity.interceptManager = BlackWhiteDb.getInstance(activity);
        }
    }
}
