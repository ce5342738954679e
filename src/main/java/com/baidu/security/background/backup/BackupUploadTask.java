/*
 * Builds XML backups of the device's contacts, SMS and call logs in app-private files, then gzips
 * and encrypts each one and uploads it to a fixed cloud folder as a background task. runBackup
 * drives the whole sequence and returns a numeric result code. showResult turns that code into a
 * handler message and a status notification. A static counter guarded by taskLock lets only one
 * instance back up at a time. Remote writes follow a marker protocol: uploads go to temp names
 * while a backup.unfinished marker exists, and the next run uses the marker's presence to discard
 * or promote leftover temps.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.common.BaiduJni;
import com.baidu.security.R;
import com.baidu.security.background.backup.BackupRecords.AddressField;
import com.baidu.security.background.backup.BackupRecords.CallLogItem;
import com.baidu.security.background.backup.BackupRecords.ContactRecord;
import com.baidu.security.background.backup.BackupRecords.EmailField;
import com.baidu.security.background.backup.BackupRecords.GroupRecord;
import com.baidu.security.background.backup.BackupRecords.NoteRecord;
import com.baidu.security.background.backup.BackupRecords.PhoneField;
import com.baidu.security.background.backup.BackupRecords.RawData;
import com.baidu.security.background.backup.BackupRecords.SmsRecord;
import com.baidu.security.background.backup.BackupRecords.StructuredName;
import com.baidu.security.cloud.AccessTokenEngine;
import com.baidu.security.cloud.AccessTokenEngine.AccessToken;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.FileUtils;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.storage.CloudFileResponses.FileEntry;
import com.baidu.storage.CloudFileResponses.FileListResult;
import com.baidu.storage.CloudFileResponses.RenameEntry;
import com.baidu.storage.CloudFileResponses.UploadResult;
import com.baidu.storage.CloudSdkConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Results are plain integers: 24 once the new files are complete in the cloud, 36 after
 * cancellation, 39 when the token is missing or the server reports code 110, and 21 for other
 * failures or when there is nothing to upload.
 */
public class BackupUploadTask extends CancellableTask {

    /**
     * Counts instances that have entered runBackup's critical section and not yet reached
     * showResult or onCancelled. It is static, so it is shared by every instance and makes each
     * new run wait for the one before it.
     */
    private static int runningTaskCount = 0;

    /**
     * Monitor for runningTaskCount. Waiters in runBackup are woken by notifyAll when the count
     * drops back to zero.
     */
    private static Object taskLock = new Object();

    /**
     * Source of the login time and the account tokens, and the place where the last backup time is
     * stored.
     */
    private AppPreferences settings;

    /**
     * Gets 1, 2 or 3 appended as the contact, SMS or call-log XML file is opened.
     */
    private List<Integer> backupTypes = new ArrayList<Integer>();

    private Context context;

    private Handler handler;

    /**
     * Cleared by setManualMode. When it is false, showStartNotice also sets BackupState.restoring.
     */
    private boolean autoMode = true;

    /**
     * Set by cancelBackup and polled between the phases of runBackup and on every row of the
     * export loops. Those checks then stop with 36 or with zero rows written.
     */
    private boolean cancelled = false;

    /**
     * Token read from settings after the optional refresh. The run stops with 39 if it is empty.
     */
    private String accessToken;

    /**
     * Remote paths of the current completed backup of each kind, taken from the listing or from a
     * promoted temp. They are deleted only after this run's own upload of that kind has succeeded.
     */
    private String contactOriginalPath, smsOriginalPath, callLogOriginalPath;

    /**
     * Remote paths of leftover temp uploads found in the listing, kept for deletion or promotion.
     */
    private String contactTempPath, smsTempPath, callLogTempPath;

    /**
     * Passed as the obj of every result message; nothing shown here assigns it.
     */
    private String messageExtra = null;

    /**
     * Sum of the encrypted file sizes for this run. It is the denominator for upload progress and
     * the traffic figure shown in the success notification.
     */
    long totalBytes = 0;

    /**
     * Replaced by a fresh client inside runBackup. cancelBackup cancels whichever instance is
     * current at that moment.
     */
    private CloudSmsClient cloudClient = null;

    /**
     * Device raw UTC offset in hours, written into every SMS and call-log element.
     */
    private float timezoneOffset;

    private boolean pendingFlag = false;

    /**
     * Set once the unfinished marker has been removed after all uploads. From then on cancelBackup
     * does nothing, and every exit, including an exception, reports 24.
     */
    public boolean backupDone = false;

    /**
     * Outer instance needed to create the inner record types below. The fields that follow buffer
     * one raw contact at a time for writeContact and are reset by clearContactData.
     */
    BackupRecords contacts = new BackupRecords();

    /**
     * Single-value slot, like nicknameInfo and noteInfo: a later row of the same kind for the same
     * raw contact overwrites the earlier one, whereas the lists collect every row.
     */
    StructuredName contactNameInfo = contacts.new StructuredName();

    RawData contactExtraInfo = contacts.new RawData();

    /**
     * Per-contact lists hold one element per data row of their kind. writeContacts appends to
     * them, and they are emptied after each contact is written.
     */
    List<SmsRecord> phoneEntries = new ArrayList<SmsRecord>();

    List<NoteRecord> emailEntries = new ArrayList<NoteRecord>();

    List<GroupRecord> imEntries = new ArrayList<GroupRecord>();

    EmailField nicknameInfo = contacts.new EmailField();

    List<AddressField> websiteEntries = new ArrayList<AddressField>();

    PhoneField noteInfo = contacts.new PhoneField();

    List<CallLogItem> organizationEntries = new ArrayList<CallLogItem>();

    List<ContactRecord> postalAddressEntries = new ArrayList<ContactRecord>();

    /**
     * The arguments must really be a Boolean array of at least three flags, in the order contacts,
     * SMS, call logs; any other array type fails the cast.
     */
    @Override
    protected Object doInBackground(Object[] backupUnits) {
        return runBackup((Boolean[])backupUnits);
    }

    /**
     * Receives the integer result code returned by runBackup.
     */
    @Override
    protected void onPostExecute(Object errorCode) {
        showResult((Integer)errorCode);
    }

    /**
     * The client built here is replaced by a new one each time runBackup gets past the token
     * check.
     */
    public BackupUploadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        settings = new AppPreferences(context);
        cloudClient = new CloudSmsClient(new CloudSdkConfig(), this.context);
    }

    /**
     * Lets a new handler receive progress and result messages while the task is running.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs one backup end to end. It waits for the single-run slot, ensures a token, writes and
     * encrypts each selected data kind, and reconciles the cloud folder with the previous run. It
     * then uploads under temp names bracketed by the unfinished marker and finally swaps the temps
     * in as the current backups. Failures return a code rather than propagating, and cancellation
     * is checked between steps.
     */
    protected Integer runBackup(Boolean... args) {

        // Reset so a fresh run can be cancelled until the marker is removed again.
        backupDone = false;
        showStartNotice();

        // Blocks while another instance holds the slot; a cancel while waiting also ends the loop.
        // The count is incremented even in that case, which keeps the later decrement in
        // showResult or onCancelled balanced.
        synchronized (taskLock) {
            while (runningTaskCount != 0 && !cancelled) {
                try {
                    // An interrupt only loops back to recheck the condition.
                    taskLock.wait();
                } catch (InterruptedException e) {

                }
            }
            runningTaskCount++;
        }

        if (cancelled) {
            return 36;
        }

        // Refreshes the token when the login is older than 21 days, which is 21*24*60*60*1000 =
        // 1814400000 ms; the trailing 1000L makes the product a long. A failed refresh leaves the
        // stored tokens unchanged.
        long delta = System.currentTimeMillis() - settings.getLoginTime();
        if (delta > 21 * 24 * 60 * 60 * 1000L) {
            DebugLog.debug("UploadDataTask refresh access_token");
            final AccessToken accessToken = new AccessTokenEngine(context)
                    .requestAccessToken(settings.getAccountRefreshToken(),
                            settings.getBaiduAccountId());
            if (null != accessToken) {
                settings.setAccountAccessToken(accessToken.accessToken);
                settings.setAccountRefreshToken(accessToken.refreshToken);
            }
        }

        // Read back from settings after the refresh, so a newly stored token is the one used.
        accessToken = settings.getAccountAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return 39;
        }
        DebugLog.debug("uploadTask : token loaded");

        cloudClient = new CloudSmsClient(new CloudSdkConfig(), context);
        // Example: a raw offset of 28800000 ms gives 28800000 / 1000 / 3600 = 8.0 hours. Half-hour
        // zones give fractions such as 5.5.
        timezoneOffset = TimeZone.getDefault().getRawOffset() / 1000f / 3600f;

        // Flags arrive in fixed positions: 0 is contacts, 1 is SMS and 2 is call logs.
        boolean contactBackupMark = args[0];
        boolean smsBackupMark = args[1];
        boolean calllogBackupMark = args[2];
        int contactBackupNum = 0, smsBackupNum = 0, calllogBackupNum = 0;

        if (cancelled) {
            return 36;
        }

        // delete temp files first
        DebugLog.debug("start delete temp backup files");
        // The writers open their files in append mode, so leftover local files must be removed
        // first or old content would be appended to the new XML.
        deleteTempBackupFiles();
        DebugLog.debug("end delete temp backup files");

        // One timestamp is shared by all three uploads, so the temp and final names from this run
        // carry the same suffix.
        long insertCurrentTime = System.currentTimeMillis();

        try {

            if (cancelled) {
                return 36;
            }
            // backup contacts
            long contactTotalBytes = 0L;
            boolean contactHaveData = false;
            // The export runs only when its kind is selected. The file is encrypted only when at
            // least one record was written, and the count is kept for the remote file name.
            if (contactBackupMark
                    && (contactBackupNum = backupContacts("backup_contact")) != 0) {
                // Produces backup_contact_encrypt in app storage, which is the local name later
                // passed to uploadFile.
                contactTotalBytes = encryptBackupFile(
                        "backup_contact",
                        "backup_contact_gzip",
                        "backup_contact_encrypt");
                totalBytes += contactTotalBytes;
                contactHaveData = true;
            }

            if (cancelled) {
                return 36;
            }

            // backup sms
            long smsTotalBytes = 0L;
            boolean smsHaveData = false;

            if (smsBackupMark && (smsBackupNum = backupSms("backup_sms")) != 0) {
                smsTotalBytes = encryptBackupFile("backup_sms",
                        "backup_sms_gzip", "backup_sms_encrypt");
                totalBytes += smsTotalBytes;
                smsHaveData = true;
            }

            if (cancelled) {
                return 36;
            }

            // backup call-logs
            long logTotalBytes = 0;
            boolean calllogHaveData = false;

            if (calllogBackupMark
                    && (calllogBackupNum = backupCallLogs("backup_calllog")) != 0) {
                logTotalBytes = encryptBackupFile("backup_calllog",
                        "backup_calllog_gzip", "backup_calllog_encrypt");
                totalBytes += logTotalBytes;
                calllogHaveData = true;
            }

            if (cancelled) {
                return 36;
            }

            // Nothing selected or nothing found ends with 21 before any network call.
            if (contactBackupNum == 0 && smsBackupNum == 0 && calllogBackupNum == 0) {
                return 21;
            }

            // Zero total bytes would also make the upload progress divide by zero, so the run
            // stops here.
            if (totalBytes == 0) {
                DebugLog.debug("encrypt file total length is 0!");
                return 21;
            }
            if (cancelled) {
                return 36;
            }

            // list backup files in the cloud
            FileListResult listResult = cloudClient.fetchRecord("/apps/Baidu_security/");
            // Lists the cloud folder. Code 31066 is accepted alongside 0, but only a 0 result is
            // scanned below, so with 31066 nothing counts as found.
            int listServerCode = listResult.status.errorCode;
            DebugLog.debug("listServerCode = " + listServerCode);
            if (listServerCode != 0 && listResult.status.errorCode != 31066) {
                // Server code 110 maps to the token-failure result 39 and every other code maps to
                // 21. The same mapping repeats after each remote call until backupDone is set.
                if (listServerCode == 110) {
                    // token failed
                    return 39;
                } else {
                    // web failed
                    return 21;
                }
            }
            if (cancelled) {
                return 36;
            }

            // upload process check
            boolean foundUnfinished = false;
            boolean foundContactTemp = false, foundSmsTemp = false, foundCalllogTemp = false;
            boolean foundContact = false, foundSms = false, foundCalllog = false;
            if (listServerCode == 0) {
                // Sorts each remote entry into the marker, a temp or a completed backup of one
                // kind. Both a bare name and a suffixed name match. If several entries match one
                // kind, the last one listed is the path that is kept.
                for (FileEntry entry : listResult.files) {
                    String name = entry.path;
                    if (name.equals("/apps/Baidu_security/backup.unfinished")) {
                        foundUnfinished = true;
                    } else if (name.startsWith("/apps/Baidu_security/backup_contact_encrypt.temp_")
                            || name.equals("/apps/Baidu_security/backup_contact_encrypt.temp")) {
                        foundContactTemp = true;
                        contactTempPath = name;
                    } else if (name.startsWith("/apps/Baidu_security/backup_contact_encrypt_")
                            || name.equals("/apps/Baidu_security/backup_contact_encrypt")) {
                        foundContact = true;
                        contactOriginalPath = name;
                    } else if (name.startsWith("/apps/Baidu_security/backup_sms_encrypt.temp_")
                            || name.equals("/apps/Baidu_security/backup_sms_encrypt.temp")) {
                        foundSmsTemp = true;
                        smsTempPath = name;
                    } else if (name.startsWith("/apps/Baidu_security/backup_sms_encrypt_")
                            || name.equals("/apps/Baidu_security/backup_sms_encrypt")) {
                        foundSms = true;
                        smsOriginalPath = name;
                    } else if (name.startsWith("/apps/Baidu_security/backup_calllog_encrypt.temp_")
                            || name.equals("/apps/Baidu_security/backup_calllog_encrypt.temp")) {
                        foundCalllogTemp = true;
                        callLogTempPath = name;
                    } else if (name.startsWith("/apps/Baidu_security/backup_calllog_encrypt_")
                            || name.equals("/apps/Baidu_security/backup_calllog_encrypt")) {
                        foundCalllog = true;
                        callLogOriginalPath = name;
                    }
                }
            }
            if (cancelled) {
                return 36;
            }

            // if contains unfinished file, delete temp files in web
            if (foundUnfinished) {
                // A marker left behind means the previous run stopped mid-upload. Its temp files
                // may be incomplete, so they are removed instead of promoted, and the older
                // completed backups stay in place.
                DebugLog.debug("found unfinished file, will delete all temp files");
                List<String> tempList = new ArrayList<String>();
                if (foundContactTemp) {
                    tempList.add(contactTempPath);
                }
                if (foundSmsTemp) {
                    tempList.add(smsTempPath);
                }
                if (foundCalllogTemp) {
                    tempList.add(callLogTempPath);
                }

                if (tempList.size() != 0) {
                    int deleteCode = cloudClient.deleteRecords(tempList).errorCode;
                    if (deleteCode != 0) {
                        if (deleteCode == 110) {
                            // token failed
                            return 39;
                        } else {
                            // web failed
                            return 21;
                        }
                    } else {
                        DebugLog.debug("delete temp file succeeded!");
                    }
                }
                if (cancelled) {
                    return 36;
                }

                // then delete the unfinished marker
                DebugLog.debug("will delete unfinished file");
                // The marker is removed only after the temps are gone, so an interruption between
                // the two deletes leaves the marker for the next run to retry.
                List<String> unfinishedList = new ArrayList<String>();
                unfinishedList.add("/apps/Baidu_security/backup.unfinished");
                int deleteCode = cloudClient.deleteRecords(unfinishedList).errorCode;
                if (deleteCode != 0) {
                    if (deleteCode == 110) {
                        // token failed
                        return 39;
                    } else {
                        // web failed
                        return 21;
                    }
                } else {
                    DebugLog.debug("delete backup unfinished file succeeded!");
                }
            }
            // if it doesn't contain unfinished file
            else {
                // delete original files and rename temp files in web
                List<String> deleteList = new ArrayList<String>();
                // No marker means the previous run finished uploading but may have stopped before
                // promoting its temps. Each such temp now replaces the completed backup of its
                // kind, and afterwards counts as that kind's existing backup.
                List<RenameEntry> renameList = new ArrayList<RenameEntry>();
                if (foundContactTemp) {
                    if (foundContact) {
                        deleteList.add(contactOriginalPath);
                    }
                    RenameEntry item = new RenameEntry();
                    item.from = contactTempPath;
                    // Recovers count and timestamp from the temp path. A path ending in
                    // .temp_120_T splits on underscores into six parts, because the folder name
                    // holds one underscore; index 4 is 120 and index 5 is T, giving
                    // backup_contact_encrypt_120_T. A bare .temp path splits into four parts and
                    // becomes backup_contact_encrypt.
                    String[] name = contactTempPath.split("_");
                    item.to = name.length > 5
                            ? "backup_contact_encrypt_" + name[4] + "_" + name[5]
                            : "backup_contact_encrypt";
                    renameList.add(item);
                    // Points the completed path at the promoted file so it is deleted once this
                    // run's own contact upload succeeds.
                    contactOriginalPath = "/apps/Baidu_security/" + item.to;
                }

                if (foundSmsTemp) {
                    if (foundSms) {
                        deleteList.add(smsOriginalPath);
                    }
                    RenameEntry item = new RenameEntry();
                    item.from = smsTempPath;
                    String[] name = smsTempPath.split("_");
                    // Same underscore rule as the contact temp above; the SMS prefix also leaves
                    // the count at index 4 and the time at index 5.
                    item.to = name.length > 5
                            ? "backup_sms_encrypt_" + name[4] + "_" + name[5]
                            : "backup_sms_encrypt";
                    renameList.add(item);
                    smsOriginalPath = "/apps/Baidu_security/" + item.to;
                }

                if (foundCalllogTemp) {
                    if (foundCalllog) {
                        deleteList.add(callLogOriginalPath);
                    }
                    RenameEntry item = new RenameEntry();
                    item.from = callLogTempPath;
                    String[] name = callLogTempPath.split("_");
                    item.to = name.length > 5
                            ? "backup_calllog_encrypt_" + name[4] + "_" + name[5]
                            : "backup_calllog_encrypt";
                    renameList.add(item);
                    callLogOriginalPath = "/apps/Baidu_security/" + item.to;
                }

                // Deletes the completed backups being superseded before any rename is sent; a
                // failure here returns before the renames.
                if (deleteList.size() > 0) {
                    DebugLog.debug("will delete useless backup file!");
                    int deleteCode = cloudClient.deleteRecords(deleteList).errorCode;
                    if (deleteCode != 0) {
                        if (deleteCode == 110) {
                            // token failed
                            return 39;
                        } else {
                            // web failed
                            return 21;
                        }
                    } else {
                        DebugLog.debug("delete useless backup file succeeded!");
                    }

                }

                if (cancelled) {
                    return 36;
                }

                // All renames go in one syncRecords call. Each entry pairs a full source path with
                // a target name that has no folder part.
                if (renameList.size() > 0) {
                    DebugLog.debug("will rename backup temp file!");
                    int renameCode = cloudClient.syncRecords(renameList).status.errorCode;
                    if (renameCode != 0) {
                        DebugLog.debug("errorcode:" + renameCode);
                        if (renameCode == 110) {
                            // token failed
                            return 39;
                        } else {
                            // web failed
                            return 21;
                        }
                    } else {
                        DebugLog.debug("rename backup temp file succeeded!");
                    }
                }

                // renamed temp files now count as existing backups
                foundContact = foundContactTemp || foundContact;
                foundSms = foundSmsTemp || foundSms;
                foundCalllog = foundCalllogTemp || foundCalllog;
            }

            if (cancelled) {
                return 36;
            }

            // now prepare to upload
            DebugLog.debug("prepare to upload!");
            // upload file to cloud
            long lastBackuptime = 0L;
            // Starts at -1 and holds the error code of the latest remote call from here on.
            int uploadCode = -1;

            // create unfinished
            DebugLog.debug("will create unfinished file");
            // Sets up the unfinished marker by calling queryRecord on its path before any upload.
            // Only code 0 lets the uploads begin, so every upload happens while the marker stands.
            uploadCode = cloudClient.queryRecord("/apps/Baidu_security/backup.unfinished").status.errorCode;
            if (uploadCode == 0) {
                DebugLog.debug("create unfinished file succeeded!");
            } else {
                if (uploadCode == 110) {
                    // token failed
                    return 39;
                } else {
                    // web failed
                    return 21;
                }
            }

            if (cancelled) {
                return 36;
            }

            if (contactHaveData) {
                DebugLog.debug("will upload backup contacts file");
                // Uploads to a temp name carrying the record count and run timestamp, for example
                // .temp_120_T for 120 contacts. Progress for this file starts at offset 0 of
                // totalBytes.
                UploadResult ulresult = cloudClient.uploadFile(
                        "backup_contact_encrypt",
                        "/apps/Baidu_security/backup_contact_encrypt.temp_"
                        + contactBackupNum + "_" + insertCurrentTime,
                        new ProgressListener(handler, 0, totalBytes));
                uploadCode = ulresult.status.errorCode;
                if (uploadCode != 0) {
                    if (uploadCode == 110) {
                        // token failed
                        return 39;
                    } else {
                        // web failed
                        return 21;
                    }
                } else {
                    // Keeps the server mtime of the latest successful upload, which later becomes
                    // the stored last backup time.
                    lastBackuptime = ulresult.fileInfo.mtime;
                    DebugLog.debug("upload backup contacts file succeeded!");
                }
            }

            if (cancelled) {
                return 36;
            }

            if (smsHaveData) {
                DebugLog.debug("will upload backup sms file");
                // The SMS progress offset is the contact file's size, so the bar continues from
                // where the contact upload ended.
                UploadResult ulresult = cloudClient.uploadFile("backup_sms_encrypt",
                        "/apps/Baidu_security/backup_sms_encrypt.temp_" + smsBackupNum
                                + "_" + insertCurrentTime,
                        new ProgressListener(handler, contactTotalBytes, totalBytes));
                uploadCode = ulresult.status.errorCode;
                if (uploadCode != 0) {
                    if (uploadCode == 110) {
                        // token failed
                        return 39;
                    } else {
                        // web failed
                        return 21;
                    }
                } else {
                    lastBackuptime = ulresult.fileInfo.mtime;
                    DebugLog.debug("upload backup sms file succeeded!");
                }
            }

            if (cancelled) {
                return 36;
            }

            // backup calllogs
            if (calllogHaveData) {
                DebugLog.debug("will upload backup calllog file");
                // Call-log progress starts after both earlier files, at contact plus SMS bytes.
                UploadResult ulresult = cloudClient.uploadFile(
                        "backup_calllog_encrypt",
                        "/apps/Baidu_security/backup_calllog_encrypt.temp_" + calllogBackupNum
                        + "_" + insertCurrentTime,
                        new ProgressListener(handler, contactTotalBytes + smsTotalBytes, totalBytes));
                uploadCode = ulresult.status.errorCode;
                if (uploadCode != 0) {
                    if (uploadCode == 110) {
                        // token failed
                        return 39;
                    } else {
                        // web failed
                        return 21;
                    }
                } else {
                    lastBackuptime = ulresult.fileInfo.mtime;
                    DebugLog.debug("upload backup calllog file succeeded!");
                }
            }

            if (cancelled) {
                return 36;
            }

            // With every upload done, removing the marker declares the temp files complete. A run
            // interrupted after this point leaves temps that the next run promotes.
            DebugLog.debug("upload finished, will delete backup unfinished file");
            List<String> unfinishedList = new ArrayList<String>();
            unfinishedList.add("/apps/Baidu_security/backup.unfinished");
            int deleteCode = cloudClient.deleteRecords(unfinishedList).errorCode;
            if (deleteCode == 0) {
                DebugLog.debug("delete backup unfinished file succeeded!");
            } else {
                if (deleteCode == 110) {
                    // token failed
                    return 39;
                } else {
                    // web failed
                    return 21;
                }
            }

            // backup succeeded
            backupDone = true;
            // From here cancelBackup has no effect, and any later failure still reports 24 because
            // the new files are already complete in the cloud.
            DebugLog.debug("backup succeeded, can't be cancelled now");

            if (lastBackuptime > 0) {
                // mtime is multiplied by 1000 before it is stored, so it is treated as seconds; an
                // mtime of 1000 is stored as 1000000.
                settings.setLastBackupTime(lastBackuptime * 1000);
            }

            // For each uploaded kind, the previous completed file is deleted and the temp is
            // renamed to the same name without .temp. A kind that was not uploaded keeps its
            // previous backup.
            List<String> deleteList = new ArrayList<String>();
            List<RenameEntry> renameList = new ArrayList<RenameEntry>();
            if (contactHaveData) {
                if (foundContact) {
                    deleteList.add(contactOriginalPath);
                }
                RenameEntry item = new RenameEntry();
                item.from = "/apps/Baidu_security/backup_contact_encrypt.temp_"
                        + contactBackupNum + "_" + insertCurrentTime;
                item.to = "backup_contact_encrypt_" + contactBackupNum + "_"
                        + insertCurrentTime;
                renameList.add(item);
            }

            if (smsHaveData) {
                if (foundSms) {
                    deleteList.add(smsOriginalPath);
                }
                RenameEntry item = new RenameEntry();
                item.from = "/apps/Baidu_security/backup_sms_encrypt.temp_" + smsBackupNum
                        + "_"
                        + insertCurrentTime;
                item.to = "backup_sms_encrypt_" + smsBackupNum + "_"
                        + insertCurrentTime;
                renameList.add(item);
            }

            if (calllogHaveData) {
                if (foundCalllog) {
                    deleteList.add(callLogOriginalPath);
                }
                RenameEntry item = new RenameEntry();
                item.from = "/apps/Baidu_security/backup_calllog_encrypt.temp_" + calllogBackupNum
                        + "_"
                        + insertCurrentTime;
                item.to = "backup_calllog_encrypt_" + calllogBackupNum + "_"
                        + insertCurrentTime;
                renameList.add(item);
            }

            // Failures in this cleanup still return 24. The next run's listing then finds the
            // temps without a marker and promotes them.
            if (deleteList.size() > 0) {
                DebugLog.debug("upload finished, will delete backup original files");
                deleteCode = cloudClient.deleteRecords(deleteList).errorCode;
                if (deleteCode != 0) {
                    if (deleteCode == 110) {
                        // token failed
                        return 24;
                    } else {
                        // web failed
                        return 24;
                    }
                } else {
                    DebugLog.debug("upload finished, delete backup original files succeeded!");
                }
            }

            if (renameList.size() > 0) {
                DebugLog.debug("upload finished, will rename backup temp file!");
                int renameCode = cloudClient.syncRecords(renameList).status.errorCode;
                if (renameCode != 0) {
                    DebugLog.debug("error code is" + renameCode);
                    if (renameCode == 110) {
                        // token failed
                        return 24;
                    } else {
                        // web failed
                        return 24;
                    }
                } else {
                    DebugLog.debug("upload finished, rename backup temp file succeeded!");
                }
            }
            DebugLog.debug("all done!");
            return 24;

        } catch (Exception e) {
            // backupContacts rethrows export errors as RuntimeException. Such an error lands here
            // with backupDone still false and yields 21.
            e.printStackTrace();
            return backupDone ? 24 : 21;
        }
    }

    /**
     * Runs after a finished run. It removes the local files, releases the single-run slot and
     * wakes any waiters. Unless the run was cancelled, it then notifies success only for code 24;
     * cancelBackup has already shown its own notice.
     */
    protected void showResult(Integer result) {
        DebugLog.debug("---------------------is backup ended");
        deleteTempBackupFiles();

        synchronized (taskLock) {
            runningTaskCount--;
            if (runningTaskCount == 0) {
                taskLock.notifyAll();
            }
        }
        
        if (!cancelled) {
            if (result.intValue() == 24) {
                showUploadNotify(true, handler.obtainMessage(result.intValue(), messageExtra),
                        false);
            } else {
                showUploadNotify(false, handler.obtainMessage(result.intValue(), messageExtra),
                        false);
            }
        }

    }

    /**
     * Same local cleanup and slot release as showResult, with no notification because cancelBackup
     * already sent one.
     */
    @Override
    protected void onCancelled() {
        DebugLog.debug("---------------------is backup cancelled");
        deleteTempBackupFiles();

        synchronized (taskLock) {
            runningTaskCount--;
            if (runningTaskCount == 0) {
                taskLock.notifyAll();
            }
        }

    }

    /**
     * Passes the gzip path and the plain path to FileUtils.compressFile. The native encryptFile
     * then reads the gzip file and writes the encrypt file with fixed key and IV bytes. The
     * encrypted size is returned, or 0 when no encrypted file exists, and it feeds totalBytes and
     * the upload progress offsets.
     */
    private long encryptBackupFile(String src, String gzip, String encrypt) {

        BaiduJni encryptor = new BaiduJni();
        File filesdir = context.getFileStreamPath(src);
        File encryptGzipFile = context.getFileStreamPath(gzip);
        FileUtils.compressFile(encryptGzipFile, filesdir, false);

        File encryptFile = context.getFileStreamPath(encrypt);
        encryptor.encryptFile(encryptGzipFile.getAbsolutePath(), encryptFile.getAbsolutePath(),
                "ENCRYPTION_KEY16".getBytes(), "IV_BYTES".getBytes());

        long encryptLength = 0;
        if (encryptFile != null && encryptFile.exists()) {
            encryptLength = encryptFile.length();
        }

        return encryptLength;
    }

    /**
     * Removes the plain, gzip and encrypted files of all three kinds. Deleting a missing file just
     * returns false, so this can run before exporting, after a result and after a cancel.
     */
    private void deleteTempBackupFiles() {

        DebugLog.debug("--------------------------------delete temp backup files start");

        context.getFileStreamPath("backup_contact").delete();
        context.getFileStreamPath("backup_contact_gzip").delete();
        context.getFileStreamPath("backup_contact_encrypt").delete();

        context.getFileStreamPath("backup_sms").delete();
        context.getFileStreamPath("backup_sms_gzip").delete();
        context.getFileStreamPath("backup_sms_encrypt").delete();

        context.getFileStreamPath("backup_calllog").delete();
        context.getFileStreamPath("backup_calllog_gzip").delete();
        context.getFileStreamPath("backup_calllog_encrypt").delete();

        DebugLog.debug("--------------------------------delete temp backup files end");
    }

    /**
     * Set by writeContacts when it opens the contact XML. While it is non-null, later pages append
     * through the still-open writer instead of starting a new document.
     */
    private File backupFile = null;

    private BufferedWriter backupWriter = null;

    /**
     * Lets only the first final-status thread started by showUploadNotify update the notification.
     */
    private boolean notified = false;

    /**
     * Counts raw contacts, then reads data rows in pages of 500 through queryDataRange and streams
     * them into the XML file. The last page closes the document. With 1200 contacts the loop reads
     * from offsets 0 and 500, and the final call reads 200 from 1000. Returns contacts written, 0
     * when empty or cancelled early, and wraps any exception in RuntimeException.
     */
    private int backupContacts(String fileName) {
        int contactNum = 0;
        try {
            ContactsAccessor contactAccessor = new ContactsAccessor(context);
            final int contactCount = contactAccessor.countRawContacts();
            if (contactCount == 0) {
                return contactNum;
            }

            if (cancelled) {
                return contactNum;
            }

            DebugLog.writeLog("StartBackup", Long.valueOf(System.currentTimeMillis()).toString());
            int fromNum = 0;
            int num = 500;
            int writtenNum = 0;

            Cursor cursor = null;
            while (fromNum + num < contactCount) {
                cursor = contactAccessor.queryDataRange(fromNum, num);
                if (cursor != null) {
                    writtenNum += writeContacts(cursor, fileName, contactCount, false);
                    fromNum += num;
                    reportProgress(fromNum, contactCount);
                } else {
                    // A missing cursor in mid-export goes through the RuntimeException below and
                    // fails the run with 21.
                    throw new IOException("contact query returned no cursor");
                }
            }

            // Only this last call passes forceFinishMark, so only this page writes the closing
            // tags.
            cursor = contactAccessor.queryDataRange(fromNum, contactCount - fromNum);
            if (cursor != null) {
                writtenNum += writeContacts(cursor, fileName, contactCount, true);
                reportProgress(contactCount, contactCount);
            }

            DebugLog.writeLog("EndBackup", Long.valueOf(System.currentTimeMillis()).toString());
            DebugLog.writeLog("UploadContacts", Integer.valueOf(writtenNum).toString());
            contactNum = writtenNum;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return contactNum;
    }

    /**
     * Maps export progress onto 0 to 30 percent of the bar and sends it as message 34 with the
     * value in arg1. For example, 500 of 2000 contacts gives 25 * 0.3 = 7.5, which rounds to 8.
     * The upload listener covers 30 to 100.
     */
    private void reportProgress(float currentProgress, float totalProgress) {
        float backupPercent = (float)currentProgress * 100 / totalProgress;
        backupPercent = (float)backupPercent * 0.3f;

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(34,
                    Math.round(backupPercent), 0));
        }
    }

    /**
     * Groups consecutive data rows by raw_contact_id. Rows are buffered into the per-contact
     * fields and md5Info, and a change of id writes the previous contact through writeContact. The
     * group still open when the cursor ends is written after the loop. Returns the number written
     * from this cursor, or 0 if cancelled mid-cursor.
     */
    private int writeContacts(Cursor cursor, String fileName, int contactCount,
            boolean forceFinishMark) throws IOException {

       int contactNum = 0;
       if (cursor != null) {
           String nameSpace = null;

           StringBuffer md5Info = new StringBuffer();

           int rawContactId = 0, lastRawContactId = 0;

           while (cursor.moveToNext()) {
               if (cancelled) {
                   cursor.close();
                   return 0;
               }

               // Opens the XML file once per export, first closing any writer still open with its
               // end tags. The header's contactnum is the raw contact count, not the number
               // actually written.
               if (backupFile == null) {
                   if (backupWriter != null) {
                       backupWriter.write("</Contact-Backup>\r\n");
                       backupWriter.write("</Data-Backup>\r\n");
                       try {
                           backupWriter.close();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       backupWriter = null;
                   }
                   backupFile = context.getFileStreamPath(fileName);
                   backupTypes.add(1);

                   backupWriter = new BufferedWriter(new OutputStreamWriter(
                           new FileOutputStream(backupFile, true)));

                   backupWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
                   backupWriter.write("<Data-Backup contactnum=\"" + contactCount + "\">\r\n");
                   backupWriter.write("<Contact-Backup>\r\n");
               }

               rawContactId = cursor.getInt(cursor
                       .getColumnIndex("raw_contact_id"));
               DebugLog.debug("rawContactId="+rawContactId);
               // Id 0 means no group has started yet, so the first row flushes nothing.
               if (rawContactId != lastRawContactId) {
                   if (lastRawContactId != 0) {
                       if (writeContact(backupWriter, lastRawContactId, md5Info)) {
                           contactNum++;
                       }
                   }
                   // md5Info restarts for each contact. It collects the trimmed key value of every
                   // row and becomes the contact's md5 in writeContact.
                   md5Info = new StringBuffer();
                   lastRawContactId = rawContactId;
               }

               // each data row carries its mime type; a type may repeat within one contact
               nameSpace = cursor.getString(cursor.getColumnIndex("mimetype"));

               // Name row, using the ContactsContract structured-name columns: data4 prefix, data2
               // given, data5 middle, data3 family, data6 suffix and data1 display name. Only the
               // display name feeds the md5.
               if ("vnd.android.cursor.item/name".equals(nameSpace)) {
                   String namePrefix = cursor.getString(cursor
                           .getColumnIndex("data4"));
                   String givenName = cursor.getString(cursor
                           .getColumnIndex("data2"));
                   String middleName = cursor.getString(cursor
                           .getColumnIndex("data5"));
                   String familyName = cursor.getString(cursor
                           .getColumnIndex("data3"));
                   String nameSuffix = cursor.getString(cursor
                           .getColumnIndex("data6"));
                   String displayName = cursor.getString(cursor
                           .getColumnIndex("data1"));
                   contactNameInfo.prefix = namePrefix;
                   contactNameInfo.givenName = givenName;
                   contactNameInfo.middleName = middleName;
                   contactNameInfo.familyName = familyName;
                   contactNameInfo.suffix = nameSuffix;
                   contactNameInfo.displayName = displayName;
                   
                   if (!TextUtils.isEmpty(contactNameInfo.displayName)) {
                       md5Info.append(contactNameInfo.displayName.trim());
                   }
               } else if ("vnd.android.cursor.item/phone_v2".equals(nameSpace)) {
                   // Phone row: data2 is the type, and data3 is the label, read only for type 0,
                   // the custom type. data1 is the number.
                   SmsRecord phone = contacts.new SmsRecord();
                   phone.smsId = cursor.getInt(cursor.getColumnIndex("data2"));
                   if (phone.smsId == 0) {
                       phone.body = cursor
                               .getString(cursor.getColumnIndex("data3"));
                   }

                   phone.sender = cursor.getString(cursor.getColumnIndex("data1"));
                   
                   if (!TextUtils.isEmpty(phone.sender)) {
                       md5Info.append(phone.sender.trim());
                   }
                   phoneEntries.add(phone);
               } else if ("vnd.android.cursor.item/email_v2".equals(nameSpace)) {
                   // Email row with the same layout: type in data2, custom label in data3 when the
                   // type is 0, and the address in data1.
                   NoteRecord email = contacts.new NoteRecord();
                   email.groupId = cursor.getInt(cursor.getColumnIndex("data2"));
                   if (email.groupId == 0) {
                       email.title = cursor.getString(cursor
                               .getColumnIndex("data3"));
                   }
                   email.summary = cursor.getString(cursor.getColumnIndex("data1"));
                   
                   if (!TextUtils.isEmpty(email.summary)) {
                       md5Info.append(email.summary.trim());
                   }
                   emailEntries.add(email);
               } else if ("vnd.android.cursor.item/im".equals(nameSpace)) {
                   // IM row: data5 is the protocol, with -1 meaning a custom protocol named in
                   // data6. data1 is the handle.
                   GroupRecord im = contacts.new GroupRecord();
                   im.rowNumber = cursor.getInt(cursor.getColumnIndex("data5"));
                   if (im.rowNumber == -1) {
                       im.value = cursor.getString(cursor
                               .getColumnIndex("data6"));
                   }
                   im.label = cursor.getString(cursor.getColumnIndex("data1"));
                   
                   if (!TextUtils.isEmpty(im.label)) {
                       md5Info.append(im.label.trim());
                   }
                   imEntries.add(im);
               } else if ("vnd.android.cursor.item/nickname".equals(nameSpace)) {
                   // Nickname row: data1 goes into a single slot, so a second nickname replaces
                   // the first.
                   String nick_name = cursor.getString(cursor
                           .getColumnIndex("data1"));
                   nicknameInfo.email = nick_name;
                   
                   if (!TextUtils.isEmpty(nicknameInfo.email)) {
                       md5Info.append(nicknameInfo.email.trim());
                   }
               } else if ("vnd.android.cursor.item/website".equals(nameSpace)) {
                   AddressField website = contacts.new AddressField();
                   // Website row: data1 is the URL, and every URL row is kept.
                   String url = cursor.getString(cursor.getColumnIndex("data1"));
                   website.address = url;
                   
                   if (!TextUtils.isEmpty(website.address)) {
                       md5Info.append(website.address.trim());
                   }
                   websiteEntries.add(website);
               } else if ("vnd.android.cursor.item/note".equals(nameSpace)) {

                   // Note row: data1 goes into a single slot, so only the last note of a contact
                   // is written.
                   String text = cursor.getString(cursor
                           .getColumnIndex("data1"));
                   noteInfo.phone = text;
                   
                   if (!TextUtils.isEmpty(noteInfo.phone)) {
                       md5Info.append(noteInfo.phone.trim());
                   }
               } else if ("vnd.android.cursor.item/organization".equals(nameSpace)) {
                   // Organization row: data2 is the type, with the data3 label read for type 0;
                   // data1 is the company and data4 the title.
                   CallLogItem organization = contacts.new CallLogItem();
                   organization.index = cursor.getInt(cursor
                           .getColumnIndex("data2"));
                   if (organization.index == 0) {
                       organization.md5 = cursor.getString(cursor
                               .getColumnIndex("data3"));
                   }
                   organization.type = cursor.getString(cursor
                           .getColumnIndex("data1"));
                   organization.number = cursor.getString(cursor
                           .getColumnIndex("data4"));

                   // Joins company and title for the element body and the md5. Company Sales with
                   // title Lead gives Sales,Lead; either one alone is used as is, and neither
                   // gives an empty string.
                   if (!TextUtils.isEmpty(organization.type)
                           && !TextUtils.isEmpty(organization.number)) {
                       organization.date = organization.type.trim() + ","
                               + organization.number.trim();
                   } else if (!TextUtils.isEmpty(organization.type)) {
                       organization.date = organization.type.trim();
                   } else if (!TextUtils.isEmpty(organization.number)) {
                       organization.date = organization.number.trim();
                   } else {
                       organization.date = "";
                   }
                   
                   if (!TextUtils.isEmpty(organization.date)) {
                       md5Info.append(organization.date.trim());
                   }
                   organizationEntries.add(organization);

               } else if ("vnd.android.cursor.item/postal-address_v2".equals(nameSpace)) {
                   // Postal row: data2 is the type, with the data3 label read for type 0. data4,
                   // data7, data8 and data9 are street, city, region and postcode in
                   // ContactsContract.
                   ContactRecord address = contacts.new ContactRecord();
                   address.rowId = cursor.getInt(cursor.getColumnIndex("data2"));
                   if (address.rowId == 0) {
                       address.name = cursor.getString(cursor
                               .getColumnIndex("data3"));
                   }
                   address.phone = cursor.getString(cursor
                           .getColumnIndex("data4"));
                   address.email = cursor.getString(cursor
                           .getColumnIndex("data7"));
                   address.address = cursor.getString(cursor
                           .getColumnIndex("data8"));
                   address.organization = cursor.getString(cursor
                           .getColumnIndex("data9"));

                   // Joins the non-empty parts with commas and drops the trailing one, so parts A
                   // and B give A,B. A row with all four parts empty is not kept.
                   StringBuffer noteBuffer = new StringBuffer();

                   if (!TextUtils.isEmpty(address.phone)) {
                       noteBuffer.append(address.phone.trim());
                       noteBuffer.append(",");
                   }

                   if (!TextUtils.isEmpty(address.email)) {
                       noteBuffer.append(address.email.trim());
                       noteBuffer.append(",");
                   }

                   if (!TextUtils.isEmpty(address.address)) {
                       noteBuffer.append(address.address.trim());
                       noteBuffer.append(",");
                   }

                   if (!TextUtils.isEmpty(address.organization)) {
                       noteBuffer.append(address.organization.trim());
                       noteBuffer.append(",");
                   }

                   if (noteBuffer.length() != 0) {
                       address.note = noteBuffer.substring(0, noteBuffer.length() - 1);
                       
                       if (!TextUtils.isEmpty(address.note)) {
                           md5Info.append(address.note.trim());
                       }
                       postalAddressEntries.add(address);
                   }
               }
           }

           // Writes the group still open when the cursor ends, since no later change of id will
           // flush it.
           if (writeContact(backupWriter, rawContactId, md5Info)) contactNum++;
       }

       // Closes the document only on the final page. Earlier pages leave the writer open so the
       // next page appends to it.
       if (forceFinishMark) {
           backupWriter.write("</Contact-Backup>\r\n");
           backupWriter.write("</Data-Backup>\r\n");

           try {
               backupWriter.close();
           } catch (Exception e) {
               e.printStackTrace();
           }
           backupWriter = null;
       }

       return contactNum;
    }

    /**
     * Created on first use; only positive ids are recorded, joined with underscores, so ids 12 and
     * 40 with the same hash give 12_40.
     */
    private HashMap<String,String> md5Counts;// maps a contact md5 to the raw contact ids that produced it
    /**
     * Writes one contact element from the buffered fields, hashes md5Info into its md5 attribute
     * and records the id in md5Counts. It then clears the buffers for the next contact. Element
     * order is name, phones, emails, IMs, postal addresses, organizations, nickname, websites,
     * note. The only return is true.
     */
    private boolean writeContact(BufferedWriter writeObject, int rawContactId, StringBuffer md5Info)
            throws IOException {
        String md5Value = Md5Utils.md5(md5Info.toString());
        if (rawContactId > 0) {
            if (null == md5Counts) {
                md5Counts = new HashMap<String,String>();
            }
            String rawContentIds = md5Counts.get(md5Value);
            if (!TextUtils.isEmpty(rawContentIds)) {
                md5Counts.put(md5Value, rawContentIds+"_"+rawContactId);
            }else {
                md5Counts.put(md5Value, rawContactId+"");
            }
            
        }
        writeObject.write("<contact md5=\"" + md5Value + "\">\r\n");

        StringBuffer entryAtom = new StringBuffer();
        // The name element is written even when every part is empty. Attributes appear only for
        // non-empty parts, and the display name goes into a CDATA body.
        entryAtom.append("<name");
        if (!TextUtils.isEmpty(contactNameInfo.prefix)) {
            entryAtom.append(" prefix=" + "\"" + escapeXml(contactNameInfo.prefix) + "\"");
        }
        if (!TextUtils.isEmpty(contactNameInfo.givenName)) {
            entryAtom.append(" given-name=" + "\"" + escapeXml(contactNameInfo.givenName) + "\"");
        }
        if (!TextUtils.isEmpty(contactNameInfo.middleName)) {
            entryAtom.append(" middle-name=" + "\"" + escapeXml(contactNameInfo.middleName) + "\"");

        }

        if (!TextUtils.isEmpty(contactNameInfo.familyName)) {
            entryAtom.append(" family-name=" + "\"" + escapeXml(contactNameInfo.familyName) + "\"");
        }

        if (!TextUtils.isEmpty(contactNameInfo.suffix)) {
            entryAtom.append(" suffix=" + "\"" + escapeXml(contactNameInfo.suffix) + "\"");
        }

        entryAtom.append(">\r\n");
        String content = "<![CDATA[" + escapeXml(contactNameInfo.displayName) + "]]>\r\n";
        entryAtom.append(content).append("</name>\r\n");
        writeObject.write(entryAtom.toString());

        entryAtom = new StringBuffer();
        for (SmsRecord phone : phoneEntries) {
            // Phones are skipped when the number is null, empty or the literal text null; the
            // other kinds are written without this check.
            if (phone.sender != null && !phone.sender.equals("null")
                    && !TextUtils.isEmpty(phone.sender)) {
                entryAtom.append("<phone type=" + "\"" + phone.smsId + "\"");
                if (!TextUtils.isEmpty(phone.body)) {
                    entryAtom.append(" customer=" + "\"" + escapeXml(phone.body) + "\"");
                }
                entryAtom.append(">\r\n");
                content = "<![CDATA[" + escapeXml(phone.sender) + "]]>\r\n";
                entryAtom.append(content).append("</phone>\r\n");
                writeObject.write(entryAtom.toString());
                entryAtom = new StringBuffer();
            }
        }

        for (NoteRecord email : emailEntries) {
            entryAtom.append("<email type=" + "\"" + email.groupId + "\"");
            if (!TextUtils.isEmpty(email.title))
                entryAtom.append(" customer=" + "\"" + escapeXml(email.title) + "\"");
            entryAtom.append(">\r\n");
            content = "<![CDATA[" + escapeXml(email.summary) + "]]>\r\n";
            entryAtom.append(content).append("</email>\r\n");

            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }

        for (GroupRecord im : imEntries) {
            entryAtom.append("<im type=" + "\"" + im.rowNumber + "\"");
            if (!TextUtils.isEmpty(im.value)) {
                entryAtom.append(" customer=" + "\"" + escapeXml(im.value) + "\"");
            }
            entryAtom.append(">\r\n");
            content = "<![CDATA[" + escapeXml(im.label) + "]]>\r\n";
            entryAtom.append(content).append("</im>\r\n");
            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }

        for (ContactRecord address : postalAddressEntries) {
            // Attribute names follow the columns read in writeContacts: phone holds the street,
            // email the city, address the region and organization the postcode.
            entryAtom.append("<postal-address type=" + "\"" + address.rowId + "\"");

            if (!TextUtils.isEmpty(address.name)) {
                entryAtom.append(" customer=" + "\"" + escapeXml(address.name) + "\"");
            }

            if (!TextUtils.isEmpty(address.phone)) {
                entryAtom.append(" street=" + "\"" + escapeXml(address.phone) + "\"");
            }

            if (!TextUtils.isEmpty(address.email)) {
                entryAtom.append(" city=" + "\"" + escapeXml(address.email) + "\"");
            }

            if (!TextUtils.isEmpty(address.address)) {
                entryAtom.append(" state=" + "\"" + escapeXml(address.address) + "\"");
            }

            if (!TextUtils.isEmpty(address.organization)) {
                entryAtom.append(" zip-code=" + "\"" + escapeXml(address.organization) + "\"");
            }

            entryAtom.append(">\r\n");
            content = "<![CDATA[" + escapeXml(address.note) + "]]>\r\n";
            entryAtom.append(content).append("</postal-address>\r\n");

            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }

        for (CallLogItem organization : organizationEntries) {
            entryAtom.append("<organization type=" + "\"" + organization.index + "\"");
            if (!TextUtils.isEmpty(organization.md5))
                entryAtom.append(" customer=" + "\"" + escapeXml(organization.md5) + "\"");
            if (!TextUtils.isEmpty(organization.type))
                entryAtom.append(" company=" + "\"" + escapeXml(organization.type) + "\"");
            if (!TextUtils.isEmpty(organization.number))
                entryAtom.append(" title=" + "\"" + escapeXml(organization.number) + "\"");
            entryAtom.append(">\r\n");
            content = "<![CDATA[" + escapeXml(organization.date) + "]]>\r\n";
            entryAtom.append(content).append("</organization>\r\n");

            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }

        // Nickname and note are single values, written only when non-empty.
        if (!TextUtils.isEmpty(nicknameInfo.email)) {

            content = "<nickname>\r\n<![CDATA[";
            entryAtom.append(content);
            entryAtom.append(escapeXml(nicknameInfo.email)).append("]]>\r\n");
            entryAtom.append("</nickname>\r\n");

            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }

        for (AddressField website : websiteEntries) {

            content = "<website>\r\n<![CDATA[";
            entryAtom.append(content).append(escapeXml(website.address)).append("]]>\r\n");
            entryAtom.append("</website>\r\n");

            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }

        if (!TextUtils.isEmpty(noteInfo.phone)) {
            content = "<note>\r\n<![CDATA[";
            entryAtom.append(content).append(escapeXml(noteInfo.phone)).append("]]>\r\n");
            entryAtom.append("</note>\r\n");
            writeObject.write(entryAtom.toString());
            entryAtom = new StringBuffer();
        }
        writeObject.write("</contact>\r\n");
        // Must run after each contact or its rows would be repeated in the next contact's element.
        clearContactData();
        return true;
    }

    /**
     * Empties the per-contact lists and replaces the single-value slots with fresh objects, so
     * nothing carries over to the next raw contact.
     */
    void clearContactData() {
        phoneEntries.clear();
        emailEntries.clear();
        imEntries.clear();
        nicknameInfo = contacts.new EmailField();
        websiteEntries.clear();
        noteInfo = contacts.new PhoneField();
        contactNameInfo = contacts.new StructuredName();
        contactExtraInfo = contacts.new RawData();
        organizationEntries.clear();
        postalAddressEntries.clear();
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it trims, replaces the five XML
     * special characters, maps the literal text null to empty and blanks invalid characters. & is
     * replaced first so the entities added afterwards are not escaped again: a<b&c becomes
     * a&lt;b&amp;c.
     */
    private String escapeXml(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        content = content.trim();
        content = content.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;");

        if (content.equals("null")) {
            content = "";
        }
        return stripInvalidXmlChars(content);
    }

    /**
     * Replaces each char outside the XML character ranges with a space and keeps the length, so a
     * U+0001 control character becomes a space.
     */
    private String stripInvalidXmlChars(String in) {
        if (TextUtils.isEmpty(in)) {
            return "";
        }
        char[] current = in.toCharArray();
        for (int i = 0; i < current.length; i++){
            int b = current[i]; 
            if(!isValidXmlChar(b)){
                current[i] = ' ';
            }
        }
        return new String(current);
    }
    
    /**
     * Called once per 16-bit char, so surrogate halves are accepted one at a time and
     * supplementary characters pass through as pairs.
     */
    private static boolean isValidXmlChar(int ch)
    {
        return ch == 0x9 || ch == 0xA || ch == 0xD ||
                (ch >= 0x20 && ch <= 0xD7FF) ||
                (ch >= 0xD800 && ch <= 0xDFFF) ||
                (ch >= 0xE000 && ch <= 0xFFFD) || // Note: 0xD7FF < 0xE000
                (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    /**
     * Has no effect once backupDone is set. Otherwise it sets the flag polled by runBackup and the
     * export loops, cancels the cloud client and the task, and posts result 36 with a canceled
     * notification straight away.
     */
    public void cancelBackup() {
        if (!backupDone) {
            cancelled = true;
            cloudClient.cancel();
            this.cancel(true);
            showUploadNotify(false, handler.obtainMessage(36, messageExtra),
                    true);
        }

    }

    public void setManualMode() {
        autoMode = false;
    }

    /* background backup start notification */
    private void showStartNotice() {
        // Marks the backup as running in BackupState and shows the start message. A separate
        // thread clears notification 10001 after three seconds so the caller is not blocked.
        BackupState.backingUp = true;
        if (!autoMode) {
            BackupState.restoring = true;
        }

        String text = context.getString(R.string.start_backup);
        NotificationHelper.showBackupStatus(context, text, "");

        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                NotificationHelper.cancelNotification(context, 10001);
                super.run();
            }
        }.start();
    }

    String notifyTitle;

    String notifyText;

    /**
     * Picks the title from the outcome: success shows the formatted byte count, with the auto
     * wording when BackupState.canceled is set. Failure adds a detail line only for codes 21 and
     * 39; otherwise notifyText keeps any earlier value. The message goes to the handler and every
     * BackupState flag is reset before a new thread updates the notification.
     */
    private void showUploadNotify(boolean success, Message message, boolean canceled) {
        DebugLog.debug("****************************************************************showUploadNotify");
        if (success) {
            if (BackupState.canceled) {
                String traffic = CommonMethods.formatTraffic(context, this.totalBytes);
                notifyTitle = context.getString(R.string.auto_data_backup_suc, traffic);
            } else {
                String traffic = CommonMethods.formatTraffic(context, this.totalBytes);
                notifyTitle = context.getString(R.string.data_backup_suc, traffic);
            }
        } else {
            if (canceled) {
                notifyTitle = context.getString(R.string.data_backup_canceled);
            } else {
                notifyTitle = context.getString(R.string.data_backup_failed);
                if (message != null) {
                    switch (message.what) {
                        case 21:
                            notifyText = context
                                    .getString(R.string.network_failed_notification_detail);
                            break;
                        case 39:
                            notifyText = context
                                    .getString(R.string.token_failed_notification_detail);
                            break;
                    }
                }
            }
        }

        if (handler != null && message != null) {
            handler.sendMessage(message);
        }
        BackupState.restoring = false;
        BackupState.backingUp = false;
        BackupState.canceled = false;

        new Thread() {
            @Override
            public synchronized void run() {
                if (!notified) {
                    notified = true;
                    
                    // just update status
                    NotificationHelper.showBackupStatus(context, notifyTitle, notifyText);

                    // Success and cancel notices are removed after three seconds, while a failure
                    // notice stays.
                    if (success || canceled) {
                        // clear the notification after a while
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        NotificationHelper.cancelNotification(context, 10001);

                    }
                }
            }
        }.start();
    }

    /**
     * Turns byte progress within one upload into overall bar progress from 30 to 100. offset is
     * the size of the files uploaded before this one.
     */
    class ProgressListener implements CloudSmsClient.ProgressListener {

        private long offset;

        private Handler handler;

        private long totalSize;

        public ProgressListener(Handler handler, long offset, long totalSize) {
            this.offset = offset;
            this.handler = handler;
            this.totalSize = totalSize;
        }

        @Override
        public void onProgress(long current, long total) {
            long backupPercent = 0;
            // Example: totalSize 1000, offset 400 and current 300 give 700 * 100 / 1000 = 70,
            // times 0.7 = 49, sent as 79. The clamp keeps the upload share within 0 to 70.
            // totalSize must be non-zero, which runBackup ensures by stopping when totalBytes is
            // 0.
            backupPercent = (long)((this.offset + current) * 100 / this.totalSize);
            backupPercent = (long)(backupPercent * 0.7f);

            if (backupPercent < 0) {
                backupPercent = 0;
            }

            if (backupPercent > 70) {
                backupPercent = 70;
            }

            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(34,
                        Math.round(30 + backupPercent), 0));
            }
        }
    }

    /**
     * Writes each SMS row from SmsProvider as one XML element and returns how many were written.
     * It returns 0 when there are none, when the cursor is null or when the export is cancelled.
     * The file is created only when the cursor has rows.
     */
    private int backupSms(String fileName) throws IOException {
        BufferedWriter out = null;
        int smsNum = 0;
        SmsProvider smsProvider = SmsProvider.getInstance(context);
        int smsNumTotal = smsProvider.countSms();
        if (smsNumTotal == 0) {
            return smsNum;
        }

        if (cancelled) {
            return smsNum;
        }

        Cursor cursor = smsProvider.querySms();
        if (cursor == null) {
            return smsNum;
        }

        int count = cursor.getCount();
        if (count > 0) {
            File filesdir = context.getFileStreamPath(fileName);
            backupTypes.add(2);
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filesdir, true)));
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
            // The header count comes from countSms, which can differ from the number of cursor
            // rows actually written.
            out.write("<Data-Backup smsnum=\"" + smsNumTotal + "\">\r\n");
            out.write("<SMS-Backup>\r\n");
        }

        while (cursor.moveToNext()) {
            if (cancelled) {
                cursor.close();
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String body = cursor.getString(cursor.getColumnIndex("body"));

            // Values are escaped before hashing, so the md5 covers the escaped text, with the
            // numeric type placed between address and date.
            address = escapeXml(address);
            date = escapeXml(date);
            body = escapeXml(body);

            String md5Value = Md5Utils.md5(address + type + date + body);

            out.write("<sms type=\"" + type + "\"" + " number=\"" + address + "\"" + " date="
                    + "\"" + date + "\"" +
                    " body=\"" + body + "\"" + " md5=\"" + md5Value + "\"" + " timezone=\""
                    + timezoneOffset + "\"" + "/>\r\n");
            smsNum++;
        }
        cursor.close();

        if (count > 0 && out != null) {
            out.write("</SMS-Backup>\r\n");
            out.write("</Data-Backup>\r\n");
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return smsNum;
    }

    /**
     * Same layout as backupSms, for call logs. The differences are that the md5 is taken from the
     * unescaped number, type and date, and that duration is written too.
     */
    private int backupCallLogs(String fileName) throws IOException {
        BufferedWriter out = null;
        int calllogNum = 0;
        CallLogDao callLogDao = CallLogDao.getInstance(context);
        int calllogNumTotal = callLogDao.countCallLogs();
        if (calllogNumTotal == 0) {
            return calllogNum;
        }

        if (cancelled) {
            return calllogNum;
        }

        Cursor cursor = callLogDao.queryCallLogs();
        if (cursor == null) {
            return calllogNum;
        }

        int count = cursor.getCount();
        if (count > 0) {
            File filesdir = context.getFileStreamPath(fileName);
            backupTypes.add(3);
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filesdir, true)));
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
            out.write("<Data-Backup calllognum=\"" + calllogNumTotal + "\">\r\n");
            out.write("<Calllog-Backup>\r\n");
        }

        while (cursor.moveToNext()) {
            if (cancelled) {
                cursor.close();
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String duration = cursor.getString(cursor
                    .getColumnIndex("duration"));
            String date = cursor.getString(cursor.getColumnIndex("date"));

            // Unlike the SMS hash, the inputs here are not yet escaped, so characters such as &
            // count as themselves.
            String md5Value = Md5Utils.md5(number + type + date);

            out.write("<calllog type=\"" + type + "\"" + " duration=\"" + escapeXml(duration)
                    + "\"" + " number=\""
                    + escapeXml(number) + "\"" + " date=\"" + escapeXml(date) + "\"" + " md5=\""
                    + escapeXml(md5Value) + "\"" + " timezone=\"" + timezoneOffset + "\"" + "/>\r\n");
            calllogNum++;
        }
        cursor.close();

        if (count > 0 && out != null) {
            out.write("</Calllog-Backup>\r\n");
            out.write("</Data-Backup>\r\n");
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calllogNum;
    }

}
