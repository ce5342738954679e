/*
 * Lists cleanable cache entries. loadData waits while the guide screen's cache scan is marked
 * executing, then takes the list, entry count and total size from ClearCacheHelper, and
 * onDataLoaded passes the list to setItems. refreshViews shows either the empty view or the list
 * with its header and clean-all button. onLeave reports the count in the result. onCreate sets up
 * the views and registers a CleanStateListener with AccelerationGuideActivity before calling the
 * base onCreate.
 */
package com.baidu.security.speedup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.activity.base.CleanBaseActivity;
import com.baidu.security.speedup.adapter.ItemListAdapter;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.work.ClearCacheHelper;

import java.util.List;

public class CacheCleanActivity extends CleanBaseActivity {

	public View emptyView = null;
	protected View progressView = null;
	int problemCount = 0;
	long totalCacheSize = 0;
	List cacheList;
	private CleanStateListener cacheListener = null;

	/**
	 * Becomes true once loadData has waited for a running scan, and is passed to searchList.
	 */
	private boolean searched = false;

	final void showCleanToast() {
		// The toast text takes the entry count and the total size formatted by SizeFormatter.
		int count = problemCount;
		String size = SizeFormatter.formatSize(totalCacheSize);
		Toast.makeText(this, getResources().getString(
				R.string.cache_clean_toast_text, Integer.valueOf(count), size),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void startClean() {
		new CacheCleanTask(CacheCleanActivity.this).execute();
	}

	@Override
	protected final void onItemSelected(int position) {
	}

	@Override
	protected final void initList() {
		listView = (ListView) findViewById(R.id.list);
		adapter = new ItemListAdapter(getApplicationContext(), 0);
		adapter.setListener(new CleanCallbackListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	@Override
	protected final void initHeadView() {
		super.initHeadView();
		// The header stays hidden until refreshViews finds at least one entry.
		headView.setVisibility(View.GONE);
	}

	@Override
	protected final void refreshViews() {

		// An empty adapter shows only emptyView. Otherwise the header gets the count and the
		// formatted size, and the button becomes clickable. progressView is hidden in both cases.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			headView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			headView.setVisibility(View.GONE);
		} else if (adapter.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			headView.setVisibility(View.VISIBLE);
			headView.setHeadViewText(getResources().getString(
					R.string.cache_activity_headview_text, problemCount,
					SizeFormatter.formatSize(totalCacheSize)));
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.setCleanlViewText(getResources().getString(
					R.string.clean_all_bottom_button));
			bottomBar.setBottomBtnClickable(true);
		}
		progressView.setVisibility(View.GONE);
	}

	@Override
	protected final void onBeforeClean() {
		BehaviorDatabase.getInstance(this).sendRecordNumber("1008004");
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitle(R.string.cache_clean_title);
	}

	@Override
	protected final void initBottomBar() {
		super.initBottomBar();
		bottomBar.setCleanlViewText(getResources().getString(
				R.string.clean_all_bottom_button));
		// The button starts disabled; refreshViews enables it once entries exist.
		bottomBar.setBottomBtnClickable(false);
	}

	@Override
	protected final int loadData() {
		// Loops while the guide's cacheState is STATE_EXECUTING, calling pauseWork each time. If
		// onLeave has set paused, the load ends with nothing read. Having waited sets searched, so
		// searchList(true) follows; with no scan running, searchList gets false.
		while (AccelerationGuideActivity.cacheState == AccelerationGuideActivity.STATE_EXECUTING) {
			pauseWork();
			if (paused) {
				return 0;
			}
			searched = true;
		}
		cacheList = ClearCacheHelper.getInstance(getApplicationContext())
				.searchList(searched);
		problemCount = ClearCacheHelper.getInstance(getApplicationContext())
				.getNumberProblem();
		totalCacheSize = ClearCacheHelper.getInstance(getApplicationContext())
				.getTotalCacheSize();
		return 0;
	}

	@Override
	protected final void onDataLoaded() {
		// Once onLeave has set paused, the list is no longer handed to the adapter.
		if (paused) {
			return;
		}
		setItems(cacheList);
	}

	@Override
	protected final void onLeave() {
		// The helper is stopped only when the guide screen is not still scanning with it. Setting
		// paused makes loadData stop, and resumeWork wakes it if it is waiting. The result is
		// RESULT_CANCELED unless isBusy is true; in that case it is RESULT_OK and carries
		// problemCount under cache_clean_result_num.
		if (AccelerationGuideActivity.cacheState != AccelerationGuideActivity.STATE_EXECUTING) {
			ClearCacheHelper.getInstance(getApplicationContext()).stop();
		}
		paused = true;
		if (waiting) {
			resumeWork();
		}
		Intent intent = this.getIntent();
		if (!isBusy()) {
			this.setResult(RESULT_CANCELED, intent);
		} else {
			this.setResult(RESULT_OK, intent);
			intent.putExtra("cache_clean_result_num", problemCount);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_clean_cache);
		emptyView = this.findViewById(R.id.empty_view);
		progressView = this.findViewById(R.id.progress_view);
		// The progress view stays visible until refreshViews hides it.
		progressView.setVisibility(View.VISIBLE);
		cacheListener = new CacheCleanStatusListener(this);
		AccelerationGuideActivity.setClearResultListener(cacheListener);
		super.onCreate(savedInstanceState);
	}
}
