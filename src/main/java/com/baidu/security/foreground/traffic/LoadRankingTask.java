/*
 * Loads the per-app traffic rankings off the UI thread. onPreExecute shows the loading view.
 * doInBackground has the activity's trafficLoader fill day and month lists for the current network
 * type and sorts both with RankingComparator. onPostExecute, back on the UI thread, stores the
 * lists in the activity, swaps the loading view for the pager and builds the pages.
 */
package com.baidu.security.foreground.traffic;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.common.Logger;
import com.baidu.security.service.TrafficService;

import java.util.ArrayList;
import java.util.Collections;

final class LoadRankingTask extends AsyncTask<Object, Void, Object> {
    final TrafficRankingActivity activity;

    LoadRankingTask(TrafficRankingActivity paramTrafficRankingActivity) {
        this.activity = paramTrafficRankingActivity;
    }

    protected final Object doInBackground(Object[] paramArrayOfObject) {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        this.activity.trafficLoader.collectDayMonthLists(localArrayList1, localArrayList2,
                TrafficService.getNetworkType());
        // Sorting runs on the background thread, and RankingComparator reads activity.pkgName from
        // there.
        Collections.sort(localArrayList1, new RankingComparator(this.activity));
        Collections.sort(localArrayList2, new RankingComparator(this.activity));
        Logger.debug("sort day and month list finished");
        // Both lists travel in one object because AsyncTask hands a single result to
        // onPostExecute.
        return new RankingData(this.activity, localArrayList1, localArrayList2);
    }

    protected final void onPostExecute(Object paramObject) {
        super.onPostExecute(paramObject);
        RankingData localRankingData = (RankingData) paramObject;
        this.activity.dayItems = localRankingData.dayList;
        this.activity.monthItems = localRankingData.monthList;
        // The pager is only toggled when a loading view exists.
        if (this.activity.loadingView != null) {
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.pager.setVisibility(View.VISIBLE);
        }
        // Both lists are the ones built in doInBackground, so they are non-null here.
        Logger.debug("daylist:" + this.activity.dayItems.size() + ",monthlist:"
                + this.activity.monthItems.size());
        // Called after dayItems and monthItems are assigned, so the pages are built from the new
        // lists.
        TrafficRankingActivity.initPages(this.activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.activity.loadingView != null) {
            this.activity.loadingView.setVisibility(View.VISIBLE);
            this.activity.pager.setVisibility(View.GONE);
        }
    }
}
