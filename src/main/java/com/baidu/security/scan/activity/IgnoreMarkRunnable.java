/*
 * Sets extraCount to 1 on every upload item whose package name equals the given one, then hands
 * the list back to the upload adapter and redraws it.
 */
package com.baidu.security.scan.activity;

import android.widget.BaseAdapter;

import com.baidu.security.scan.AppInfo;

import java.util.List;

final class IgnoreMarkRunnable implements Runnable {
    IgnoreMarkRunnable(ScanUploadActivity scanuploadactivity, String s) {
        activity = scanuploadactivity;
        packageName = s;
    }

    @Override
    public final void run() {
        // Does nothing until the upload list view exists; the item list itself may be null, and
        // the adapter still receives it.
        if (activity.uploadListView != null) {
            if (activity.uploadItems != null) {
                for (AppInfo appinfo : (List<AppInfo>) activity.uploadItems) {
                    // Every matching entry is marked, not only the first, so duplicates of a
                    // package all get the count.
                    if (appinfo.appPackName != null && packageName != null && packageName.equals(appinfo.appPackName)) {
                        appinfo.extraCount = 1;
                    }
                }
            }
            ((UploadListAdapter) activity.uploadListView.getAdapter()).setItems(activity.uploadItems);
            ((BaseAdapter) activity.uploadListView.getAdapter()).notifyDataSetChanged();
        }
    }

    final String packageName;
    final ScanUploadActivity activity;
}
