/*
 * Refreshes the locally stored cloud-backup summary: the last backup time and the contact, SMS and
 * call-log counts kept in AppPrefs. When the stored login time is older than 21 days, it first
 * tries to renew the access token. It then lists the app's backup folder through
 * CloudRequestHelper and sorts the files into finished and temporary files for each of the three
 * kinds. One file is picked per kind: the counts come from the picked file names, and the time
 * comes from the newest picked file. Nothing is written when no access token is stored or when the
 * listing returns a status other than 0 or 31066.
 */
package com.baidu.security.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.background.backup.CloudRequestHelper;
import com.baidu.security.common.Logger;
import com.baidu.security.cloud.filter.AccessToken;
import com.baidu.security.cloud.filter.AccessTokenClient;
import com.baidu.security.prefs.AppPrefs;

import java.util.List;

public final class BackupSyncTask {
    public static void syncBackupState(Context paramContext, Handler paramHandler) {
        AppPrefs localAppPrefs = new AppPrefs(paramContext);
        CloudRequestHelper localCloudRequestHelper = new CloudRequestHelper(new com.baidu.b.j(), paramContext);
        // 1814400000 ms is 21 × 86,400,000, so a refresh is tried only when more than 21 days have
        // passed since getLoginTime.
        if(System.currentTimeMillis() - localAppPrefs.getLoginTime() > 1814400000L){
            Logger.debug("DownloadDataTask refresh access_token");
            AccessToken localAccessToken = new AccessTokenClient(paramContext).getAccessToken(localAppPrefs.getAccountRefreshToken(),localAppPrefs.getBaiduAccountId());
            // A null token leaves both stored tokens unchanged, and the method carries on with the
            // old access token.
            if(localAccessToken!=null){
                localAppPrefs.setAccountAccessToken(localAccessToken.accessToken);
                localAppPrefs.setAccountRefreshToken(localAccessToken.refreshToken);
            }
        }
        // Without a stored access token, refreshed or not, no request is made and the stored
        // summary is left as it was.
        if(!TextUtils.isEmpty(localAppPrefs.getAccountAccessToken())){
            com.baidu.b.h localSearchResult = localCloudRequestHelper.listFolder("/apps/Baidu_security/");
            int status = localSearchResult.a.a;
            // Any status other than 0 and 31066 leaves the prefs untouched; -1 also posts message
            // 46002 to the caller's handler.
            if (status != 0 && status != 31066) {
                if (status == -1) {
                    paramHandler.sendEmptyMessage(46002);
                }
                return;
            }
            // Status 31066 resets the last backup time and all three counts to zero without
            // reading the listing.
            if (status == 31066) {
                localAppPrefs.setLastBackupTime(0L);
                localAppPrefs.setCloudContactCount(0);
                localAppPrefs.setCloudSmsCount(0);
                localAppPrefs.setCloudCalllogCount(0);
                return;
            }
            boolean unfinished = false;
            boolean hasContactTemp = false;
            boolean hasContact = false;
            boolean hasSmsTemp = false;
            boolean hasSms = false;
            boolean hasCalllogTemp = false;
            boolean hasCalllog = false;
            long contactTempTime = 0L;
            long contactTime = 0L;
            long smsTempTime = 0L;
            long smsTime = 0L;
            long calllogTempTime = 0L;
            long calllogTime = 0L;
            String contactTempPath = null;
            String contactPath = null;
            String smsTempPath = null;
            String smsPath = null;
            String calllogTempPath = null;
            String calllogPath = null;
            // If several files fall into one category, the last one in listing order overwrites
            // the time and path of the earlier ones.
            for (com.baidu.b.d localFileInfo : (List<com.baidu.b.d>) localSearchResult.b) {
                String path = localFileInfo.a;
                // The backup.unfinished marker only sets a flag, which decides below whether
                // temporary files may be picked.
                if (path.equals("/apps/Baidu_security/backup.unfinished")) {
                    unfinished = true;
                } else if (path.startsWith("/apps/Baidu_security/backup_contact_encrypt.temp_") || path.equals("/apps/Baidu_security/backup_contact_encrypt.temp")) {
                    contactTempTime = localFileInfo.c;
                    hasContactTemp = true;
                    contactTempPath = path;
                } else if (path.startsWith("/apps/Baidu_security/backup_contact_encrypt_") || path.equals("/apps/Baidu_security/backup_contact_encrypt")) {
                    contactTime = localFileInfo.c;
                    hasContact = true;
                    contactPath = path;
                } else if (path.startsWith("/apps/Baidu_security/backup_sms_encrypt.temp_") || path.equals("/apps/Baidu_security/backup_sms_encrypt.temp")) {
                    smsTempTime = localFileInfo.c;
                    hasSmsTemp = true;
                    smsTempPath = path;
                } else if (path.startsWith("/apps/Baidu_security/backup_sms_encrypt_") || path.equals("/apps/Baidu_security/backup_sms_encrypt")) {
                    smsTime = localFileInfo.c;
                    hasSms = true;
                    smsPath = path;
                } else if (path.startsWith("/apps/Baidu_security/backup_calllog_encrypt.temp_") || path.equals("/apps/Baidu_security/backup_calllog_encrypt.temp")) {
                    calllogTempTime = localFileInfo.c;
                    hasCalllogTemp = true;
                    calllogTempPath = path;
                } else if (path.startsWith("/apps/Baidu_security/backup_calllog_encrypt_") || path.equals("/apps/Baidu_security/backup_calllog_encrypt")) {
                    calllogTime = localFileInfo.c;
                    hasCalllog = true;
                    calllogPath = path;
                }
            }
            long lastBackupTime = 0L;
            // In this branch the temporary paths are never used, and a kind with no finished file
            // gets a null path and therefore a count of 0 below.
            if (unfinished) {
                // while a backup is unfinished only the finished files are counted
                if (hasContact) {
                    lastBackupTime = contactTime;
                } else {
                    contactPath = null;
                }
                if (hasSms) {
                    lastBackupTime = Math.max(smsTime, lastBackupTime);
                } else {
                    smsPath = null;
                }
                if (hasCalllog) {
                    lastBackupTime = Math.max(calllogTime, lastBackupTime);
                } else {
                    calllogPath = null;
                }
            } else {
                // temporary files take precedence over finished ones
                if (hasContactTemp) {
                    // The first kind seeds lastBackupTime with a max against 0, and later kinds
                    // take the max with the running value. Example: a contact temp file at 100 and
                    // a finished sms file at 300, with no call log, gives 300 and a call-log count
                    // of 0.
                    lastBackupTime = Math.max(contactTempTime, 0L);
                    contactPath = contactTempPath;
                } else if (hasContact) {
                    lastBackupTime = Math.max(contactTime, 0L);
                } else {
                    contactPath = null;
                }
                if (hasSmsTemp) {
                    lastBackupTime = Math.max(smsTempTime, lastBackupTime);
                    smsPath = smsTempPath;
                } else if (hasSms) {
                    lastBackupTime = Math.max(smsTime, lastBackupTime);
                } else {
                    smsPath = null;
                }
                if (hasCalllogTemp) {
                    lastBackupTime = Math.max(calllogTempTime, lastBackupTime);
                    calllogPath = calllogTempPath;
                } else if (hasCalllog) {
                    lastBackupTime = Math.max(calllogTime, lastBackupTime);
                } else {
                    calllogPath = null;
                }
            }
            // the item count is the fifth "_"-separated part of the file name
            if (!TextUtils.isEmpty(contactPath)) {
                // The folder name itself holds one underscore, so a name ending in
                // backup_contact_encrypt_120_7 splits into six pieces and parts[4] is 120. A bare
                // backup_contact_encrypt splits into four pieces, so -1 is stored.
                String[] parts = contactPath.split("_");
                if (parts.length == 6) {
                    localAppPrefs.setCloudContactCount(Integer.parseInt(parts[4]));
                } else {
                    localAppPrefs.setCloudContactCount(-1);
                }
            } else {
                // A null path means no usable file of this kind and stores 0, which differs from
                // the -1 stored for a name that does not split into six pieces.
                localAppPrefs.setCloudContactCount(0);
            }
            if (!TextUtils.isEmpty(smsPath)) {
                String[] parts = smsPath.split("_");
                if (parts.length == 6) {
                    localAppPrefs.setCloudSmsCount(Integer.parseInt(parts[4]));
                } else {
                    localAppPrefs.setCloudSmsCount(-1);
                }
            } else {
                localAppPrefs.setCloudSmsCount(0);
            }
            if (!TextUtils.isEmpty(calllogPath)) {
                String[] parts = calllogPath.split("_");
                if (parts.length == 6) {
                    localAppPrefs.setCloudCalllogCount(Integer.parseInt(parts[4]));
                } else {
                    localAppPrefs.setCloudCalllogCount(-1);
                }
            } else {
                localAppPrefs.setCloudCalllogCount(0);
            }
            // The chosen time is multiplied by 1000 before storing, so 1500 is saved as 1500000;
            // when no file was picked, 0 is stored.
            localAppPrefs.setLastBackupTime(lastBackupTime * 1000L);
        }
    }
}
