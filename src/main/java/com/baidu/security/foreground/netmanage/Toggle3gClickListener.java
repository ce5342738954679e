/*
 * Click handler for a row's mobile-data area. It marks the adapter as having changed rules and
 * flips the disabled flag on every item that shares the appId of the item at the stored position.
 * It then refreshes the list.
 */
package com.baidu.security.foreground.netmanage;

import android.view.View;

import com.baidu.security.background.firewall.PluginItem;
import com.baidu.security.appscan.TrafficExceptionManager;

import java.util.ArrayList;

final class Toggle3gClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final PluginItem item;
    final int position;

    Toggle3gClickListener(AppListAdapter adapter, PluginItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.markRulesApplied(true);
        // 同一appId的所有条目一起切换移动网络状态，禁用时通知TrafficException
        boolean mobileType = item.isDisabled();
        for (PluginItem i : (ArrayList<PluginItem>) adapter.apps) {
            if (i.getAppId() == ((PluginItem) adapter.apps.get(position)).getAppId()) {
                i.setDisabled(!mobileType);
                if (!mobileType) {
                    TrafficExceptionManager.getInstance(adapter.context).notifyRestrictionChanged(i.getAppId(),
                            i.getDescription(), false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
