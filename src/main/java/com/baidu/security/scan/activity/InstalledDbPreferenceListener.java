/*
 * Preference listener that sends message 4 to the upload handler once the
 * "installed_app_db_prepared" key changes and the package monitor reports the database prepared.
 */
package com.baidu.security.scan.activity;

import android.content.SharedPreferences;

final class InstalledDbPreferenceListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    InstalledDbPreferenceListener(ScanUploadActivity scanuploadactivity) {
        activity = scanuploadactivity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        // Both must hold; any other key, or the monitor reporting not prepared, sends nothing.
        if (s.equals("installed_app_db_prepared") && activity.packageMonitor.isInstalledAppDbPrepared())
            activity.uploadHandler.sendEmptyMessage(4);
    }

    final ScanUploadActivity activity;
}
