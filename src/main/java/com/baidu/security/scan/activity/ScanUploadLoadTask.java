/*
 * Builds the list of apps for the upload screen from the app info store off the UI thread, then
 * shows either that list or an empty view. doInBackground replaces the activity's uploadItems with
 * a new list and walks the store by index; onPostExecute builds a fresh adapter over that list. A
 * loading dialog spans the run and is dismissed on every onPostExecute path.
 */
package com.baidu.security.scan.activity;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.scan.AppInfo;
import com.baidu.security.scan.RiskStore;

import java.util.ArrayList;

final class ScanUploadLoadTask extends AsyncTask {
    private ScanUploadLoadTask(ScanUploadActivity scanuploadactivity) {
        activity = scanuploadactivity;
    }

    ScanUploadLoadTask(ScanUploadActivity scanuploadactivity, byte b) {
        this(scanuploadactivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        activity.uploadItems = new ArrayList();
        // Whether external storage is shared is read once, before the loop, and applies to every
        // row.
        boolean flag = CommonUtils.isExternalStorageShared();
        RiskStore riskstore = new AppInfoStore(activity.getApplicationContext());
        riskstore.setDatabase(activity);
        int i = riskstore.getCount();
        boolean flag1 = false;
        int j = 0;
        do {
            // Exits once rows 0 to count minus one are read; an empty store returns null at once.
            if (j >= i) {
                return null;
            }
            AppInfo appinfo = riskstore.getRiskAt(j);
            if (appinfo != null) {
                PackageInfo packageinfo = CommonUtils.getPackageInfo2(activity, appinfo.appPackName);
                // 0x40000: the app is installed on external storage
                if (packageinfo != null && packageinfo.applicationInfo != null) {
                    flag1 = (0x40000 & packageinfo.applicationInfo.flags) != 0;
                }
                // Keeps a row only if it has a package name, is not this app, and is not installed
                // externally while storage is shared; an external app is kept when storage is not
                // shared.
                if (appinfo.appPackName != null && !appinfo.appPackName.equals(activity.getPackageName()) && (!flag1 || !flag)) {
                    activity.uploadItems.add(appinfo);
                }
            }
            j++;
        } while (true);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Without a list view there is nothing to fill, so only the loading dialog is closed.
        if (activity.uploadListView == null) {
            activity.loadingDialog.dismiss();
            return;
        }
        if (activity.uploadItems != null && activity.uploadItems.size() > 0) {
            activity.noUploadContent.setVisibility(View.GONE);
            activity.uploadListView.setVisibility(View.VISIBLE);
            activity.footerView.setVisibility(View.VISIBLE);
            UploadListAdapter uploadlistadapter = new UploadListAdapter(activity, activity.uploadItems);
            if (activity.uploadListView != null) {
                activity.uploadListView.setAdapter(uploadlistadapter);
            }
        } else {
            activity.noUploadContent.setVisibility(View.VISIBLE);
            activity.uploadListView.setVisibility(View.GONE);
            activity.footerView.setVisibility(View.GONE);
        }
        activity.loadingDialog.dismiss();
        super.onPostExecute(((Object) (null)));
    }

    @Override
    protected final void onPreExecute() {
        try {
            if (!activity.isFinishing() && !activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPreExecute();
    }

    final ScanUploadActivity activity;
}
