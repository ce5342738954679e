/*
 * When a self-start list item changes, refreshes the activity's views first and then passes the
 * item id to onItemSelected.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.adapter.OnItemChangedListener;

final class SelfStartChangeCallback implements OnItemChangedListener {

    /**
     * 外部类实例
     */
    final SelfStartActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.SelfStartChangeCallback#activity}
     */
    SelfStartChangeCallback(final SelfStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChanged(final int id) {

        activity.refreshViews();

        // ListView中的checkbox被选中
        activity.onItemSelected(id);
    }
}
