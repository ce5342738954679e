/*
 * Restores contacts, SMS and call logs from cloud files on a background thread and reports each
 * stage to a Handler. doInBackground refreshes a stale token, lists the cloud folder through
 * CloudRequestHelper and reconciles leftover temp files with the unfinished marker. It then sums
 * the sizes of the chosen items and downloads each chosen file into private storage. Each file is
 * decrypted and gunzipped by decryptAndUnzip, then fed to a type-specific SAX handler in parseXml;
 * downloads fill 0–50 of the progress bar and parsing fills 50–100. Every reported outcome goes
 * through showRestoreResult, and local intermediate files are removed both before work starts and
 * in the finally block.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.common.BaiduJni;
import com.baidu.pcs.FileInfo;
import com.baidu.pcs.KeyValue;
import com.baidu.pcs.ListResult;
import com.baidu.pcs.OperationResult;
import com.baidu.pcs.PcsClient;
import com.baidu.pcs.SearchResult;
import com.baidu.security.R;
import com.baidu.security.cloud.filter.AccessToken;
import com.baidu.security.cloud.filter.AccessTokenClient;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.prefs.AppPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Restores contacts, SMS and call logs from the cloud backup in the background.
 */
public final class RestoreTask extends CancellableTask {
    /**
     * Receives progress (35), total size (29) and result messages: 26 for a general failure, 40
     * for a token failure and 27 for a finished run.
     */
    private Handler handler;
    /**
     * Package-visible so RestoreDelayThread can cancel the start notification through it.
     */
    Context context;
    private AppPrefs settings;

    /**
     * Read from settings after the possible refresh and used only for the emptiness check and a
     * log line; the cloud calls read the token from the helper's own AppPrefs.
     */
    private String accessToken;

    // remote files to download from
    private String callLogRemotePath;
    /**
     * Each remote path starts as the finished backup's path from the listing and is replaced by
     * the promoted name when a temp file is renamed.
     */
    private String smsRemotePath;
    private String contactRemotePath;

    // backup file located on cloud
    private String smsBackupPath;
    /**
     * Finished backups, deleted when a temp file of the same type is about to be promoted.
     */
    private String callLogBackupPath;
    private String contactBackupPath;

    // temp file located on cloud
    private String callLogTempPath;
    /**
     * Temp uploads found in the listing; they are deleted when the unfinished marker exists and
     * renamed to final names otherwise.
     */
    private String smsTempPath;
    private String contactTempPath;

    /**
     * Holds the handler of the most recent parseXml call.
     */
    private RestoreXmlHandler xmlHandler;

    private CloudRequestHelper cloudClient;

    /**
     * Checked after each stage; when true, the task returns without reporting, and
     * showRestoreResult also stays silent.
     */
    private boolean cancelled = false;
    /**
     * Cleared by disableNotification. When false, doInBackground also sets BackupFlags.isBackingUp
     * and skips both the total-size message and the waitForCancel pause.
     */
    private boolean notifyEnabled = true;
    /**
     * Attached as obj to every result message and handed to each XML handler; nothing in this
     * class assigns it.
     */
    private String errorPayload = null;

    // total size of data to download
    private long totalSize = 0;
    private long pendingSize = 0;

    /** notification text. */
    String notifyTitle, notifyDetail = "";

    /** is there a notification displayed. */
    public static boolean notifyRunning = false;

    /**
     * Removes the three stages of each type (downloaded .ori, decrypted .dec, gunzipped .unzip)
     * from the private files directory; File.delete just returns false for absent files, so it can
     * run before and after any run.
     */
    private void deleteTempFiles() {
        context.getFileStreamPath("restore_contact.ori").delete();
        context.getFileStreamPath("restore_contact.dec").delete();
        context.getFileStreamPath("restore_contact.unzip").delete();

        context.getFileStreamPath("restore_sms.ori").delete();
        context.getFileStreamPath("restore_sms.dec").delete();
        context.getFileStreamPath("restore_sms.unzip").delete();

        context.getFileStreamPath("restore_calllog.ori").delete();
        context.getFileStreamPath("restore_calllog.dec").delete();
        context.getFileStreamPath("restore_calllog.unzip").delete();
    }

    public final void disableNotification() {
        notifyEnabled = false;
    }

    /**
     * Constructor.
     * @param ctx - context of app.
     * @param handler - handler of activity.
     */
    public RestoreTask(final Context ctx, final Handler handler) {
        // The flag is static, so each new task resets it for all instances.
        notifyRunning = false;
        context = ctx;
        this.handler = handler;
        settings = new AppPrefs(context);
        // The helper keeps its own AppPrefs and reads the stored token again on every request.
        cloudClient = new CloudRequestHelper(new PcsClient(), context);
    }

    /**
     * Only later messages use the new handler; progress listeners already built keep the handler
     * they were given.
     */
    public final void setHandler(final Handler h) {
        handler = h;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // params must hold at least three Boolean values, for contacts, SMS and call log in that
        // order; copyOf throws ArrayStoreException for any other element type. The local name
        // shadows the preference field, hence this.settings below.
        Boolean[] settings = java.util.Arrays.copyOf(params, params.length, Boolean[].class);
        try {
            // Marks a restore as running; showRestoreResult clears the flag on every reported
            // exit.
            BackupFlags.isRestoring = true;

            if (!notifyEnabled) {
                BackupFlags.isBackingUp = true;
            }

            Locale local = Locale.getDefault();
            local.getLanguage();
            String text = context.getString(R.string.start_restore);
            // The start notification is shown here and removed three seconds later by
            // RestoreDelayThread.
            NotificationHelper.showBackupStatus(context, text, "");

            new RestoreDelayThread(this).start();

            // refresh access token if it is older than 21 days.
            if ((System.currentTimeMillis() - this.settings.getLoginTime()) > 21 * 24 * 3600 * 1000) {
                // The int product 21*24*3600*1000 is 1,814,400,000, just under Integer.MAX_VALUE;
                // a larger day count such as 25 would overflow unless the expression is written as
                // a long.
                Logger.debug("DownloadDataTask refresh access_token");

                // A null token leaves the stored pair untouched, and the task goes on with the old
                // access token.
                AccessToken token = new AccessTokenClient(context)
                        .getAccessToken(this.settings.getAccountRefreshToken(),
                                this.settings.getBaiduAccountId());
                if (token != null) {
                    this.settings.setAccountAccessToken(token.accessToken);
                    this.settings.setAccountRefreshToken(token.refreshToken);
                }
            }
            accessToken = this.settings.getAccountAccessToken();
            Logger.debug("downloadTask : token = " + accessToken);

            // An empty token ends the task with message 40, which showRestoreResult turns into the
            // token-failure notification.
            if (TextUtils.isEmpty(accessToken)) {
                showRestoreResult(false, handler.obtainMessage(
                        40, errorPayload), false);
                return null;
            }

            boolean restoreContact = settings[0];
            boolean restoreSms = settings[1];
            boolean restoreCallLog = settings[2];

            // Clears leftovers of an earlier run, so no stale stage gets decrypted or parsed.
            deleteTempFiles();
            SearchResult list = cloudClient.listFolder("/apps/Baidu_security/");
            int listServerCode = list.status.code;
            Logger.debug("listServerCode = " + listServerCode);

            // Only codes 0 and 31066 go on. With 31066 the listing is not read, every flag stays
            // false, and the task ends as a restore with nothing to do (message 27, arg1 0). A 110
            // here means the helper's single refresh did not help.
            if ((listServerCode != 0) && (listServerCode != 31066)) {
                if (listServerCode == 110) {
                    showRestoreResult(false,
                            handler.obtainMessage(40, errorPayload), false);
                } else {
                    // show as failed
                    showRestoreResult(false,
                            handler.obtainMessage(26, errorPayload), false);
                }
                return null;
            }

            boolean hasFlag = false;
            boolean hasContactTemp = false;
            boolean hasCallLogTemp = false;
            boolean hasSmsTemp = false;
            boolean hasSmsFlag = false;
            boolean hasCallLogFlag = false;
            boolean hasContactFlag = false;
            long contactFileSize = 0;
            long smsFileSize = 0;
            long calllogFileSize = 0;
            long contactTempSize = 0;
            long smsTempFileSize = 0;
            long calllogTempSize = 0;
            if (listServerCode == 0) {
                List<FileInfo> files = list.results;
                // Sorts each listed path by name into the marker, a temp file or a finished backup
                // of one type; if several paths match one kind, the last one listed sets that path
                // and size.
                for (FileInfo info : files) {
                    String path = info.path;
                    long size = info.size;
                    if (path.equals("/apps/Baidu_security/backup.unfinished")) {
                        hasFlag = true;
                    } else if (path.startsWith("/apps/Baidu_security/backup_contact_encrypt.temp_")
                            || path.equals("/apps/Baidu_security/backup_contact_encrypt.temp")) {
                        hasContactTemp = true;
                        contactTempPath = path;
                        contactTempSize = size;
                    } else if (path.startsWith("/apps/Baidu_security/backup_contact_encrypt_")
                            || path.equals("/apps/Baidu_security/backup_contact_encrypt")) {
                        hasContactFlag = true;
                        contactBackupPath = path;
                        contactRemotePath = path;
                        contactFileSize = size;
                    } else if (path.startsWith("/apps/Baidu_security/backup_sms_encrypt.temp_")
                            || path.equals("/apps/Baidu_security/backup_sms_encrypt.temp")) {
                        hasSmsTemp = true;
                        smsTempPath = path;
                        smsTempFileSize = size;
                    } else if (path.startsWith("/apps/Baidu_security/backup_sms_encrypt_")
                            || path.equals("/apps/Baidu_security/backup_sms_encrypt")) {
                        hasSmsFlag = true;
                        smsBackupPath = path;
                        smsRemotePath = path;
                        smsFileSize = size;
                    } else if (path.startsWith("/apps/Baidu_security/backup_calllog_encrypt.temp_")
                            || path.equals("/apps/Baidu_security/backup_calllog_encrypt.temp")) {
                        hasCallLogTemp = true;
                        callLogTempPath = path;
                        calllogTempSize = size;
                    } else if (path.startsWith("/apps/Baidu_security/backup_calllog_encrypt_")
                            || path.equals("/apps/Baidu_security/backup_calllog_encrypt")) {
                        hasCallLogFlag = true;
                        callLogBackupPath = path;
                        callLogRemotePath = path;
                        calllogFileSize = size;
                    }
                }
            }
            // When the marker is present, its temp files and the marker are removed, and only
            // finished backups are restored, with their own sizes.
            if (hasFlag) {
                Logger.debug("found unfinished file, will delete all temp files");
                List<String> deleteBackupTempfiles = new ArrayList<String>();
                if (hasContactTemp) {
                    deleteBackupTempfiles.add(contactTempPath);
                }
                if (hasSmsTemp) {
                    deleteBackupTempfiles.add(smsTempPath);
                }
                if (hasCallLogTemp) {
                    deleteBackupTempfiles.add(callLogTempPath);
                }
                // If deletion fails, the task stops before the marker is touched, so the next run
                // finds the marker again.
                if (deleteBackupTempfiles.size() != 0) {
                    OperationResult result = cloudClient
                            .renameFiles(deleteBackupTempfiles);
                    int deleteCode = result.code;
                    if (deleteCode != 0) {
                        if (deleteCode == 110) {
                            showRestoreResult(false, handler.obtainMessage(
                                    40, errorPayload), false);
                        } else {
                            // delete backup temp fail
                            showRestoreResult(false, handler.obtainMessage(
                                    26, errorPayload), false);
                        }
                        return null;
                    }
                    Logger.debug("delete temp file succeeded!");
                }
                Logger.debug("will delete unfinished file");
                List<String> deletefile = new ArrayList<String>();
                deletefile.add("/apps/Baidu_security/backup.unfinished");
                // The marker is deleted only after its temp files are gone.
                OperationResult result = cloudClient
                        .renameFiles(deletefile);
                if (result.code != 0) {
                    if (result.code == 110) {
                        showRestoreResult(false, handler.obtainMessage(
                                40, errorPayload), false);
                    } else {
                        // delete backup unfinished file fail
                        showRestoreResult(false, handler.obtainMessage(
                                26, errorPayload), false);
                    }
                    return null;
                }
                Logger.debug("delete backup unfinished file succeeded!");
            } else {
                // Without the marker, each temp file is promoted: the finished backup of the same
                // type is deleted, and the temp file is renamed to a final name.
                List<String> deleteUseless = new ArrayList<String>();
                List<KeyValue> renameBackupTempfiles = new ArrayList<KeyValue>();
                if (hasContactTemp) {
                    if (hasContactFlag) {
                        deleteUseless.add(contactBackupPath);
                    }
                    KeyValue keyValue = new KeyValue();
                    keyValue.key = contactTempPath;
                    // Splitting on '_' also splits the Baidu_security folder name. So
                    // /apps/Baidu_security/backup_contact_encrypt.temp_A_B yields 6 parts and
                    // becomes backup_contact_encrypt_A_B, while the bare .temp name gives 4 parts
                    // and maps to backup_contact_encrypt.
                    String[] backupContanctTempFile = contactTempPath.split("_");
                    keyValue.value = (backupContanctTempFile.length > 5)
                            ? "backup_contact_encrypt_" + backupContanctTempFile[4]
                            + "_" + backupContanctTempFile[5]
                            : "backup_contact_encrypt";
                    renameBackupTempfiles.add(keyValue);
                    // Later downloads use the promoted name rather than the temp path.
                    contactRemotePath = "/apps/Baidu_security/" + keyValue.value;
                }
                if (hasSmsTemp) {
                    if (hasSmsFlag) {
                        deleteUseless.add(smsBackupPath);
                    }
                    KeyValue keyValue = new KeyValue();
                    keyValue.key = smsTempPath;
                    // Same naming rule as for contacts: parts 4 and 5 carry the suffix.
                    String[] backupSmsTempFile = smsTempPath.split("_");
                    keyValue.value = (backupSmsTempFile.length > 5)
                            ? "backup_sms_encrypt_" + backupSmsTempFile[4] + "_"
                            + backupSmsTempFile[5]
                            : "backup_sms_encrypt";
                    renameBackupTempfiles.add(keyValue);
                    smsRemotePath = "/apps/Baidu_security/" + keyValue.value;
                }
                if (hasCallLogTemp) {
                    if (hasCallLogFlag) {
                        deleteUseless.add(callLogBackupPath);
                    }
                    KeyValue keyValue = new KeyValue();
                    keyValue.key = callLogTempPath;
                    String[] backupCallLogTempFile = callLogTempPath.split("_");
                    keyValue.value = (backupCallLogTempFile.length > 5)
                            ? "backup_calllog_encrypt_" + backupCallLogTempFile[4]
                            + "_" + backupCallLogTempFile[5]
                            : "backup_calllog_encrypt";
                    renameBackupTempfiles.add(keyValue);
                    callLogRemotePath = "/apps/Baidu_security/" + keyValue.value;
                }
                // Deletion runs before the rename step. A failure stops the task with message 40
                // for code 110 and 26 for any other code.
                if (deleteUseless.size() > 0) {
                    Logger.debug("will delete useless backup file!");

                    OperationResult result = cloudClient
                            .renameFiles(deleteUseless);
                    int deleteCode = result.code;
                    if (deleteCode != 0) {
                        // show as fail
                        if (deleteCode == 110) {
                            showRestoreResult(false, handler.obtainMessage(
                                    40, errorPayload), false);
                        } else {
                            showRestoreResult(false, handler.obtainMessage(
                                    26, errorPayload), false);
                        }
                        return null;
                    }
                    Logger.debug("delete useless backup file succeeded!");
                }
                if (renameBackupTempfiles.size() > 0) {
                    Logger.debug("will rename backup temp file!");

                    // The key/value pairs of temp path and new name go to cloudClient.deleteFiles,
                    // which passes them to PcsClient.getFileMetas; its ListResult status code
                    // decides success.
                    ListResult result = cloudClient.deleteFiles(renameBackupTempfiles);
                    int code = result.status.code;

                    if (code != 0) {
                        Logger.debug("errorcode:" + code);
                        if (code == 110) {
                            showRestoreResult(false, handler.obtainMessage(
                                    40, errorPayload), false);
                        } else {
                            showRestoreResult(false, handler.obtainMessage(
                                    26, errorPayload), false);
                        }
                        return null;
                    }
                    Logger.debug("rename backup temp file succeeded!");
                }
                // From here on, sizes and flags describe the promoted files: a temp file's size
                // replaces the finished one's, and either file counts as present.
                calllogFileSize = (hasCallLogTemp) ? calllogTempSize : calllogFileSize;
                contactFileSize = (hasContactTemp) ? contactTempSize : contactFileSize;
                hasCallLogFlag = hasCallLogTemp || hasCallLogFlag;
                hasContactFlag = hasContactTemp || hasContactFlag;
                smsFileSize = (hasSmsTemp) ? smsTempFileSize : smsFileSize;
                hasSmsFlag = hasSmsTemp || hasSmsFlag;
            }
            // Cancellation is checked between stages; a cancelled task returns null without any
            // result message.
            if (cancelled) {
                return null;
            }
            Logger.debug("ContactFileSize:" + contactFileSize + ",SmsFileSize:"
                    + smsFileSize + ",CalllogFile:" + calllogFileSize);
            if (cancelled) {
                return null;
            }

            // Only chosen types count, and a chosen type with no file in the listing adds 0.
            if (restoreContact) {
                totalSize += contactFileSize;
            }
            if (restoreSms) {
                totalSize += smsFileSize;
            }
            if (restoreCallLog) {
                totalSize += calllogFileSize;
            }
            // Nothing to fetch: this sends message 27 with arg1 and arg2 both 0, and
            // showRestoreResult reports it without starting RestoreNotifyThread.
            if (totalSize == 0) {
                if (cancelled) {
                    return null;
                }
                Logger.debug("****************************HANDLER_RESTORE_DATA_SUC");
                showRestoreResult(false, handler.obtainMessage(27, 0, 0, errorPayload), false);
                return null;
            } else if (totalSize <= 0) {
                // failed
                showRestoreResult(false,
                        handler.obtainMessage(26, errorPayload), false);
                return null;
            }

            if (cancelled) {
                return null;
            }

            // Sends the total byte count as a Long in message 29, then lets waitForCancel decide
            // whether to go on; a false return ends the task without a result message.
            if (notifyEnabled) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(29, totalSize));
                }

                if (!waitForCancel()) {
                    return null;
                }
            }
            Logger.debug("prepare to download files");
            // A type is handled only when it was chosen and a file for it exists.
            boolean needRestoreContact = (restoreContact && hasContactFlag);
            boolean needRestoreSms = (restoreSms && hasSmsFlag);
            boolean needRestoreCallLog = (restoreCallLog && hasCallLogFlag);

            // Progress offsets stack the files in the order contact, SMS, call log, each measured
            // against totalSize. Example: contacts 100 bytes and SMS 300, total 400; SMS progress
            // at 150 maps to (100+150)*50/400 = 31.
            if (needRestoreContact) {
                // download contact
                OperationResult contactResult = cloudClient
                        .downloadFileWithProgress(contactRemotePath, "restore_contact.ori",
                                new DownloadProgressListener(this, handler, 0, totalSize));
                // check if backup or restore is cancelled
                if (cancelled) {
                    return null;
                }
                // Code 110, which remains after the helper's one retry, maps to message 40 and any
                // other non-zero code to 26; every cloud call in this method uses the same
                // mapping.
                int contactcode = contactResult.code;
                if (contactcode != 0) {
                    if (contactcode == 110) {
                        showRestoreResult(false, handler.obtainMessage(
                                40, errorPayload), false);
                    } else {
                        showRestoreResult(false, handler.obtainMessage(
                                26, errorPayload), false);
                    }
                    return null;
                }
                Logger.debug("download contact file succeeded!");
            }

            if (needRestoreSms) {

                OperationResult smsResult = cloudClient
                        .downloadFileWithProgress(smsRemotePath, "restore_sms.ori",
                                new DownloadProgressListener(this, handler, contactFileSize, totalSize));
                // check if backup or restore is cancelled
                if (cancelled) {
                    return null;
                }
                int smscode = smsResult.code;
                if (smscode != 0) {
                    if (smscode == 110) {
                        showRestoreResult(false, handler.obtainMessage(
                                40, errorPayload), false);
                    } else {
                        showRestoreResult(false, handler.obtainMessage(
                                26, errorPayload), false);
                    }
                    return null;
                }
                Logger.debug("download sms file succeeded!");
            }

            if (needRestoreCallLog) {
                OperationResult callLogResult = cloudClient
                        .downloadFileWithProgress(callLogRemotePath, "restore_calllog.ori",
                                new DownloadProgressListener(this, handler, contactFileSize + smsFileSize, totalSize));

                // check if backup or restore is cancelled
                if (cancelled) {
                    return null;
                }
                int callcode = callLogResult.code;
                if (callcode != 0) {
                    if (callcode == 110) {
                        showRestoreResult(false, handler.obtainMessage(
                                40, errorPayload), false);
                    } else {
                        showRestoreResult(false, handler.obtainMessage(
                                26, errorPayload), false);
                    }
                    return null;
                }
                Logger.debug("download calllog file succeeded!");
            }
            Logger.debug("all data has been downloaded!");

            int parseCount = 0;
            if (needRestoreContact) {

                // Every chosen file goes from .ori to .dec to .unzip before any parsing starts.
                decryptAndUnzip("restore_contact.ori", "restore_contact.dec", "restore_contact.unzip");
                // check if backup or restore is cancelled
                if (cancelled) {
                    return null;
                }
            }
            if (needRestoreSms) {
                decryptAndUnzip("restore_sms.ori", "restore_sms.dec", "restore_sms.unzip");
                // check if backup or restore is cancelled
                if (cancelled) {
                    return null;
                }
            }
            if (needRestoreCallLog) {
                decryptAndUnzip("restore_calllog.ori", "restore_calllog.dec", "restore_calllog.unzip");
                // check if backup or restore is cancelled
                if (cancelled) {
                    return null;
                }
            }
            Logger.debug("all data has been decrypted and decompressed!");

            Logger.debug("prepare to parse XML!");
            // parseXML
            if (needRestoreContact) {
                parseCount++;
            }
            if (needRestoreSms) {
                parseCount++;
            }
            if (needRestoreCallLog) {
                parseCount++;
            }
            // Parsing shares the 50–100 range in equal slices of 50/parseCount, in the order
            // contact, SMS, call log. With all three, contact gets 50–66 and SMS 66–82. The
            // division only runs inside a needRestore branch, so parseCount is at least 1 there.
            int percentBeg = 50;
            int percentEnd = percentBeg;
            if (needRestoreContact) {
                percentBeg = percentEnd;
                percentEnd = percentBeg + 50 / parseCount;
                parseXml("restore_contact.unzip", 0, percentBeg, percentEnd);
                if (cancelled) {
                    return null;
                }
            }

            if (needRestoreSms) {
                percentBeg = percentEnd;
                percentEnd = percentBeg + 50 / parseCount;
                parseXml("restore_sms.unzip", 1, percentBeg, percentEnd);
                if (cancelled) {
                    return null;
                }
            }

            if (needRestoreCallLog) {
                // Call log is pinned to end at 100, so integer division cannot leave the bar
                // short; with parseCount 3 it starts at 100 - 16 = 84.
                percentBeg = 100 - 50 / parseCount;
                percentEnd = 100;
                parseXml("restore_calllog.unzip", 2, percentBeg, percentEnd);
                if (cancelled) {
                    return null;
                }
            }
            Logger.debug("restore finished!");
            // Success is message 27 with arg1 1, which also starts the result notification.
            showRestoreResult(true, handler.obtainMessage(27, 1, 0, errorPayload), false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // Parser setup, file and XML errors all report as the general failure 26.
            showRestoreResult(false, handler.obtainMessage(26, errorPayload), false);
        } catch (IOException e) {
            e.printStackTrace();
            showRestoreResult(false, handler.obtainMessage(26, errorPayload), false);
        } catch (SAXException e) {
            e.printStackTrace();
            showRestoreResult(false, handler.obtainMessage(26, errorPayload), false);
        } finally {
            // Runs on every exit, early returns included, so all three stages of each type are
            // removed.
            deleteTempFiles();
        }
        return null;
    }

    /**
     * Parses one unzipped file with a fresh SAX parser. Type 0, 1 and 2 pick the contact, SMS and
     * call-log handler, each reporting through a ParseProgressListener over beginPercent to
     * endPercent.
     */
    private void parseXml(final String fileName, final int type, final int beginPercent,
                          final int endPercent) throws IOException, ParserConfigurationException, SAXException {
        Logger.debug("parse xml, type " + type);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        File xml = context.getFileStreamPath(fileName);
        FileInputStream fis = new FileInputStream(xml);
        if (type == 0) {
            xmlHandler = new ContactRestoreXmlHandler(context, new ParseProgressListener(this, handler, beginPercent, endPercent));

        } else if (type == 1) {
            xmlHandler = new SmsRestoreHandler(context, new ParseProgressListener(this, handler, beginPercent, endPercent));

        } else if (type == 2) {
            xmlHandler = new CallLogRestoreHandler(context, new ParseProgressListener(this, handler, beginPercent, endPercent));
        }
        xmlHandler.setErrorPayload(errorPayload);
        sp.parse(fis, xmlHandler);
    }

    /**
     * Decrypts from into to with BaiduJni using fixed key and IV byte arrays, then gunzips to into
     * to2, all within the private files directory.
     */
    private void decryptAndUnzip(final String from, final String to, final String to2) {
        File decryptedFile = context.getFileStreamPath(to);
        File encryptedFile = context.getFileStreamPath(from);
        BaiduJni baiduJni = new BaiduJni();
        baiduJni.decryptFile(encryptedFile.getAbsolutePath(),
                decryptedFile.getAbsolutePath(), "YOUR_FILE_KEY".getBytes(),
                "YOUR_FILE_IV".getBytes());
        ZipUtil.ungzipFile(context.getFileStreamPath(to2),
                decryptedFile, false);
    }

    /**
     * Returns quietly if the task was cancelled. Otherwise it clears both BackupFlags, forwards
     * msg to the handler and sets the notification title and detail.
     */
    private void showRestoreResult(final boolean success, final Message msg, final boolean forceNotify) {
        Logger.debug("****************************************************************showDownloadNotify");

        if (cancelled) {
            return;
        }

        // Clearing isBackingUp as well undoes the flag doInBackground sets when notifications are
        // disabled.
        BackupFlags.isBackingUp = false;
        BackupFlags.isRestoring = false;
        int arg1 = msg.arg1;
        int arg2 = msg.arg2;
        int what = (msg != null) ? msg.what : 0;

        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }

        // notify the result to user
        if (success) {
            notifyTitle = context.getString(R.string.data_restore_suc,
                    CommonUtils.formatTraffic(context, totalSize));
        } else {
            notifyTitle = context.getString(R.string.data_restore_failed);
            if (msg != null) {
                // Only codes 26 and 40 set a detail text; other codes leave notifyDetail as it
                // was.
                switch (what) {
                    case 26:
                        notifyDetail = context.getString(
                                R.string.network_failed_notification_detail);
                        break;
                    case 40:
                        notifyDetail = context.getString(
                                R.string.token_failed_notification_detail);
                        break;
                    default:
                        break;
                }
            }
        }
        // The notification thread is skipped only for message 27 with both args 0, the
        // nothing-to-restore case; success and every failure message start it.
        if (msg == null || what != 27
                || !(arg1 == 0 && arg2 == 0)) {
            new RestoreNotifyThread(this, success, false).start();
        }
    }
}
