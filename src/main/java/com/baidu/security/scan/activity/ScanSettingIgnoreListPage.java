/*
 * Shows the scan entries that have been ignored. onCreate queues this activity as a ScanManager
 * callback. onTaskDone then looks up the views, registers as a risk listener and fills the list.
 * After that, onRiskUpdated refreshes the list on the UI thread until onDestroy removes the
 * listener.
 */
package com.baidu.security.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.scan.ScanCallback;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;

public class ScanSettingIgnoreListPage extends TitleBaseActivity implements ScanCallback, TaskCallback {
	private ListView ignoreListView;
	private View footerView;
    private RelativeLayout noIgnoreView;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanManager = ScanManager.getInstance(this);
		scanManager.queueCallback(this);
	}

    @Override
	protected final void configureTitle(TitleConfig config) {
        setContentView(R.layout.ignore_list);
        config.titleMode = 2;
        config.rightMode = 3;
        config.title = getResources().getString(R.string.ignore_list);
	}

	@Override
	public final void onRiskUpdated() {
        // Posted with runOnUiThread so the views are touched on the UI thread, whichever thread
        // reports the update.
        runOnUiThread(new IgnoreListRefreshRunnable(this));
	}

	/*
	 * Shows the ignore list, or the empty view when there are no entries
	 */
	final void refreshTitleViews() {
        if (scanManager.countIgnored(ScanManager.SCAN_MODE_PRIORITIES) > 0) {
            // Each refresh builds a new adapter instead of updating the old one.
            IgnoreListAdapter adapter = new IgnoreListAdapter(this);
            ignoreListView.setAdapter(adapter);
            footerView.setVisibility(View.VISIBLE);
            ignoreListView.setVisibility(View.VISIBLE);
            noIgnoreView.setVisibility(View.GONE);
        } else {
            ignoreListView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            noIgnoreView.setVisibility(View.VISIBLE);
        }
	}
	ScanManager scanManager;
	@Override
	public final void onTaskDone() {
		// The views are looked up only here, so refreshTitleViews cannot run before this point.
		// For the same reason, the listener is added only after the lookup.
		ignoreListView = (ListView) findViewById(R.id.ignore_listview);
        footerView = findViewById(R.id.ignore_listview_footer);
        noIgnoreView = (RelativeLayout) findViewById(R.id.no_ignore_content);
		scanManager.addListener(this);
		refreshTitleViews();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanManager.removeListener(this);
	}
}
