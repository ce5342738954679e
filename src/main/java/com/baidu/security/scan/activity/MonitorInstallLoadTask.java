/*
 * Loads threat descriptions for a monitored install and then shows them. onPreExecute runs on the
 * UI thread; it shows the progress view and hides the description and suggestion sections.
 * doInBackground fills activity.detailItems with one text for each package of activity.scanItem.
 * onPostExecute hides the progress view and asks the activity to show the details. The background
 * step returns false only when there is no scan item.
 */
package com.baidu.security.scan.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.database.ThreatInfoStore;

import java.util.HashMap;

final class MonitorInstallLoadTask extends AsyncTask {

    final MonitorInstallReportActivity activity;

    MonitorInstallLoadTask(MonitorInstallReportActivity monitorInstallReportActivity) {
        this.activity = monitorInstallReportActivity;
    }

    MonitorInstallLoadTask(MonitorInstallReportActivity monitorInstallReportActivity, byte paramInt) {
        this(monitorInstallReportActivity);
    }

    /**
     * Items with riskType 16 skip the lookup but still report true, so detailItems is left as it
     * was before.
     */
    @Override
    protected final Object doInBackground(final Object[] paramArrayOfObject) {
        Boolean result;
        if (activity.scanItem == null) {
            result = false;
        } else {
            if (activity.scanItem.riskType != 16) {
                // Descriptions come from the local store first, then from the cloud engine
                ThreatInfoStore localThreatInfoStore = new ThreatInfoStore(activity);
                activity.detailItems = new HashMap();
                // Example: for packages a and b, if the store has text for a, that text is used. b
                // falls back to the cloud engine, and if that also returns empty text, b maps to
                // "", so every package ends up with an entry.
                for (String fName : activity.scanItem.packages) {
                    String result2 = localThreatInfoStore.queryThreatDescription(fName);
                    if (!TextUtils.isEmpty(result2)) {
                        activity.detailItems.put(fName, result2);
                    } else {
                        CloudScanEngine localCloudScanEngine = new CloudScanEngine(activity, null);
                        String result1 = localCloudScanEngine.getRatingDescription(fName);
                        if (!TextUtils.isEmpty(result1))
                            activity.detailItems.put(fName, result1);
                        else
                            activity.detailItems.put(fName, "");
                    }
                }
            }

            result = true;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(final Object paramObject) {
        // A false result leaves the progress view showing and keeps the sections hidden as
        // onPreExecute left them.
        Boolean result = (Boolean) paramObject;
        if (result){
            MonitorInstallReportActivity.markDetailsLoaded(activity, true);
            if (activity.loadProgress != null)
                activity.loadProgress.setVisibility(View.GONE);
            MonitorInstallReportActivity.showScanDetails(activity);
            super.onPostExecute(result);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (activity.loadProgress != null)
            activity.loadProgress.setVisibility(View.VISIBLE);
        activity.descriptionTitleLayout.setVisibility(View.INVISIBLE);
        activity.dividerLayout1.setVisibility(View.GONE);
        activity.dividerLayout2.setVisibility(View.GONE);
        activity.suggestTitleLayout.setVisibility(View.INVISIBLE);
        activity.suggestContent.setVisibility(View.INVISIBLE);
        super.onPreExecute();
    }

}
