/*
 * Rebuilds the manager's shared app list on a worker thread from the trusted apps in the database.
 * Each entry gets a display label, the list is sorted, and message 0 is posted so MainHandler
 * hands the list to listeners.
 */
package com.baidu.security.appscan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class AppListRefresher implements Runnable {
	final TrafficExceptionManager manager;
    
    public void run()
    {
        // Holding the list's monitor keeps other code that synchronizes on appList from seeing it
        // half rebuilt; the list is cleared first, so an empty query leaves it empty.
        synchronized(manager.appList)
        {
            manager.appList.clear();
            new ArrayList();
            List list = manager.trafficDbHelper.getTrustedApps();
            String label;               
            HashMap item;
            for(Iterator iterator = list.iterator(); iterator.hasNext(); manager.appList.add(item))
            {
                HashMap appInfo = (HashMap) iterator.next();
                label = manager.getAppLabel((String)appInfo.get("key_packagename"));
                // Falls back to the package name when the label comes back empty, so each entry
                // keeps a sortable key_label.
                if(TextUtils.isEmpty(label))
                    label = (String)appInfo.get("key_packagename");
                item = new HashMap();
                item.put("key_uid", appInfo.get("key_uid"));
                item.put("key_packagename", appInfo.get("key_packagename"));
                item.put("key_label", label);
            }
            if(manager.appList.size() > 1)
                Collections.sort(manager.appList, TrafficExceptionManager.LABEL_COMPARATOR);
            manager.handler.sendEmptyMessage(0);
        }
    }

    AppListRefresher(TrafficExceptionManager exceptionManager)
    {
       super();
       manager = exceptionManager;
    }
}
