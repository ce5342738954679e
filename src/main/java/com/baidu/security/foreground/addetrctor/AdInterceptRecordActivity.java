/*
 * Lists apps with intercept records inside the ad-shield tab host. InterceptRecordAdapter loads
 * the rows. A click scans the chosen package with a new AdDetector and opens
 * AdDetectorDetailsActivtity with the result as "adAppInfo". updateCounts pulls the counts shown
 * in the header from AdDetectForegroundManager and from the loaded records.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdDetector;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.background.addetector.PackageEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AdInterceptRecordActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared across instances and replaced in each onCreate.
	 */
	static PackageManager packageManager;
	AdDetectForegroundManager recordManager;
	LinearLayout loadingContainer;
	LinearLayout listContainer;
	LinearLayout headContainer;
	TextView headView;
	InterceptRecordAdapter adapter;
	TextView emptyText;
	List records;
	public static final Comparator recordComparator = new AppLabelComparator();
	private ListView listView;
	int interceptCount;
	int recordCount;
	int totalCount;

	void updateCounts() {
		interceptCount = recordManager.getBlockedCount();
		// recordCount follows the records list, so it must be called after the records are loaded.
		recordCount = records.size();
		totalCount = recordManager.getDaysSinceScan();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		packageManager = getPackageManager();
		recordManager = AdDetectForegroundManager
				.getInstance(getApplication());
		records = new ArrayList();
		setContentView(R.layout.ad_intercept_record);

		headContainer = (LinearLayout) findViewById(R.id.intercept_record_head_container);
		headView = (TextView) findViewById(R.id.intercept_record_head);
		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		listContainer = (LinearLayout) findViewById(R.id.list_container);
		listView = (ListView) (findViewById(android.R.id.list));
		LinearLayout emptyView = (LinearLayout) findViewById(android.R.id.empty);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);

		// The empty view is attached only when the layout provides one.
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
		listView.setOnItemClickListener(this);
		listView.setSaveEnabled(true);
		listView.setItemsCanFocus(true);
		listView.setTextFilterEnabled(true);
		adapter = new InterceptRecordAdapter(this, this);

		listView.setAdapter(adapter);
		// Records are loaded after the adapter is attached, so the list updates as soon as they
		// arrive.
		adapter.reloadRecords();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// Rows with no item do nothing.
		if (adapter.getItem(position) != null) {
			PackageEntry entry = (PackageEntry) adapter.getItem(position);
			AdDetectForegroundManager manager = this.recordManager;
			String packageName = entry.appInfo.packageName;
			// The scan runs on the main thread before the details screen opens.
			AdDetector monitoringageReceiver = new AdDetector(this);
			AdInfo info = monitoringageReceiver
					.scanSingleApp(packageName);
			Intent intent = new Intent(this, AdDetectorDetailsActivtity.class);
			intent.putExtra("adAppInfo", info);
			// Started through the parent, because this activity runs embedded in the tab host.
			// getParent() is null if it is launched on its own.
			getParent().startActivity(intent);
			overridePendingTransition(R.anim.enter_right_anim,
					R.anim.exit_right_anim);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
