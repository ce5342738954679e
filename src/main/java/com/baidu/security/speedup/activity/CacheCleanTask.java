/*
 * Clears all cached data on a background thread. Then, on the UI thread, it empties the shown
 * list, refreshes the adapter and views, shows the clean toast and zeroes the problem count and
 * the cache total.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;

import com.baidu.security.speedup.work.ClearCacheHelper;

final class CacheCleanTask extends AsyncTask<Object, Integer, Object> {
    final CacheCleanActivity activity;
    CacheCleanTask(CacheCleanActivity activity){
        this.activity = activity;
    }
    @Override
    protected final Object doInBackground(Object... params) {
        ClearCacheHelper helper = ClearCacheHelper.getInstance(activity.getApplicationContext());
        helper.clearCache();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        activity.items.clear();
        activity.adapter.setItems(activity.items);
        activity.adapter.notifyDataSetChanged();
        activity.refreshViews();
        activity.showCleanToast();
        // The counters are reset only after refreshViews and showCleanToast, so those two calls
        // still see the values from before the clean.
        activity.problemCount = 0;
        activity.totalCacheSize = 0L;

        ClearCacheHelper.getInstance(activity.getApplicationContext()).clearData();
    }
}
