/*
 * When a download finishes, finds its local URI through DownloadManager, reads the package name
 * from the downloaded archive, drops that package from the downloading list and opens the system
 * installer view for the file. A record number is sent to BehaviorDatabase first, on every
 * delivery. If no local URI is found, nothing happens beyond that record.
 */
package com.baidu.security.reveiver;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;

import java.io.File;

/**
 * @Description: 下载完成广播接收类
 */
public class DownCompleteReceiver extends BroadcastReceiver {
    /**
     * Only assigned when the archive parses, so a failed parse leaves whatever value the field
     * already held.
     */
    private String installedPackage;

    @Override
    public void onReceive(Context context, Intent intent) {
        BehaviorDatabase.getInstance(context).sendRecordNumber(
				"1014003");
        // Falls back to -1 when the extra is missing, and the query below then filters on that id.
        long downloadApkId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadApkId);
        DownloadManager dManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dManager.query(query);
        int columnCount = cursor.getColumnCount();
        String path = null;
        // Every column of every matching row is scanned, and the last COLUMN_LOCAL_URI value seen
        // is kept.
        while (cursor.moveToNext()) {
            for (int j = 0; j < columnCount; j++) {
                String columnName = cursor.getColumnName(j);
                String string = cursor.getString(j);
                if (columnName.equals(DownloadManager.COLUMN_LOCAL_URI)) {
                    path = string;
                }
            }
        }
        cursor.close();

        if (path != null) {
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(path),
                            "application/vnd.android.package-archive");
            String newPath = new String(path).substring("file://".length(),
                    path.length());
            PackageInfo parsegetPackageInfo = context.getPackageManager().getPackageArchiveInfo(
                    newPath, 128);
            if (parsegetPackageInfo != null) {
                installedPackage = parsegetPackageInfo.applicationInfo.packageName;
            }

            if (!TextUtils.isEmpty(installedPackage)) {
                CommonUtils.removeDownloading(installedPackage);
            }

            // The prefs flag is set only if the installer activity started; an
            // ActivityNotFoundException skips it and is only logged.
            try {
                context.startActivity(mIntent);
                AppPrefs appPrefs = new AppPrefs(context);
                appPrefs.setFaleRepaceInstall(true);
            } catch (ActivityNotFoundException e) {
                Logger.debug("auto install app failed");
            }
        }
    }
}
