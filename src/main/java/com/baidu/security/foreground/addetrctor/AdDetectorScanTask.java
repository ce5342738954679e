/*
 * Runs the ad scan off the main thread. If the signature database is not yet imported, it may
 * import it on this thread, then blocks on its own monitor until wake() is called. It then runs
 * startScan and copies the detector's tabs, tab apps and package map into the activity. While the
 * background work runs, paused is true, which blocks the dialog's back-key handling and the result
 * display. onPostExecute fills the result list, dismisses the loading dialog and hides the loading
 * layout.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.common.Logger;
import com.baidu.security.database.SignatureStore;

import java.util.ArrayList;
import java.util.List;

final class AdDetectorScanTask extends AsyncTask {

    final AdDetectorActivtity activity;

    AdDetectorScanTask (final AdDetectorActivtity activity) {
        this.activity = activity;
    }

    /**
     * Must hold this task's monitor, because wait() throws IllegalMonitorStateException otherwise.
     */
    private synchronized void waitForSignal () {
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wakes the background thread blocked in waitForSignal, and holds the monitor, as notify()
     * requires.
     */
    public final synchronized void wake () {
        notify();
    }

    @Override
    protected final Object doInBackground (Object... args) {
        Logger.debug("_ADDetectorAllAppTask___");
        // Nothing is scanned if the user has already left the screen.
        if (!activity.finishedByUser) {
            activity.paused = true;
            Logger.debug("___mPref.getHasInitAdSignatureFile()____"
                    + activity.settings.isHasInitAdSignatureFileIng());
            Logger.debug("__!mPref.getIsInitAdSignatureFileIng()___"
                    + !activity.settings.isInitAdSignatureFileIng()
                    + "__!mPref.getAdDetectorDbFinish()__"
                    + !activity.settings.isAdDetectorDbFinish());
            
            // Imports on this thread only when a signature file is flagged, no import is running
            // and the database is unfinished.
            if (activity.settings.isHasInitAdSignatureFileIng()
                    && !activity.settings.isInitAdSignatureFileIng() && !activity.settings.isAdDetectorDbFinish()) {
                SignatureStore database = new SignatureStore(activity);
                database.initSignatures("", true);
            }
            Logger.debug("_____" + !activity.settings.isAdDetectorDbFinish());
            if (!activity.settings.isAdDetectorDbFinish()) { //数据库未导入完毕时阻塞，直到 wake() 被调用
                this.waitForSignal();
            }
            Logger.debug("___start__scan_");
            AdDetectorActivtity.startScan(activity);
            // The detector's results are handed over only after startScan returns, so
            // onPostExecute sees complete data.
            activity.appList = activity.detector.tabs;
            activity.childLists = activity.detector.tabApps;
            activity.labelMap = activity.detector.appsByPackage;

            // Cleared here so onPostExecute can tell that the background work ended normally.
            activity.paused = false;
        }
        return null;
    }

    @Override
    protected final void onPostExecute (Object param) {
        super.onPostExecute(param);
        if (!activity.finishedByUser && !activity.paused) {
            Logger.debug("___onPostExecute_");
            try {
                activity.resultList.setVisibility(View.VISIBLE);
                List list = new ArrayList();
                // A copy is used, so the adapter does not share the detector's tabs list.
                list.addAll(activity.appList);
                
                if (activity.adapter == null) {
                    activity.adapter = new AdDetectorListAdapter(activity);
                    activity.adapter.setItems(list);
                    activity.resultList.setAdapter(activity.adapter);
                } else {
                    // The existing adapter is reused. Its data is swapped and the list hidden
                    // while it refreshes.
                    activity.adapter.setItems(list);
                    activity.resultList.setVisibility(View.GONE);
                    activity.adapter.notifyDataSetChanged();
                    activity.resultList.setVisibility(View.VISIBLE);
                }
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.loadingLayout.setVisibility(View.GONE);
            activity.isScanning = false;
            Logger.debug("___onPostExecute___end__");
        }
    }

    @Override
    protected final void onProgressUpdate (Object[] values) {
        // Callers must publish Integer values. progress[0] is the number scanned, so 12 with
        // resultCount 40 shows "12/40".
        Integer[] progress = (Integer[])values;
        super.onProgressUpdate(progress);
        int current = progress[0];

        activity.progressBar.setProgress(current);
        activity.scanNumText.setText(current + "/" + activity.resultCount);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Logger.debug("___mIsShowDialog___" + activity.needRescan);
        // The loading dialog appears only for a rescan. A failure to show it is caught, and the
        // scan still runs.
        if (activity.needRescan) {
            try {
                activity.loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
