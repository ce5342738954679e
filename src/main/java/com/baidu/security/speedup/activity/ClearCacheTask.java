/*
 * Runs one acceleration pass in the background. It waits until none of the three static task
 * states equals STATE_EXECUTING, then cleans processes, closes auto-launch apps when accelerated
 * is set, and clears the cache, stopping early whenever the activity's cancelled flag is set.
 * Progress listeners write percentages into the activity, and result codes 1, 2 and 3 sent through
 * postProgress reach onProgressUpdate on the UI thread, which shows the process, auto-launch and
 * cache results in the result fragment. onPreExecute raises pendingCancel and clears cancelled;
 * CacheFinishListener lowers both at the end.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;

import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;
import com.baidu.security.speedup.work.ClearCacheHelper;
import com.baidu.security.speedup.work.ProcessCleanHelper;

final class  ClearCacheTask extends AsyncTask<Object, Object, Object> {
    final AccelerationGuideActivity activity;
    ClearCacheTask(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    /*
     * Cleans processes, auto-launch apps and cache.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // Start at 10%.
        activity.cacheProgress = 10;
        activity.updateOverallProgress();

        // Wait while any of the tasks is in state 101.
        while (true) {
            if (AccelerationGuideActivity.readyState == AccelerationGuideActivity.STATE_EXECUTING
                    || AccelerationGuideActivity.sdState == AccelerationGuideActivity.STATE_EXECUTING
                    || AccelerationGuideActivity.cacheState == AccelerationGuideActivity.STATE_EXECUTING) {

                AppLogger.log("AccelerationGuideActivity"," mProcessTaskState: "
                    +AccelerationGuideActivity.sdState +" mSelfStartTaskState:  "
                    +AccelerationGuideActivity.readyState
                    +" mCacheTaskState "+AccelerationGuideActivity.cacheState);

                // Each of the three task status listeners calls resumeTask when the activity is
                // paused, so any status change lets this loop check the states again.
                activity.pauseTask();
            } else {

                break;
            }

            // This check runs on every pass, so a cancel ends the wait even while a state stays
            // executing.
            if (activity.cancelled) {
                return 0;
            }
        }

        ProcessCleanHelper processHelper =
                ProcessCleanHelper.getInstance(activity.appContext);

        processHelper.scanProcesses(false);
        // TaskProgressListener turns the cleaning progress into cacheProgress and posts result
        // code 1 once that value reaches 100.
        processHelper.setProgressListener(new TaskProgressListener(this));
        processHelper.cleanSelected();

        if (activity.cancelled) {
            return 0;
        }

        if (AccelerationGuideActivity.accelerated == true) {

            AutoLaunchAppHelper autoLaunchHelper
                = AutoLaunchAppHelper.getInstance(activity.appContext);

            autoLaunchHelper.setListener(new AutoCleanProgressListener(this));
            autoLaunchHelper.loadItems(AccelerationGuideActivity.accelerated);
            autoLaunchHelper.pruneIgnored();
            autoLaunchHelper.closeAutoLaunchApps(true);

            if (activity.cancelled) {
                return 0;
            }
        } else {
            // Without acceleration the auto-launch step is skipped, and code 2 with flag 0 makes
            // showStartResult receive false.
            publishProgress(
                    new Integer[] {2, 0});
        }

        ClearCacheHelper cacheHelper
            = ClearCacheHelper.getInstance(activity.appContext);

        // The cache result is published by CacheFinishListener, not by this method's return value.
        cacheHelper.setListener(new CacheFinishListener(this));
        cacheHelper.clearCache();

        return 0;
    }

    // Lets the progress listeners of this task publish progress.
    final void postProgress(Integer... values) {
        publishProgress((Object[]) values);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.pendingCancel = true;
        activity.cancelled = false;
    }

    @Override
    protected final void onProgressUpdate(Object... params) {
        // Every publish in this task passes an Integer[] as the varargs array, and this cast
        // relies on that.
        Integer[] num = (Integer[]) params;
        super.onProgressUpdate((Object[])num);
        switch (num[0]) {
            case 1:
                activity.listResultFragment.showProcessResult(activity.cacheCount,
                        ProcessCleanHelper.getInstance(activity.appContext)
                        .getFreedBytes());
            break;

            case 2:
                activity.listResultFragment.showStartResult(num[1] == 1,
                        activity.apkCount);
            break;

            case 3:
                activity.listResultFragment.showCacheResult(activity.systemCount,

                        SizeFormatter.formatSize(ClearCacheHelper
                        .getInstance(activity.appContext).getTotalCacheSize()));
                break;
            default:
                break;
        }

    }
}
