/*
 * Background loader for the scan result detail screen: it fills the activity's virusMap with a
 * description for each package in the scan result, then shows the details on the UI thread. A
 * loading dialog covers the work from onPreExecute to onPostExecute. A null scan result is the
 * only failure path, and it closes the screen with a slide animation.
 */
package com.baidu.security.scan.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.database.ThreatInfoStore;

import java.util.HashMap;

final class ScanDetailLoadTask extends AsyncTask {
    ScanDetailLoadTask(ScanResultDetailActivity scanresultdetailactivity) {
        activity = scanresultdetailactivity;
    }

    ScanDetailLoadTask(ScanResultDetailActivity scanresultdetailactivity, byte b) {
        this(scanresultdetailactivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean flag = false;
        if (activity.scanResult != null) {
            // Risk type 0x10 skips the lookup entirely and leaves virusMap as it was, yet still
            // counts as success.
            if (activity.scanResult.riskType != 0x10) {
                ThreatInfoStore threatinfostore = new ThreatInfoStore(activity);
                // A fresh map for each run; a package listed twice ends up as one entry.
                activity.virusMap = new HashMap();
                String[] packages = activity.scanResult.packages;
                int length = packages.length;
                // Local description first, then the cloud one, else an empty one
                for (int k = 0; k < length; k++) {
                    String s = packages[k];
                    String s1 = threatinfostore.queryThreatDescription(s);
                    if (TextUtils.isEmpty(s1)) {
                        s1 = (new CloudScanEngine(activity, null)).getRatingDescription(s);
                        if (TextUtils.isEmpty(s1)) {
                            s1 = "";
                        }
                    }
                    activity.virusMap.put(s, s1);
                }
            }
            flag = true;
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        boolean flag = ((Boolean)obj).booleanValue();
        if (!flag) {
            activity.finish();
            activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            return;
        }
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.showDetails();
        super.onPostExecute(Boolean.valueOf(flag));
    }

    @Override
    protected final void onPreExecute() {
        try {
            // The dialog is shown only while the activity is alive and the dialog hidden; any
            // exception from showing it is printed and the load still proceeds.
            if (!activity.isFinishing() && !activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPreExecute();
    }

    final ScanResultDetailActivity activity;
}
