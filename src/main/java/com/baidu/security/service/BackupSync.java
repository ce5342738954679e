/*
 * Reads the cloud backup folder listing and turns it into stored backup state: the last backup
 * time and the record counts for contacts, SMS and call log. syncBackupState first refreshes the
 * access token when the last login is old enough, then fetches the listing only if an access token
 * is stored. The listing status picks one of three outcomes: a handler message for -1, a reset of
 * the stored counts and time for 31066, or a scan of the file names for 0. For each data kind the
 * scan keeps one temporary and one final file, chooses between them by whether an unfinished
 * marker exists, and parses the count from the chosen name.
 */
package com.baidu.security.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.pcs.FileInfo;
import com.baidu.pcs.PcsClient;
import com.baidu.pcs.SearchResult;
import com.baidu.security.background.backup.CloudSmsClient;
import com.baidu.security.cloud.AccessTokenEngine;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

public class BackupSync {
    public static void syncBackupState(final Context context, final Handler handler) {
        AppPreferences mPreferences = new AppPreferences(context);
        CloudSmsClient client = new CloudSmsClient(
                new PcsClient(), context);

        // 距上次登录超过21天时刷新 access token
        long loginTime = System.currentTimeMillis() - mPreferences.getLoginTime();
        // Both sides are milliseconds from System.currentTimeMillis, and 21 × 24 × 3600 × 1000 =
        // 1814400000. A null token leaves the stored tokens unchanged, and the method goes on with
        // the old access token.
        if (loginTime > 1814400000L) {
            DebugLog.debug("DownloadDataTask refresh access_token");
            AccessTokenEngine engine = new AccessTokenEngine(context);
            AccessTokenEngine.AccessToken token = engine.requestAccessToken(
                    mPreferences.getAccountRefreshToken(), mPreferences.getAccountId());
            if (token != null) {
                mPreferences.setAccountAccessToken(token.accessToken);
                mPreferences.setAccountRefreshToken(token.refreshToken);
            }
        }
        // With no access token stored, nothing is fetched and no preference is changed.
        if (!TextUtils.isEmpty(mPreferences.getAccountAccessToken())) {
            String backupPath = "/apps/Baidu_security/";
            // Only the status code of the result is read, plus its results list when the status is
            // 0.
            SearchResult fileListResult = client.fetchRecord(backupPath);
            int statusCode = fileListResult.status.code;
            boolean mUnfinishedExsist = false;

            boolean mCloudContactsSuccess = false;
            boolean mLocalContactsSuccess = false;
            boolean mCloudSmsSuccess = false;
            boolean mLocalSmsSuccess = false;
            boolean mCloudCalllogSuccess = false;
            boolean mLocalCalllogSuccess = false;

            long mCloudContactsTime = 0;
            long mLocalContactsTime = 0;
            long mCloudSmsTime = 0;
            long mLocalSmsTime = 0;
            long mCloudCalllogTime = 0;
            long mLocalCalllogTime = 0;

            String mCloudContactsPath = null;
            String mLocalContactsPath = null;
            String mCloudSmsPath = null;
            String mLocalSmsPath = null;
            String mCloudCalllogPath = null;
            String mLocalCalllogPath = null;

            // Any status other than -1, 0 or 31066 falls through every branch and leaves the
            // stored state as it was.
            if (statusCode == -1) {
                handler.sendEmptyMessage(46002);
                return;
            } else if (statusCode == 0
                    || statusCode == 31066) {
                // 31066 clears the last backup time and all three counts, then returns before the
                // time write at the end.
                if (statusCode == 31066) {
                    mPreferences.setLastBackupTime(0);

                    mPreferences.setCloudContactCount(0);
                    mPreferences.setCloudSmsCount(0);
                    mPreferences.setCloudCalllogCount(0);

                    return;
                } else if (statusCode == 0) {
                    // Each match overwrites the path and time of its slot, so when several files
                    // fit one kind, the last one in the listing wins. The .temp names differ from
                    // the final names at the character after encrypt ('.' versus '_'), so no file
                    // fits two branches.
                    for (FileInfo file : (java.util.List<FileInfo>) fileListResult.results) {
                        String filename = file.path;
                        if (filename.equals(backupPath + "backup.unfinished")) {
                            mUnfinishedExsist = true;
                        } else if (filename
                                .startsWith(backupPath + "backup_contact_encrypt.temp_")
                                || filename
                                .equals(backupPath + "backup_contact_encrypt.temp")) {
                            mLocalContactsSuccess = true;
                            mLocalContactsTime = file.modifiedTime;
                            mLocalContactsPath = filename;
                        } else if (filename
                                .startsWith(backupPath + "backup_contact_encrypt_")
                                || filename
                                .equals(backupPath + "backup_contact_encrypt")) {
                            mCloudContactsSuccess = true;
                            mCloudContactsTime = file.modifiedTime;
                            mCloudContactsPath = filename;
                        } else if (filename
                                .startsWith(backupPath + "backup_sms_encrypt.temp_")
                                || filename
                                .equals(backupPath + "backup_sms_encrypt.temp")) {
                            mLocalSmsSuccess = true;
                            mLocalSmsTime = file.modifiedTime;
                            mLocalSmsPath = filename;
                        } else if (filename
                                .startsWith(backupPath + "backup_sms_encrypt_")
                                || filename
                                .equals(backupPath + "backup_sms_encrypt")) {
                            mCloudSmsSuccess = true;
                            mCloudSmsTime = file.modifiedTime;
                            mCloudSmsPath = filename;
                        } else if (filename
                                .startsWith(backupPath + "backup_calllog_encrypt.temp_")
                                || filename
                                .equals(backupPath + "backup_calllog_encrypt.temp")) {
                            mLocalCalllogSuccess = true;
                            mLocalCalllogTime = file.modifiedTime;
                            mLocalCalllogPath = filename;
                        } else if (filename
                                .startsWith(backupPath + "backup_calllog_encrypt_")
                                || filename
                                .equals(backupPath + "backup_calllog_encrypt")) {
                            mCloudCalllogSuccess = true;
                            mCloudCalllogTime = file.modifiedTime;
                            mCloudCalllogPath = filename;
                        }

                    }
                }
                long lastBackupTime = 0;
                String contactPath = null,
                        smsPath = null,
                        calllogPath = null;
                // With the unfinished marker present, only final files are used; otherwise a
                // temporary file is preferred over the final one of the same kind. lastBackupTime
                // ends as the largest time among the chosen files; the += on the first step acts
                // as a max because it starts from 0.
                if (mUnfinishedExsist) {
                    if (mCloudContactsSuccess) {
                        contactPath = mCloudContactsPath;
                        lastBackupTime += mCloudContactsTime;
                    }
                    if (mCloudSmsSuccess) {
                        smsPath = mCloudSmsPath;
                        lastBackupTime = Math.max(mCloudSmsTime, lastBackupTime);
                    }
                    if (mCloudCalllogSuccess) {
                        calllogPath = mCloudCalllogPath;
                        lastBackupTime = Math.max(mCloudCalllogTime, lastBackupTime);
                    }
                } else {
                    if (mLocalContactsSuccess) {
                        contactPath = mLocalContactsPath;
                        lastBackupTime = Math.max(mLocalContactsTime, lastBackupTime);
                    } else if (mCloudContactsSuccess) {
                        contactPath = mCloudContactsPath;
                        lastBackupTime = Math.max(mCloudContactsTime, lastBackupTime);
                    }
                    if (mLocalSmsSuccess) {
                        smsPath = mLocalSmsPath;
                        lastBackupTime = Math.max(mLocalSmsTime, lastBackupTime);
                    } else if (mCloudSmsSuccess) {
                        smsPath = mCloudSmsPath;
                        lastBackupTime = Math.max(mCloudSmsTime, lastBackupTime);
                    }
                    if (mLocalCalllogSuccess) {
                        calllogPath = mLocalCalllogPath;
                        lastBackupTime = Math.max(mLocalCalllogTime, lastBackupTime);
                    } else if (mCloudCalllogSuccess) {
                        calllogPath = mCloudCalllogPath;
                        lastBackupTime = Math.max(mCloudCalllogTime, lastBackupTime);
                    }
                }

                // 文件名的第5段为备份条数
                if (!TextUtils.isEmpty(contactPath)) {
                    // Example: backupPath + "backup_contact_encrypt_120_x" splits on '_' into six
                    // pieces, because backupPath itself holds one underscore: the two halves of
                    // the folder path (the second ending in "/backup"), "contact", "encrypt",
                    // "120" and "x", so index 4 gives 120. A name with no suffix gives four pieces
                    // and stores -1, no chosen file stores 0, and a non-numeric fifth piece makes
                    // parseInt throw out of this method.
                    String[] contacts = contactPath.split("_");
                    if (contacts.length == 6)
                        mPreferences.setCloudContactCount(Integer.parseInt(contacts[4]));
                    else
                        mPreferences.setCloudContactCount(-1);
                } else
                    mPreferences.setCloudContactCount(0);
                if (!TextUtils.isEmpty(smsPath)) {
                    String[] contacts = smsPath.split("_");
                    if (contacts.length == 6)
                        mPreferences.setCloudSmsCount(Integer.parseInt(contacts[4]));
                    else
                        mPreferences.setCloudSmsCount(-1);
                } else
                    mPreferences.setCloudSmsCount(0);
                if (!TextUtils.isEmpty(calllogPath)) {
                    String[] contacts = calllogPath.split("_");
                    if (contacts.length == 6)
                        mPreferences.setCloudCalllogCount(Integer.parseInt(contacts[4]));
                    else
                        mPreferences.setCloudCalllogCount(-1);
                } else
                    mPreferences.setCloudCalllogCount(0);
                // The chosen modified time is stored multiplied by 1000, so 1500 becomes 1500000;
                // with no chosen file, 0 is stored.
                mPreferences.setLastBackupTime(lastBackupTime * 1000);
            }

        }
    }


}
