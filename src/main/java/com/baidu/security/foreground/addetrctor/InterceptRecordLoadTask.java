/*
 * Loads intercept records for the record activity. On a worker thread it gets the ad list from the
 * record manager and sorts it. On the UI thread it stores the list, recomputes the counts and
 * shows either the empty text or the header summary.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.addetector.PackageEntry;

import java.util.Collections;
import java.util.List;

final class InterceptRecordLoadTask extends AsyncTask<Void, List<PackageEntry>, List<PackageEntry>> {
	final InterceptRecordAdapter adapter;

	InterceptRecordLoadTask(InterceptRecordAdapter paramInterceptRecordAdapter) {
		this.adapter = paramInterceptRecordAdapter;
	}

	@Override
	protected final void onProgressUpdate(List<PackageEntry>[] paramArrayOfList) {
		super.onPreExecute();
		this.adapter.activity.listContainer.setVisibility(View.GONE);
		this.adapter.activity.loadingContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(List<PackageEntry> paramList) {
		super.onPostExecute(paramList);
		this.adapter.activity.listContainer.setVisibility(View.VISIBLE);
		this.adapter.activity.loadingContainer.setVisibility(View.GONE);
		// records is assigned before updateCounts and before the adapter is notified, so the list
		// reads the new data.
		this.adapter.activity.records = paramList;
		this.adapter.activity.updateCounts();
		// With no total, the header hides and the empty text shows one of two messages. For
		// example, totalCount 0 with interceptCount 3 formats header_1 with 3, while
		// interceptCount 1 shows intercept_record_empty.
		if (this.adapter.activity.totalCount <= 0) {
			this.adapter.activity.headContainer.setVisibility(View.GONE);
			if (this.adapter.activity.interceptCount > 1)
				this.adapter.activity.emptyText.setText(Html.fromHtml(this.adapter.activity.getString(
								R.string.ad_intercept_record_header_1,	new Object[] { Integer.valueOf(this.adapter.activity.interceptCount) })));
			else
				this.adapter.activity.emptyText.setText(R.string.intercept_record_empty);
		} else {
			this.adapter.activity.headContainer.setVisibility(View.VISIBLE);
			// Html.fromHtml lets the formatted string carry markup. Its placeholders get
			// interceptCount, recordCount and totalCount, in that order.
			this.adapter.activity.headView.setText(Html.fromHtml(this.adapter.activity.getString(
							R.string.ad_intercept_record_header_2,	new Object[] { Integer.valueOf(this.adapter.activity.interceptCount),
											Integer.valueOf(this.adapter.activity.recordCount), Integer.valueOf(this.adapter.activity.totalCount) })));
		}
		// Runs last, so the list redraws only after records and the texts are updated.
		this.adapter.activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected final List<PackageEntry> doInBackground(Void[] paramArrayOfVoid) {
		AdDetectForegroundManager localAdDetectForegroundManager = this.adapter.activity.recordManager;
		Context localContext = this.adapter.context;
		List pkgList = localAdDetectForegroundManager.getAdList();
		// Sorts the list in place on the worker thread, using the activity's static
		// recordComparator.
		Collections.sort(pkgList, AdInterceptRecordActivity.recordComparator);
		return pkgList;
	}
}
