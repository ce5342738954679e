/*
 * Reloads the ad app list. It shows the loading view, calls loadAppList on a worker thread, then
 * swaps the result in as selectedApps, recounts and redraws.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.background.addetector.AdInfo;

import java.util.List;

/**
 * Async task to load apps with ad
 */
final class LoadAppsTask extends AsyncTask<Void, Void, List<AdInfo>> {
  final AdAppAdapter adapter;

  LoadAppsTask(final AdAppAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected final List<AdInfo> doInBackground(final Void... params) {
    return adapter.activity.loadAppList();
  }

  @Override
  protected final void onPostExecute(final List<AdInfo> appList) {
    super.onPostExecute(appList);

    adapter.activity.listContainer.setVisibility(View.VISIBLE);
    adapter.activity.loadingContainer.setVisibility(View.GONE);

    // The old list is emptied and then replaced by the new reference, not merged with it.
    adapter.activity.selectedApps.clear();
    adapter.activity.selectedApps = appList;
    AdAppActivity.updateCounts(adapter.activity);
    adapter.activity.adapter.notifyDataSetChanged();
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();

    adapter.activity.listContainer.setVisibility(View.GONE);
    adapter.activity.loadingContainer.setVisibility(View.VISIBLE);
  }

}
