/*
 * Remove-button handler for an ignored app row: it broadcasts the app's package name and risk
 * type, calls ignore with false on the item, and refreshes a notification.
 */
package com.baidu.security.scan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.security.common.NotificationHelper;
import com.baidu.security.scan.ScanItem;

final class IgnoreDeleteClickListener implements android.view.View.OnClickListener {
    IgnoreDeleteClickListener(IgnoreListAdapter ignorelistadapter, ScanItem scanitem) {
        adapter = ignorelistadapter;
        item = scanitem;
    }

    @Override
    public final void onClick(View view) {
        Context context = adapter.page;
        String s = item.appInfo.packageName;
        int i = item.riskType;
        // The ignore list page serves as the sending Context, and the broadcast carries
        // "packageName" and "type" extras for any receiver registered for this action.
        Intent intent = new Intent();
        intent.setAction("com.baidu.ui.action.DELETE_IGNORE");
        intent.putExtra("packageName", s);
        intent.putExtra("type", i);
        context.sendBroadcast(intent);
        item.ignore(adapter.page, false);
        NotificationHelper.showTrafficNotification(adapter.page);
    }

    final ScanItem item;
    final IgnoreListAdapter adapter;
}
