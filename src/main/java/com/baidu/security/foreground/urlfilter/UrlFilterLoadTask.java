/*
 * Loads URL filter logs for UrlFilterActivity. onPreExecute builds and shows a loading dialog, and
 * doInBackground reads logs from the activity's UrlLogStore into a private list. onPostExecute
 * then copies them into the activity's shared list on the UI thread, refreshes or creates the
 * adapter, and picks the empty or populated layout.
 */
package com.baidu.security.foreground.urlfilter;

import java.util.ArrayList;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DialogUtils;

public final class UrlFilterLoadTask extends AsyncTask<Void, Void, Void> {

	final UrlFilterActivity activity;

	private ArrayList loadedItems;

	public UrlFilterLoadTask(UrlFilterActivity activity) {
		this.activity = activity;
	}

	protected final Void doInBackground(Void[] params) {
		// A fresh list is filled off the UI thread; the shared logItems is only touched later in
		// onPostExecute, where the adapter reads it.
		ArrayList items = new ArrayList();
		activity.cacheManager.loadUrlLogs(items);
		loadedItems = items;
		return null;
	}

	protected final void onPostExecute(Void result) {
		try {
			if (null != activity.logItems && null != loadedItems) {
				activity.logItems.clear();
				activity.logItems.addAll(loadedItems);
			}
			if (null != activity.loadDialog) {
				activity.loadDialog.dismiss();
				activity.busy = false;
			}
			if (null == activity.logAdapter) {
				activity.logAdapter = new UrlFilterAdapter(activity,
						activity.logItems);
				activity.logList.setAdapter(activity.logAdapter);
			} else {
				activity.logAdapter.notifyDataSetChanged();
			}
			// With no records, the home background and the none-found layout are shown and the
			// clear button and divider are hidden; otherwise it is the reverse.
			if (null == activity.logItems || activity.logItems.size() == 0) {
				activity.filterLayout
						.setBackgroundResource(R.drawable.main_home_bg);
				activity.noneFoundLayout.setVisibility(View.VISIBLE);
				activity.clearCacheLayout.setVisibility(View.GONE);
				activity.filterLine.setVisibility(View.GONE);
			} else {
				activity.filterLayout
						.setBackgroundResource(R.drawable.home_list_bg);
				activity.noneFoundLayout.setVisibility(View.GONE);
				activity.clearCacheLayout.setVisibility(View.VISIBLE);
				activity.filterLine.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		} catch (Exception e) {
			// Any exception while updating the views closes the activity.
			activity.finish();
			activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
		}
	}

	protected final void onPreExecute() {
		// A new dialog is made on every run and replaces the activity's reference, so onPause and
		// the next onPostExecute dismiss this one.
		activity.loadDialog = DialogUtils.createLoadingDialog(activity, null, activity
				.getString(R.string.loading), activity.cancelListener);
		activity.loadDialog.setCanceledOnTouchOutside(false);
		if (!activity.loadDialog.isShowing()) {
			activity.loadDialog.showIfNeeded(activity.busy);
		}
		super.onPreExecute();
	}

}
