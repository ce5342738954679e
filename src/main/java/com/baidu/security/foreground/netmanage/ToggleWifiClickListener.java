/*
 * Click handler for a row's Wi-Fi area. It sets rulesApplied on the adapter, flips the hidden flag
 * on every item with the same appId as the item at the stored position, and refreshes the list.
 */
package com.baidu.security.foreground.netmanage;

import android.view.View;

import com.baidu.security.background.firewall.PluginItem;

import java.util.ArrayList;

final class ToggleWifiClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final PluginItem item;
    final int position;

    ToggleWifiClickListener(AppListAdapter adapter, PluginItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.markRulesApplied(true);
        // 同一appId的所有条目一起切换wifi网络状态
        boolean hiddenType = item.isHidden();
        for (PluginItem i : (ArrayList<PluginItem>) adapter.apps) {
            if (i.getAppId() == ((PluginItem) adapter.apps.get(position)).getAppId()) {
                i.setHidden(!hiddenType);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
