/*
 * Row click handler for the ignore list that opens ScanResultDetailActivity for the clicked item,
 * passing its package name and risk type as extras.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.security.scan.ScanItem;

final class IgnoreItemClickListener implements android.view.View.OnClickListener {
    IgnoreItemClickListener(IgnoreListAdapter ignorelistadapter, ScanItem scanitem) {
        adapter = ignorelistadapter;
        item = scanitem;
    }

    @Override
    public final void onClick(View view) {
        // The page serves as the Context both for building the intent and for starting the
        // activity.
        Intent intent = new Intent(adapter.page, ScanResultDetailActivity.class);
        intent.putExtra("package_name", item.appInfo.packageName);
        intent.putExtra("risk_type", item.riskType);
        adapter.page.startActivity(intent);
    }

    final ScanItem item;
    final IgnoreListAdapter adapter;
}
