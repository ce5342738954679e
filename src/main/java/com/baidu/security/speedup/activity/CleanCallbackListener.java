/*
 * Reacts to a list item change by refreshing the cache-clean views first, then passing the item
 * index to onItemSelected.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.adapter.OnItemChangedListener;

final class CleanCallbackListener
    implements OnItemChangedListener {
    final CacheCleanActivity activity;
    CleanCallbackListener(CacheCleanActivity activity){
        this.activity=activity;
    }
    public final void onItemChanged(int index) {
        activity.refreshViews();
        activity.onItemSelected(index);
    }
}
