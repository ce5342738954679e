/*
 * Backs up the phone's contacts, SMS messages and call log to a remote folder. runBackup runs on
 * the background thread and drives everything. Each chosen category is written as an XML file in
 * app-private storage, then gzipped and encrypted by compressAndEncrypt. The encrypted files go up
 * under temporary names, with a marker file around the upload. The static lock and runningTasks
 * counter make concurrent tasks wait in turn. onPostExecute or onCancelled release that slot,
 * delete the local files and report the integer result code through the handler and a
 * notification.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com.baidu.common.BaiduJni;
import com.baidu.security.R;
import com.baidu.security.cloud.filter.AccessToken;
import com.baidu.security.cloud.filter.AccessTokenClient;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.prefs.AppPrefs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public final class ContactBackupTask extends CancellableTask {

    /**
     * Used to resolve app-private file paths, read string resources and build the providers and
     * helpers that query local data.
     */
    Context context;

    /**
     * Receives progress messages (what = 34) and the final result message; it can be replaced
     * through setHandler while the task runs.
     */
    private Handler handler;

    private AppPrefs accountStore;

    /**
     * Records which categories produced a local XML file: 1 for contacts, 2 for SMS, 3 for call
     * log, added when each writer is opened.
     */
    private List<Integer> backupTypes = new ArrayList<Integer>();

    /**
     * Default time zone's raw offset in hours, computed in runBackup and written into every sms
     * and calllog element; for example 19800000 ms gives 5.5.
     */
    private float timezoneOffset;

    private String accessToken;

    /**
     * When true (the default), runBackup leaves BackupFlags.isBackingUp untouched;
     * disableAutoBackup clears it so a run marks itself as a manual backup.
     */
    private boolean autoBackup = true;

    /**
     * Set only by cancelBackup and polled between every stage and inside every cursor loop, so
     * cancellation takes effect at the next check rather than immediately.
     */
    private boolean backupCancelled = false;

    /**
     * Passed as the obj of each result message; nothing in this class assigns it, so it stays
     * null.
     */
    private String cancelArg = null;

    /**
     * Running sum of encrypted file lengths. It is the denominator for upload progress and the
     * size shown in the success notification. runBackup never resets it.
     */
    long totalLength = 0;

    /**
     * Remote storage helper; runBackup replaces the constructor's instance after the token check,
     * and cancelBackup marks whichever instance is current.
     */
    private CloudRequestHelper cloudStorage = null;

    private boolean pendingFlag = false;

    /**
     * Becomes true only once the remote unfinished marker has been handled after all uploads; from
     * then on cancelBackup does nothing and a later exception still reports success (24).
     */
    public boolean backupDone = false;

    /**
     * Count of tasks that have passed the wait in runBackup and not yet finished; shared across
     * all instances and guarded by lock.
     */
    private static int runningTasks = 0;

    private static Object lock = new Object();

    /**
     * Remote paths of existing final and temporary backup files, filled while scanning the folder
     * listing; the final paths are overwritten when a temp file is promoted.
     */
    private String contactFile;

    private String smsFile;

    private String callLogFile;

    private String contactTempFile;

    private String smsTempFile;

    private String callLogTempFile;

    /**
     * Created lazily by writeContactEntry; maps each contact's content MD5 to the raw contact ids
     * that produced it, joined with underscores.
     */
    private HashMap<String, String> md5Counts;

    /**
     * Title and detail text chosen by showResultNotify before it starts NotifyThread with this
     * task.
     */
    String notifyTitle;

    String notifyMessage;

    /**
     * Parent object handed to every per-field holder below; the holders for the current contact
     * live in these fields until writeContactEntry writes and resets them.
     */
    RestoreHolder contactData = new RestoreHolder();

    VCardName nameData = new VCardName(contactData);

    VCardPhoto extraData = new VCardPhoto(contactData);

    /**
     * The list names do not match their element types: phones holds VCardOrganization, emails
     * holds CallRecord, imEntries holds SmsRecord, websites holds VCardNickname, organizations
     * holds VCardAddress and addresses holds VCardEvent.
     */
    List<VCardOrganization> phones = new ArrayList<VCardOrganization>();

    List<CallRecord> emails = new ArrayList<CallRecord>();

    List<SmsRecord> imEntries = new ArrayList<SmsRecord>();

    VCardPhone nicknameData = new VCardPhone(contactData);

    List<VCardNickname> websites = new ArrayList<VCardNickname>();

    VCardEmail noteData = new VCardEmail(contactData);

    List<VCardAddress> organizations = new ArrayList<VCardAddress>();

    List<VCardEvent> addresses = new ArrayList<VCardEvent>();

    /**
     * Contact output file and its writer, kept across writeContacts calls so that each batch of
     * 500 raw contacts appends to the same open stream; the writer is closed only on the last
     * batch.
     */
    private File backupFile = null;

    private BufferedWriter backupWriter = null;

    boolean notifyFlag = false;

    /**
     * Only stores the context and handler and creates the preference store and a cloud helper; no
     * work starts until the task is executed.
     */
    public ContactBackupTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        accountStore = new AppPrefs(context);
        cloudStorage = new CloudRequestHelper(new com.baidu.pcs.PcsClient(), context);
    }

    /**
     * 写入联系人到backup文件
     */
    private int writeContacts(Cursor cursor, String tmpFileName, int rawContactIdCount, boolean flag2)
            throws Exception {
        // Rows arrive grouped by raw contact id, and fields are gathered into the shared holder
        // fields until the id changes. At that point the previous contact is flushed by
        // writeContactEntry. buffer collects the trimmed field values whose MD5 becomes the
        // contact's md5 attribute. lastRawContactId starts at 0 on every call, so a contact is
        // always written by the batch that read its rows.
        int rawContactId = 0;
        int lastRawContactId = 0;
        int contactCount = 0;
        StringBuffer buffer = new StringBuffer();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // On cancellation the cursor is closed and 0 returned, leaving backupWriter
                    // open and the file without closing tags; runBackup then sees the flag and
                    // returns 36.
                    if (backupCancelled) {
                        cursor.close();
                        return 0;
                    }

                    // The file and its header are created only on the first batch; later batches
                    // find backupFile set and append to the same writer. The XML header records
                    // the total raw contact count, not the number actually written.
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
                        // The writer appends, so stale content from an earlier run would remain;
                        // runBackup calls deleteTempFiles before any backup starts for that
                        // reason.
                        backupFile = context.getFileStreamPath(tmpFileName);
                        backupTypes.add(1);
                        backupWriter =
                                new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                                        backupFile, true)));
                        backupWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
                        backupWriter.write("<Data-Backup contactnum=\"" + rawContactIdCount + "\">\r\n");
                        backupWriter.write("<Contact-Backup>\r\n");
                    }

                    rawContactId = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
                    Logger.debug("rawContactId=" + rawContactId);
                    // A change of id means every row of the previous contact has been read. For
                    // example, rows with ids 7,7,9 flush contact 7 when the first 9 row appears;
                    // id 0 is the initial value and is never flushed.
                    if (rawContactId != lastRawContactId) {
                        if (lastRawContactId != 0) {
                            writeContactEntry(backupWriter, lastRawContactId, buffer);
                            contactCount++;
                        }
                        buffer = new StringBuffer();
                        lastRawContactId = rawContactId;
                    }
                    String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));

                    // Structured name columns: data1 display name, data2 given, data3 family,
                    // data4 prefix, data5 middle, data6 suffix; only the display name feeds the
                    // MD5 buffer.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        nameData.prefix = cursor.getString(cursor.getColumnIndex("data4"));
                        nameData.givenName = cursor.getString(cursor.getColumnIndex("data2"));
                        nameData.middleName = cursor.getString(cursor.getColumnIndex("data5"));
                        nameData.familyName = cursor.getString(cursor.getColumnIndex("data3"));
                        nameData.suffix = cursor.getString(cursor.getColumnIndex("data6"));
                        nameData.displayName = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(nameData.displayName)) {
                            buffer.append(nameData.displayName.trim());
                        }
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Each phone row becomes its own holder: type goes into id, the custom
                        // label into company only when the type is custom, and the number into
                        // title.
                        VCardOrganization holder = new VCardOrganization(contactData);
                        holder.id = cursor.getInt(cursor.getColumnIndex("data2"));
                        if (holder.id == Phone.TYPE_CUSTOM) {
                            holder.company = cursor.getString(cursor.getColumnIndex("data3"));
                        }
                        holder.title = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(holder.title)) {
                            buffer.append(holder.title.trim());
                        }
                        phones.add(holder);
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Email rows follow the same pattern: type in id, custom label in number,
                        // address in name.
                        CallRecord holder = new CallRecord(contactData);
                        holder.id = cursor.getInt(cursor.getColumnIndex("data2"));
                        if (holder.id == Email.TYPE_CUSTOM) {
                            holder.number = cursor.getString(cursor.getColumnIndex("data3"));
                        }
                        holder.name = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(holder.name)) {
                            buffer.append(holder.name.trim());
                        }
                        emails.add(holder);
                    } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // For IM rows the protocol (data5) is stored as the type, and the custom
                        // protocol name (data6) only when the protocol is custom; data1 is the
                        // handle.
                        SmsRecord holder = new SmsRecord(contactData);
                        holder.id = cursor.getInt(cursor.getColumnIndex("data5"));
                        if (holder.id == Im.PROTOCOL_CUSTOM) {
                            holder.number = cursor.getString(cursor.getColumnIndex("data6"));
                        }
                        holder.body = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(holder.body)) {
                            buffer.append(holder.body.trim());
                        }
                        imEntries.add(holder);
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Nickname and note are single-valued: a later row of the same kind for
                        // one contact overwrites the earlier value.
                        nicknameData.number = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(nicknameData.number)) {
                            buffer.append(nicknameData.number.trim());
                        }
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        VCardNickname holder = new VCardNickname(contactData);
                        holder.nickname = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(holder.nickname)) {
                            buffer.append(holder.nickname.trim());
                        }
                        websites.add(holder);
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        noteData.address = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(noteData.address)) {
                            buffer.append(noteData.address.trim());
                        }
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Organization rows store company (data1) in city and title (data4) in
                        // region, joined for the element text; company "Shop" with title "Manager"
                        // gives "Shop,Manager", and either one alone is used as is.
                        VCardAddress holder = new VCardAddress(contactData);
                        holder.type = cursor.getInt(cursor.getColumnIndex("data2"));
                        if (holder.type == Organization.TYPE_CUSTOM) {
                            holder.street = cursor.getString(cursor.getColumnIndex("data3"));
                        }
                        holder.city = cursor.getString(cursor.getColumnIndex("data1"));
                        holder.region = cursor.getString(cursor.getColumnIndex("data4"));
                        if (!TextUtils.isEmpty(holder.city) && !TextUtils.isEmpty(holder.region)) {
                            holder.postalCode = holder.city.trim() + "," + holder.region.trim();
                        } else if (!TextUtils.isEmpty(holder.city)) {
                            holder.postalCode = holder.city.trim();
                        } else if (!TextUtils.isEmpty(holder.region)) {
                            holder.postalCode = holder.region.trim();
                        } else {
                            holder.postalCode = "";
                        }
                        if (!TextUtils.isEmpty(holder.postalCode)) {
                            buffer.append(holder.postalCode.trim());
                        }
                        organizations.add(holder);
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Postal rows store street, city, region and postcode (data4, data7,
                        // data8, data9) in label, type, extra and extra2.
                        VCardEvent holder = new VCardEvent(contactData);
                        holder.id = cursor.getInt(cursor.getColumnIndex("data2"));
                        if (holder.id == StructuredPostal.TYPE_CUSTOM) {
                            holder.date = cursor.getString(cursor.getColumnIndex("data3"));
                        }
                        holder.label = cursor.getString(cursor.getColumnIndex("data4"));
                        holder.type = cursor.getString(cursor.getColumnIndex("data7"));
                        holder.extra = cursor.getString(cursor.getColumnIndex("data8"));
                        holder.extra2 = cursor.getString(cursor.getColumnIndex("data9"));
                        // Each non-empty part is followed by a comma and the last comma is cut
                        // off. Street "1 Main St" and city "Springfield" give "1 Main
                        // St,Springfield". A row with none of the four parts is not added at all.
                        StringBuffer sb = new StringBuffer();
                        if (!TextUtils.isEmpty(holder.label)) {
                            sb.append(holder.label.trim());
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(holder.type)) {
                            sb.append(holder.type.trim());
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(holder.extra)) {
                            sb.append(holder.extra.trim());
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(holder.extra2)) {
                            sb.append(holder.extra2.trim());
                            sb.append(",");
                        }
                        if (sb.length() != 0) {
                            holder.extra3 = sb.substring(0, sb.length() - 1);
                            if (!TextUtils.isEmpty(holder.extra3)) {
                                buffer.append(holder.extra3.trim());
                            }
                            addresses.add(holder);
                        }
                    }
                }

                // Flushes the contact whose rows ended the cursor, since no later id change will
                // trigger it; contactCount therefore includes this last contact.
                writeContactEntry(backupWriter, rawContactId, buffer);
                contactCount++;
            }
        } catch (Exception e) {
            throw e;
        }

        // Only the final batch closes the document and the writer; earlier batches leave the
        // stream open for the next call.
        if (flag2) {
            backupWriter.write("</Contact-Backup>\r\n");
            backupWriter.write("</Data-Backup>\r\n");
            try {
                backupWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            backupWriter = null;
        }

        return contactCount;
    }

    /**
     * 备份联系人到backup文件
     */
    private int backupContacts(String tmpFileName) {
        // Splits the raw contacts into windows of 500 and passes a start and length to
        // queryDataForIds, with only the last window closing the file. For 1200 contacts the
        // windows are (0,500), (500,500) and then (1000,200). For exactly 500 there is a single
        // final window (0,500). Any failure is rethrown as a RuntimeException, which runBackup's
        // catch turns into a failure result.
        int contactCount = 0;
        try {
            ContactsManager manager = new ContactsManager(context);
            int rawContactIdCount = manager.getRawContactCount();

            if (rawContactIdCount == 0) {
                return contactCount;
            }

            if (backupCancelled) {
                return contactCount;
            }

            Logger.logToFile("StartBackup", Long.valueOf(System.currentTimeMillis()).toString());
            int rawContactId = 0;
            Cursor cursor = null;
            while (rawContactId + 500 < rawContactIdCount) {

                cursor = manager.queryDataForIds(rawContactId, 500);
                if (cursor != null) {
                    contactCount += writeContacts(cursor, tmpFileName, rawContactIdCount, false);
                    rawContactId = rawContactId + 500;
                    // Progress is reported after each window using the window end; see
                    // sendProgress for how it is scaled into the first 30 percent.
                    sendProgress(rawContactId, rawContactIdCount);
                } else {
                    // A missing cursor in the middle of the run aborts the whole contact backup
                    // instead of silently skipping 500 contacts.
                    throw new IOException("contact query returned no cursor");
                }
            }

            cursor = manager.queryDataForIds(rawContactId, rawContactIdCount - rawContactId);
            if (cursor != null) {
                contactCount += writeContacts(cursor, tmpFileName, rawContactIdCount, true);
                sendProgress(rawContactIdCount, rawContactIdCount);
            }

            Logger.logToFile("EndBackup", Long.valueOf(System.currentTimeMillis()).toString());
            Logger.logToFile("UploadContacts", Integer.valueOf(contactCount).toString());

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return contactCount;
    }

    /**
     * 压缩并加密备份文件，返回加密文件的长度
     */
    private long compressAndEncrypt(String src, String dst, String dstEncrypt) {
        // Gzips the plain XML into dst, encrypts that into dstEncrypt through the native helper
        // with fixed key and IV bytes, and returns the encrypted file's size. It returns 0 when
        // the encrypted file does not exist, and runBackup adds that value to totalLength.
        BaiduJni jni = new BaiduJni();

        File fileName = context.getFileStreamPath(src);
        File dstFile = context.getFileStreamPath(dst);
        ZipUtil.gzipFile(dstFile, fileName, false);

        File encryptedFile = context.getFileStreamPath(dstEncrypt);
        jni.encryptFile(dstFile.getAbsolutePath(), encryptedFile.getAbsolutePath(),
                "YOUR_FILE_KEY".getBytes(), "YOUR_FILE_IV".getBytes());
        long length = 0;
        if (null != encryptedFile && encryptedFile.exists()) {
            length = encryptedFile.length();
        }
        return length;
    }

    /**
     * Returns an integer result code: 24 success, 21 general or network failure, 39 token failure
     * (also used for remote code 110), 36 cancelled. params[0], [1] and [2] select contacts, SMS
     * and call log. Local files are built first, then the remote folder is reconciled, then files
     * are uploaded under temporary names between creation and removal of a backup.unfinished
     * marker. Temporary names are promoted to final names only after the marker is gone.
     */
    private Integer runBackup(Boolean... params) {
        backupDone = false;
        BackupFlags.isRestoring = true;
        // Only a manual run, one where disableAutoBackup was called, sets isBackingUp;
        // showResultNotify clears these flags at the end.
        if (autoBackup)
            ;
        else
            BackupFlags.isBackingUp = true;

        int smsCount = 0;
        String startBackup = context.getString(R.string.start_backup);
        NotificationHelper.showBackupStatus(context, startBackup, "");
        new DelayedNotifyThread(this).start();

        // Waits until no other task holds the slot or this one is cancelled. The counter is
        // incremented even when the wait ends by cancellation, so onPostExecute or onCancelled
        // must always decrement it.
        synchronized (lock) {
            while (runningTasks != 0 && !backupCancelled)
                try {
                    lock.wait();
                } catch (InterruptedException e) {

                }
            runningTasks++;
        }

        if (backupCancelled) {
            return 36;
        }

        // 1814400000 ms is 21 days; after that long since login the refresh token is exchanged for
        // new tokens, and the stored tokens are left unchanged if the exchange returns null.
        long accountLoginTime = accountStore.getLoginTime();
        if (System.currentTimeMillis() - accountLoginTime > 1814400000l) {
            Logger.debug("UploadDataTask refresh access_token");
            AccessTokenClient client = new AccessTokenClient(context);
            AccessToken access_token_info = client.getAccessToken(accountStore
                .getAccountRefreshToken(), accountStore.getBaiduAccountId());
            if (access_token_info != null) {
                accountStore.setAccountAccessToken(access_token_info.accessToken);
                accountStore.setAccountRefreshToken(access_token_info.refreshToken);
            }
        }

        accessToken = accountStore.getAccountAccessToken();

        // With no access token nothing can be uploaded, so the run stops with the token failure
        // code 39.
        if (TextUtils.isEmpty(accessToken)) {
            return 39;
        }
        Logger.debug("uploadTask : token obtained");
        cloudStorage = new CloudRequestHelper(new com.baidu.pcs.PcsClient(), context);

        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        // Divides the raw offset in milliseconds by 1000 and 3600 to get hours; an offset of
        // 28800000 gives 8.0.
        timezoneOffset = (float) offset / 1000 / 3600; // 计算时区

        int contactCount = 0;
        int calllogCount = 0;
        long contactEncryptLength = 0;
        long smsEncryptLength = 0;
        long calllogEncryptLength = 0;

        boolean fileNeedUpload = false;
        if (backupCancelled) {
            return 36;
        }

        Logger.debug("start delete temp backup files");
        // Removes the nine local work files first, because every writer opens its file in append
        // mode.
        deleteTempFiles();
        Logger.debug("end delete temp backup files");

        // One timestamp is shared by all three uploads so their remote names pair up, as in
        // backup_sms_encrypt.temp_80_<timeStamp>.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        try {
            if (backupCancelled) {
                return 36;
            }

            // A category is only compressed, encrypted and counted for upload when it wrote at
            // least one record.
            if (params[0]) {
                contactCount = backupContacts("backup_contact");
                if (contactCount != 0) {
                    contactEncryptLength =
                            compressAndEncrypt("backup_contact",
                                    "backup_contact_gzip", "backup_contact_encrypt");
                    totalLength += contactEncryptLength;
                    fileNeedUpload = true;
                }
            }

            if (backupCancelled) {
                return 36;
            }

            if (params[1]) {
                smsCount = backupSms("backup_sms");
                if (smsCount != 0) {
                    smsEncryptLength =
                            compressAndEncrypt("backup_sms", "backup_sms_gzip",
                                    "backup_sms_encrypt");
                    totalLength += smsEncryptLength;
                    fileNeedUpload = true;
                }
            }

            if (backupCancelled) {
                return 36;
            }

            if (params[2]) {
                calllogCount = backupCallLogs("backup_calllog");
                if (calllogCount != 0) {
                    calllogEncryptLength =
                            compressAndEncrypt("backup_calllog", "backup_calllog_gzip",
                                    "backup_calllog_encrypt");
                    totalLength += calllogEncryptLength;
                    fileNeedUpload = true;
                }
            }

            if (backupCancelled) {
                return 36;
            }

            // Nothing to upload, or encrypted files of zero total size, is reported as failure 21
            // rather than success.
            if (!fileNeedUpload) {
                return 21;
            }

            if (totalLength == 0) {
                Logger.debug("encrypt file total length is 0!");
                return 21;
            }

            if (backupCancelled) {
                return 36;
            }

            com.baidu.pcs.SearchResult listResult = cloudStorage.listFolder("/apps/Baidu_security/");
            int listServerCode = listResult.status.code;
            Logger.debug("listServerCode = " + listServerCode);
            // A listing code of 0 or 31066 lets the run continue; 110 maps to the token code 39,
            // and any other code gives 21. Only code 0 has its results scanned below.
            if (listServerCode != 0
                    && listServerCode != 31066) {
                if (listServerCode == 110) {
                    return 39;
                } else {
                    return 21;
                }
            }

            if (backupCancelled) {
                return 36;
            }

            boolean unfinishedFileExist = false;
            boolean contactEncryptTmpFileExist = false;
            boolean contactEncryptFileExist = false;
            boolean smsEncryptTmpFileExist = false;
            boolean smsEncryptFileExist = false;
            boolean calllogEncryptTmpFileExist = false;
            boolean calllogEncryptFileExist = false;

            // Classifies each remote entry as the unfinished marker, a temporary file (".temp" or
            // ".temp_" name) or a final file (exact name or "_" suffix) for each category. The
            // last match of each kind wins.
            if (listServerCode == 0) {
                for (Object item : listResult.results) {
                    String path = ((com.baidu.pcs.FileInfo) item).path;
                    if (path.equals("/apps/Baidu_security/backup.unfinished")) {
                        unfinishedFileExist = true;
                    } else if (path.startsWith("/apps/Baidu_security/backup_contact_encrypt.temp_") ||
                            path.equals("/apps/Baidu_security/backup_contact_encrypt.temp")) {
                        contactEncryptTmpFileExist = true;
                        contactTempFile = path;
                    } else if (path.startsWith("/apps/Baidu_security/backup_contact_encrypt_") ||
                            path.equals("/apps/Baidu_security/backup_contact_encrypt")) {
                        contactEncryptFileExist = true;
                        contactFile = path;
                    } else if (path.startsWith("/apps/Baidu_security/backup_sms_encrypt.temp_") ||
                            path.equals("/apps/Baidu_security/backup_sms_encrypt.temp")) {
                        smsEncryptTmpFileExist = true;
                        smsTempFile = path;
                    } else if (path.startsWith("/apps/Baidu_security/backup_sms_encrypt_") ||
                            path.equals("/apps/Baidu_security/backup_sms_encrypt")) {
                        smsEncryptFileExist = true;
                        smsFile = path;
                    } else if (path.startsWith("/apps/Baidu_security/backup_calllog_encrypt.temp_") ||
                            path.equals("/apps/Baidu_security/backup_calllog_encrypt.temp")) {
                        calllogEncryptTmpFileExist = true;
                        callLogTempFile = path;
                    } else if (path.startsWith("/apps/Baidu_security/backup_calllog_encrypt_") ||
                            path.equals("/apps/Baidu_security/backup_calllog_encrypt")) {
                        calllogEncryptFileExist = true;
                        callLogFile = path;
                    }
                }
            }

            if (backupCancelled) {
                return 36;
            }

            // A marker left behind means an earlier upload did not complete. Its temporary files
            // are passed to renameFiles, which the log lines call deleting, and then the marker
            // itself, with no promotion.
            if (unfinishedFileExist) {
                Logger.debug("found unfinished file, will delete all temp files");

                // delete non-finished tmp file
                List<String> deleteFileList = new ArrayList<String>();
                if (contactEncryptTmpFileExist)
                    deleteFileList.add(contactTempFile);

                if (smsEncryptTmpFileExist)
                    deleteFileList.add(smsTempFile);

                if (calllogEncryptTmpFileExist)
                    deleteFileList.add(callLogTempFile);

                if (deleteFileList.size() != 0) {
                    // Any non-zero code aborts before the marker is touched, so the next run will
                    // find the same marker again.
                    int result = cloudStorage.renameFiles(deleteFileList).code;
                    if (result != 0) {
                        if (result == 110) {
                            return 39;
                        } else {
                            return 21;
                        }
                    } else {
                        Logger.debug("delete temp file succeeded!");
                    }
                }

                // delete unfinished file
                if (backupCancelled) {
                    return 36;
                }
                Logger.debug("will delete unfinished file");
                List<String> deleteUnfinishedFileList = new ArrayList<String>();
                deleteUnfinishedFileList.add("/apps/Baidu_security/backup.unfinished");
                int result = cloudStorage.renameFiles(deleteUnfinishedFileList).code;
                if (result != 0) {
                    if (result == 110) {
                        return 39;
                    } else {
                        return 21;
                    }
                } else {
                    Logger.debug("delete backup unfinished file succeeded!");
                }
            } else {
                // With no marker, leftover temporary files are complete uploads. The old final
                // file of each such category goes into a removal list, and the temporary file is
                // scheduled to take the final name.
                List<String> deleteFileList = new ArrayList<String>();
                List<com.baidu.pcs.KeyValue> renameFileList = new ArrayList<com.baidu.pcs.KeyValue>();
                if (contactEncryptTmpFileExist) {
                    if (contactEncryptFileExist) {
                        deleteFileList.add(contactFile);
                    }
                    com.baidu.pcs.KeyValue keyVal = new com.baidu.pcs.KeyValue();
                    keyVal.key = contactTempFile;
                    // The name is rebuilt from the underscore-separated pieces of the path.
                    // "/apps/Baidu_security/backup_contact_encrypt.temp_120_555" splits into six
                    // pieces, giving "backup_contact_encrypt_120_555". A plain ".temp" name gives
                    // four pieces and falls back to "backup_contact_encrypt".
                    String[] paths = contactTempFile.split("_");
                    keyVal.value = paths.length > 5
                            ? "backup_contact_encrypt_" + paths[4] + "_" + paths[5]
                            : "backup_contact_encrypt";
                    renameFileList.add(keyVal);
                    contactFile = "/apps/Baidu_security/" + keyVal.value;
                }
                if (smsEncryptTmpFileExist) {
                    if (smsEncryptFileExist) {
                        deleteFileList.add(smsFile);
                    }
                    com.baidu.pcs.KeyValue keyVal = new com.baidu.pcs.KeyValue();
                    keyVal.key = smsTempFile;
                    String[] paths = smsTempFile.split("_");
                    keyVal.value = paths.length > 5
                            ? "backup_sms_encrypt_" + paths[4] + "_" + paths[5]
                            : "backup_sms_encrypt";
                    renameFileList.add(keyVal);
                    smsFile = "/apps/Baidu_security/" + keyVal.value;
                }
                if (calllogEncryptTmpFileExist) {
                    if (calllogEncryptFileExist) {
                        deleteFileList.add(callLogFile);
                    }
                    com.baidu.pcs.KeyValue keyVal = new com.baidu.pcs.KeyValue();
                    keyVal.key = callLogTempFile;
                    String[] paths = callLogTempFile.split("_");
                    keyVal.value = paths.length > 5
                            ? "backup_calllog_encrypt_" + paths[4] + "_" + paths[5]
                            : "backup_calllog_encrypt";
                    renameFileList.add(keyVal);
                    callLogFile = "/apps/Baidu_security/" + keyVal.value;
                }
                if (deleteFileList.size() > 0) {
                    Logger.debug("will delete useless backup file!");
                    int result = cloudStorage.renameFiles(deleteFileList).code;
                    if (result != 0) {
                        if (result == 110) {
                            return 39;
                        } else {
                            return 21;
                        }
                    } else {
                        Logger.debug("delete useless backup file succeeded!");
                    }
                }

                if (backupCancelled) {
                    return 36;
                }

                if (renameFileList.size() > 0) {
                    Logger.debug("will rename backup temp file!");
                    // The key/value list is sent through deleteFiles; the log lines describe this
                    // step as renaming the temporary files to their final names.
                    int result = cloudStorage.deleteFiles(renameFileList).status.code;
                     if (result != 0) {
                         Logger.debug("errorcode:" + result);
                         if (result == 110) {
                             return 39;
                         } else {
                             return 21;
                         }
                     } else {
                         Logger.debug("rename backup temp file succeeded!");
                     }
                }

                // A promoted temp file is now the final file, so these flags make the post-upload
                // step remove it when a newer upload replaces it.
                if (calllogEncryptTmpFileExist) {
                    calllogEncryptFileExist = true;
                }

                if (smsEncryptTmpFileExist) {
                    smsEncryptFileExist = true;
                }

                if (contactEncryptTmpFileExist) {
                    contactEncryptFileExist = true;
                }
            }

            if (backupCancelled) {
                return 36;
            }
            Logger.debug("prepare to upload!");
            // create an unfinished marker file before uploading
             long uploadTime = 0;
             Logger.debug("will create unfinished file");
             // The log lines treat this call on the marker path as creating the unfinished marker;
             // any non-zero code stops the run before anything is uploaded.
             int uploadFinishFileResult =
             cloudStorage.getMetadata("/apps/Baidu_security/backup.unfinished").result.code;
             if (uploadFinishFileResult == 0) {
             Logger.debug("create unfinished file succeeded!");
             } else {
             if (uploadFinishFileResult == 110) {
             return 39;
             } else {
             return 21;
             }
             }
             if (backupCancelled) {
             return 36;
             }

            // upload backup contact
            boolean uploadContactSuccess = false;
            if (params[0]) {
                if (contactCount != 0) {
                    Logger.debug("will upload backup contacts file");
                    com.baidu.pcs.FileMetaResult file = null;
                    // Sends the local encrypted file to a temporary remote name that carries the
                    // record count and timestamp. The ProgressReporter gets the bytes already sent
                    // as its starting offset: 0 here, contactEncryptLength for SMS and the sum of
                    // both for the call log. With lengths 100, 50 and 30, for example, SMS starts
                    // at 100 of 180 and the call log at 150.
                    file = cloudStorage.downloadFile("backup_contact_encrypt",
                            "/apps/Baidu_security/backup_contact_encrypt.temp_" + contactCount + "_"
                                    + timeStamp, new ProgressReporter(this, handler,
                                    0L, totalLength));

                    int uploadContactResult = file.result.code;
                    if (uploadContactResult != 0) {
                        if (uploadContactResult == 110) {
                            return 39;
                        } else {
                            return 21;
                        }
                    } else {
                        uploadContactSuccess = true;
                        // uploadTime ends up as the modified time of the last successful upload
                        // and is later stored scaled by 1000 as the last backup time.
                        uploadTime = file.info.modifiedTime;
                        Logger.debug("upload backup contacts file succeeded!");
                    }
                }
            }

            if (backupCancelled) {
                return 36;
            }

            // upload backup sms
            boolean uploadSmsSuccess = false;
            if (params[1]) {
                if (smsCount != 0) {
                    Logger.debug("will upload backup sms file");
                    com.baidu.pcs.FileMetaResult file = null;
                    file = cloudStorage.downloadFile("backup_sms_encrypt",
                            "/apps/Baidu_security/backup_sms_encrypt.temp_" + smsCount + "_"
                                    + timeStamp, new ProgressReporter(this, handler,
                                    contactEncryptLength, totalLength));
                    int uploadContactResult = file.result.code;
                    if (uploadContactResult != 0) {
                        if (uploadContactResult == 110) {
                            return 39;
                        } else {
                            return 21;
                        }

                    } else {
                        uploadSmsSuccess = true;
                        uploadTime = file.info.modifiedTime;
                        Logger.debug("upload backup sms file succeeded!");
                    }
                }
            }

            if (backupCancelled) {
                return 36;
            }

            // upload backup calllog
            boolean uploadCallLogSuccess = false;
            if (params[2]) {
                if (calllogCount != 0) {
                    Logger.debug("will upload backup calllog file");
                    com.baidu.pcs.FileMetaResult file = null;
                    file = cloudStorage.downloadFile("backup_calllog_encrypt",
                            "/apps/Baidu_security/backup_calllog_encrypt.temp_" + calllogCount + "_"
                                    + timeStamp, new ProgressReporter(this, handler,
                                    contactEncryptLength + smsEncryptLength, totalLength));

                    int uploadContactResult = file.result.code;
                    if (uploadContactResult != 0) {
                        if (uploadContactResult == 110) {
                            return 39;
                        } else {
                            return 21;
                        }
                    } else {
                        uploadCallLogSuccess = true;
                        uploadTime = file.info.modifiedTime;
                        Logger.debug("upload backup calllog file succeeded!");
                    }
                }
            }

            if (backupCancelled) {
                return 36;
            }

            Logger.debug("upload finished, will delete backup unfinished file");
            List<String> deleteUnfinishedFileList = new ArrayList<String>();
            deleteUnfinishedFileList.add("/apps/Baidu_security/backup.unfinished");
            // Removing the marker is the commit point; only when it succeeds is the run marked
            // done, and from here on every outcome returns 24.
            int uploadDeleteFinishFileResult =
                    cloudStorage.renameFiles(deleteUnfinishedFileList).code;
            if (uploadDeleteFinishFileResult == 0) {
                Logger.debug("delete backup unfinished file succeeded!");
                backupDone = true;
                Logger.debug("backup succeeded, can't be cancelled now");
                if (uploadTime > 0) {
                    accountStore.setLastBackupTime(uploadTime * 1000);
                }

                List<String> deletoToBakFileList = new ArrayList<String>();
                List<com.baidu.pcs.KeyValue> renameBakFileList = new ArrayList<com.baidu.pcs.KeyValue>();
                // Each category uploaded in this run has its previous final file listed for
                // removal and its new temporary file scheduled to take the final name
                // backup_<kind>_encrypt_<count>_<timeStamp>.
                if (uploadContactSuccess) {
                    if (contactEncryptFileExist)
                        deletoToBakFileList.add(contactFile);

                    com.baidu.pcs.KeyValue keyVal = new com.baidu.pcs.KeyValue();
                    keyVal.key = "/apps/Baidu_security/backup_contact_encrypt.temp_" + contactCount
                            + "_" + timeStamp;
                    keyVal.value = "backup_contact_encrypt_" + contactCount + "_" + timeStamp;

                    renameBakFileList.add(keyVal);
                }

                if (uploadSmsSuccess) {
                    if (smsEncryptFileExist)
                        deletoToBakFileList.add(smsFile);

                    com.baidu.pcs.KeyValue keyVal = new com.baidu.pcs.KeyValue();
                    keyVal.key = "/apps/Baidu_security/backup_sms_encrypt.temp_" + smsCount + "_"
                            + timeStamp;
                    keyVal.value = "backup_sms_encrypt_" + smsCount + "_" + timeStamp;

                    renameBakFileList.add(keyVal);
                }

                if (uploadCallLogSuccess) {
                    if (calllogEncryptFileExist)
                        deletoToBakFileList.add(callLogFile);

                    com.baidu.pcs.KeyValue keyVal = new com.baidu.pcs.KeyValue();
                    keyVal.key = "/apps/Baidu_security/backup_calllog_encrypt.temp_" + calllogCount
                            + "_" + timeStamp;
                    keyVal.value = "backup_calllog_encrypt_" + calllogCount + "_" + timeStamp;

                    renameBakFileList.add(keyVal);
                }

                // Cleanup failures here still return 24 because the new data is already uploaded
                // and the marker is gone.
                if (deletoToBakFileList.size() > 0) {
                    Logger.debug("upload finished, will delete backup original files");
                    int uploadResult = cloudStorage.renameFiles(deletoToBakFileList).code;
                    if (uploadResult != 0) {
                        if (uploadResult == 110) {
                            return 24;
                        } else {
                            return 24;
                        }
                    } else {
                        Logger.debug("upload finished, delete backup original files succeeded!");
                    }
                }

                if (renameBakFileList.size() > 0) {
                    Logger.debug("upload finished, will rename backup temp file!");
                    int result = cloudStorage.deleteFiles(renameBakFileList).status.code;
                    if (result != 0) {
                        Logger.debug("error code is" + result);

                         if (result == 110) {
                         return 24;
                         }else{
                         return 24;
                         }

                    } else {
                        Logger.debug("upload finished, rename backup temp file succeeded!");
                    }
                }

                Logger.debug("all done!");
                return 24;
            } else {
                if (uploadDeleteFinishFileResult == 110) {
                    return 39;
                } else {
                    return 21;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception after the commit point still counts as success; before it, the run is
            // reported as failure 21.
            if (backupDone) {
                return 24;
            } else {
                return 21;
            }

        }

    }

    /**
     * Maps local backup progress into the first 30 percent of the bar: 500 of 1200 gives 41.67 *
     * 0.3 = 12.5, rounded to 13, sent as arg1 of message 34.
     */
    private void sendProgress(float progress, float total) {
        float tmpvalue = 100 * progress / total;
        tmpvalue = tmpvalue * 0.3f; // 备份进度在30%内
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(34, Math.round(tmpvalue), 0));
        }
    }

    /**
     * Chooses the notification title and, for failures 21 and 39, a detail message. It then
     * forwards msg to the handler, clears all three backup flags and starts NotifyThread. The
     * success title includes totalLength formatted as traffic.
     */
    private void showResultNotify(boolean succeed, Message msg, boolean isCancel) {
        Logger.debug("****************************************************************showUploadNotify");
        if (succeed) {
            if (BackupFlags.isCancelled) {
                context.getString(R.string.auto_data_backup_suc,
                        CommonUtils.formatTraffic(context, totalLength));
            } else {
                notifyTitle =
                        context.getString(R.string.data_backup_suc,
                                CommonUtils.formatTraffic(context, totalLength));
            }
        } else {
            if (isCancel) {
                notifyTitle = context.getString(R.string.data_backup_canceled);
            } else {
                notifyTitle = context.getString(R.string.data_backup_failed);
                if (msg != null) {
                    switch (msg.what) {
                        case 21:
                            notifyMessage =
                                    context.getString(R.string.network_failed_notification_detail);
                            break;
                        case 39:
                            notifyMessage =
                                    context.getString(R.string.token_failed_notification_detail);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (handler != null && msg != null)
            handler.sendMessage(msg);

        // The flags are reset here on every outcome, including cancellation from cancelBackup, so
        // a new backup or restore is not blocked.
        BackupFlags.isBackingUp = false;
        BackupFlags.isRestoring = false;
        BackupFlags.isCancelled = false;
        new NotifyThread(this, succeed, isCancel).start();
    }

    /**
     * Writes one contact element from the holder fields gathered by writeContacts, then resets
     * them for the next contact. The md5 attribute is the MD5 of the concatenated trimmed field
     * values, and md5Counts groups raw contact ids with equal content. For example, contacts 12
     * and 40 with identical fields map to "12_40". Id 0 is not recorded.
     */
    private boolean writeContactEntry(BufferedWriter writer, int rawContactId, StringBuffer buffer)
            throws IOException {
        String md5 = Md5Utils.md5OfString(buffer.toString());
        if (rawContactId > 0) {
            if (md5Counts == null) {
                md5Counts = new HashMap<String, String>();
            }

            String ids = md5Counts.get(md5);
            if (!TextUtils.isEmpty(ids)) {
                md5Counts.put(md5, ids + "_" + rawContactId);
            } else {
                md5Counts.put(md5, rawContactId + "");
            }
        }
        writer.write("<contact md5=\"" + md5 + "\">\r\n");
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append("<name");
        // Each name part becomes an attribute only when present; the display name is always
        // written as element text, empty when missing.
        if (!TextUtils.isEmpty(nameData.prefix)) {
            nameBuffer.append(" prefix=\"" + escapeXml(nameData.prefix) + "\"");
        }
        if (!TextUtils.isEmpty(nameData.givenName)) {
            nameBuffer.append(" given-name=\"" + escapeXml(nameData.givenName) + "\"");
        }
        if (!TextUtils.isEmpty(nameData.middleName)) {
            nameBuffer.append(" middle-name=\"" + escapeXml(nameData.middleName) + "\"");
        }
        if (!TextUtils.isEmpty(nameData.familyName)) {
            nameBuffer.append(" family-name=\"" + escapeXml(nameData.familyName) + "\"");
        }
        if (!TextUtils.isEmpty(nameData.suffix)) {
            nameBuffer.append(" suffix=\"" + escapeXml(nameData.suffix) + "\"");
        }
        nameBuffer.append(">\r\n");
        nameBuffer.append("<![CDATA[" + escapeXml(nameData.displayName) + "]]>\r\n");
        nameBuffer.append("</name>\r\n");
        writer.write(nameBuffer.toString());

        StringBuffer holderBuffer = new StringBuffer();
        VCardOrganization newHolder;
        for (int i = 0; i < phones.size(); i++) {
            newHolder = phones.get(i);
            // Phones whose number is null, empty or the literal text "null" are skipped; the other
            // lists are written without such a check.
            if (newHolder.title == null || newHolder.title.equals("null")
                    || TextUtils.isEmpty(newHolder.title)) {
                continue;
            }

            holderBuffer.append("<phone type=\"");
            holderBuffer.append(newHolder.id);
            holderBuffer.append("\"");
            if (!TextUtils.isEmpty(newHolder.company)) {
                holderBuffer.append(" customer=\"");
                holderBuffer.append(escapeXml(newHolder.company));
                holderBuffer.append("\"");
            }
            holderBuffer.append(">\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(newHolder.title) + "]]>\r\n");
            holderBuffer.append("</phone>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }
        CallRecord emailHolder;
        for (int i = 0; i < emails.size(); i++) {
            emailHolder = emails.get(i);
            holderBuffer.append("<email type=\"");
            holderBuffer.append(emailHolder.id);
            holderBuffer.append("\"");
            if (!TextUtils.isEmpty(emailHolder.number)) {
                holderBuffer.append(" customer=\"");
                holderBuffer.append(escapeXml(emailHolder.number));
                holderBuffer.append("\"");
            }
            holderBuffer.append(">\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(emailHolder.name) + "]]>\r\n");
            holderBuffer.append("</email>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }
        SmsRecord imHolder;
        for (int i = 0; i < imEntries.size(); i++) {
            imHolder = imEntries.get(i);
            holderBuffer.append("<im type=\"");
            holderBuffer.append(imHolder.id);
            holderBuffer.append("\"");
            if (!TextUtils.isEmpty(imHolder.number)) {
                holderBuffer.append(" customer=\"");
                holderBuffer.append(escapeXml(imHolder.number));
                holderBuffer.append("\"");
            }
            holderBuffer.append(">\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(imHolder.body) + "]]>\r\n");
            holderBuffer.append("</im>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }

        VCardEvent addrHolder;
        for (int i = 0; i < addresses.size(); i++) {
            addrHolder = addresses.get(i);
            // Attribute names follow the element's meaning: the holder's date is the custom label,
            // label the street, type the city, extra the state, extra2 the zip code and extra3 the
            // joined text.
            holderBuffer.append("<postal-address type=\"");
            holderBuffer.append(addrHolder.id);
            holderBuffer.append("\"");
            if (!TextUtils.isEmpty(addrHolder.date)) {
                holderBuffer.append(" customer=\"");
                holderBuffer.append(escapeXml(addrHolder.date));
                holderBuffer.append("\"");
            }

            if (!TextUtils.isEmpty(addrHolder.label)) {
                holderBuffer.append(" street=\"");
                holderBuffer.append(escapeXml(addrHolder.label));
                holderBuffer.append("\"");
            }

            if (!TextUtils.isEmpty(addrHolder.type)) {
                holderBuffer.append(" city=\"");
                holderBuffer.append(escapeXml(addrHolder.type));
                holderBuffer.append("\"");
            }

            if (!TextUtils.isEmpty(addrHolder.extra)) {
                holderBuffer.append(" state=\"");
                holderBuffer.append(escapeXml(addrHolder.extra));
                holderBuffer.append("\"");
            }

            if (!TextUtils.isEmpty(addrHolder.extra2)) {
                holderBuffer.append(" zip-code=\"");
                holderBuffer.append(escapeXml(addrHolder.extra2));
                holderBuffer.append("\"");
            }
            holderBuffer.append(">\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(addrHolder.extra3) + "]]>\r\n");
            holderBuffer.append("</postal-address>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }

        VCardAddress orgHolder;
        for (int i = 0; i < organizations.size(); i++) {
            orgHolder = organizations.get(i);
            // For organizations, street holds the custom label, city the company and region the
            // title, matching how writeContacts filled them.
            holderBuffer.append("<organization type=\"");
            holderBuffer.append(orgHolder.type);
            holderBuffer.append("\"");

            if (!TextUtils.isEmpty(orgHolder.street)) {
                holderBuffer.append(" customer=\"");
                holderBuffer.append(escapeXml(orgHolder.street));
                holderBuffer.append("\"");
            }

            if (!TextUtils.isEmpty(orgHolder.city)) {
                holderBuffer.append(" company=\"");
                holderBuffer.append(escapeXml(orgHolder.city));
                holderBuffer.append("\"");
            }

            if (!TextUtils.isEmpty(orgHolder.region)) {
                holderBuffer.append(" title=\"");
                holderBuffer.append(escapeXml(orgHolder.region));
                holderBuffer.append("\"");
            }

            holderBuffer.append(">\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(orgHolder.postalCode) + "]]>\r\n");
            holderBuffer.append("</organization>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();

        }

        if (!TextUtils.isEmpty(nicknameData.number)) {
            holderBuffer.append("<nickname>\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(nicknameData.number) + "]]>\r\n");
            holderBuffer.append("</nickname>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }

        VCardNickname nickHolder;
        for (int i = 0; i < websites.size(); i++) {
            nickHolder = websites.get(i);
            holderBuffer.append("<website>\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(nickHolder.nickname) + "]]>\r\n");
            holderBuffer.append("</website>\r\n");

            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }

        if (!TextUtils.isEmpty(noteData.address)) {
            holderBuffer.append("<note>\r\n");
            holderBuffer.append("<![CDATA[" + escapeXml(noteData.address) + "]]>\r\n");
            holderBuffer.append("</note>\r\n");
            writer.write(holderBuffer.toString());

            holderBuffer = new StringBuffer();
        }

        // Clearing the lists and replacing the single-value holders keeps fields from one contact
        // from leaking into the next; extraData is reset even though writeContacts never fills it.
        writer.write("</contact>\r\n");
        phones.clear();
        emails.clear();
        imEntries.clear();
        nicknameData = new VCardPhone(contactData);
        websites.clear();
        noteData = new VCardEmail(contactData);
        nameData = new VCardName(contactData);
        extraData = new VCardPhoto(contactData);
        organizations.clear();
        addresses.clear();

        return true;
    }

    /**
     * Returns "" for null or empty input and for text that is "null" after trimming. It escapes &,
     * <, >, ' and ", then replaces characters outside the XML character ranges with spaces, so a
     * tab (0x09) becomes " ". Valid surrogate pairs are skipped over and kept intact.
     */
    private String escapeXml(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String valid =
                data.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("'", "&apos;").replace("\"", "&quot;");

        if (valid.equals("null")) {
            valid = "";
        }
        if (TextUtils.isEmpty(valid)) {
            return "";
        }
        char[] chars = valid.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (Character.isHighSurrogate(c) && i + 1 < chars.length
                    && Character.isLowSurrogate(chars[i + 1])) {
                i++;
                continue;
            }
            // characters outside these ranges (control characters included) become spaces
            if (!((c >= 0x20 && c <= 0xD7FF)
                            || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF))) {
                chars[i] = 32;
            }
        }
        return new String(chars);
    }

    /**
     * Writes every SMS row as a self-closing element in one file and returns the number written.
     * It returns 0 when there are no messages or the task is cancelled. The header's smsnum comes
     * from countSms, while the writer exists only if the query cursor has rows.
     */
    private int backupSms(String tmpFileName) throws IOException {
        int smsCount = 0;
        SmsProvider provider = SmsProvider.getInstance(context);
        int totalCount = provider.countSms();
        if (totalCount == 0) {
            return smsCount;
        }

        if (backupCancelled) {
            return smsCount;
        }

        Cursor cursor = provider.querySms();
        BufferedWriter writer = null;

        if (cursor != null) {
            int num = cursor.getCount();
            if (num > 0) {
                File fileName = context.getFileStreamPath(tmpFileName);
                backupTypes.add(2);
                writer =
                        new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName,
                                true)));
                writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
                writer.write("<Data-Backup smsnum=\"" + totalCount + "\">\r\n");
                writer.write("<SMS-Backup>\r\n");
            }

            String id;
            int type;
            String address;
            String date;
            String body;

            String md5;
            while (cursor.moveToNext()) {
                if (backupCancelled) {
                    cursor.close();
                    if (writer != null)
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    return 0;
                }
                id = cursor.getString(cursor.getColumnIndex("_id"));
                type = cursor.getInt(cursor.getColumnIndex("type"));
                address = cursor.getString(cursor.getColumnIndex("address"));
                date = cursor.getString(cursor.getColumnIndex("date"));
                body = cursor.getString(cursor.getColumnIndex("body"));
                address = escapeXml(address);
                date = escapeXml(date);
                body = escapeXml(body);

                // The MD5 covers the escaped address, the type, the date and the escaped body,
                // concatenated: address "555", type 1, date "1000", body "hi" hash the text
                // "55511000hi".
                StringBuffer buffer = new StringBuffer();
                buffer.append(address);
                buffer.append(type);
                buffer.append(date);
                buffer.append(body);

                md5 = Md5Utils.md5OfString(buffer.toString());

                writer.write("<sms type=\"" + type + "\" number=\"" + address + "\" date=\"" + date
                        + "\" body=\"" + body + "\" md5=\"" + md5 + "\" timezone=\""
                        + timezoneOffset + "\"/>\r\n");
                smsCount++;
            }
            cursor.close();

            if (num > 0) {
                if (writer != null) {
                    writer.write("</SMS-Backup>\r\n");
                    writer.write("</Data-Backup>\r\n");
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return smsCount;
    }

    /**
     * Same structure as backupSms, for call log rows. Each element carries type, duration, number,
     * date, an MD5 and the time zone offset, and the method returns the number of rows written.
     */
    private int backupCallLogs(String tmpFileName) throws IOException {
        int callLogCount = 0;
        CallLogProvider provider = CallLogProvider.getInstance(context);
        int totalCount = provider.countCallLogs();
        if (totalCount == 0) {
            return callLogCount;
        }

        if (backupCancelled) {
            return callLogCount;
        }

        Cursor cursor = provider.queryCallLogs();
        BufferedWriter writer = null;

        if (cursor != null) {
            int num = cursor.getCount();
            if (num > 0) {
                File fileName = context.getFileStreamPath(tmpFileName);
                backupTypes.add(3);
                writer =
                        new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName,
                                true)));
                writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
                writer.write("<Data-Backup calllognum=\"" + totalCount + "\">\r\n");
                writer.write("<Calllog-Backup>\r\n");
            }

            String id = null;
            String number = null;
            int type = -1;
            String duration = null;
            String date = null;
            String md5 = null;

            while (cursor.moveToNext()) {
                if (backupCancelled) {
                    cursor.close();
                    if (writer != null)
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    return 0;
                }
                id = cursor.getString(cursor.getColumnIndex("_id"));
                type = cursor.getInt(cursor.getColumnIndex("type"));
                number = cursor.getString(cursor.getColumnIndex("number"));
                duration = cursor.getString(cursor.getColumnIndex("duration"));
                date = cursor.getString(cursor.getColumnIndex("date"));

                // Unlike SMS, the MD5 here covers the raw, unescaped number, then type and date; a
                // null number contributes the text "null".
                StringBuffer buffer = new StringBuffer();
                buffer.append(number);
                buffer.append(type);
                buffer.append(date);
                md5 = Md5Utils.md5OfString(buffer.toString());

                writer.write("<calllog type=\"" + type + "\" duration=\"" + escapeXml(duration)
                        + "\" number=\"" + escapeXml(number) + "\" date=\"" + escapeXml(date)
                        + "\" md5=\"" + escapeXml(md5) + "\" timezone=\"" + timezoneOffset
                        + "\"/>\r\n");

                callLogCount++;
            }

            cursor.close();

            if (num > 0) {
                if (writer != null) {
                    writer.write("</Calllog-Backup>\r\n");
                    writer.write("</Data-Backup>\r\n");
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return callLogCount;
    }

    /**
     * Deletes the plain, gzipped and encrypted local file for each of the three categories. A
     * missing file simply is not deleted. It runs before a backup so append-mode writers start
     * empty, and again when the task ends or is cancelled.
     */
    private void deleteTempFiles() {
        Logger.debug("--------------------------------delete temp backup files start");
        context.getFileStreamPath("backup_contact").delete();
        context.getFileStreamPath("backup_contact_gzip").delete();
        context.getFileStreamPath("backup_contact_encrypt").delete();

        context.getFileStreamPath("backup_sms").delete();
        context.getFileStreamPath("backup_sms_gzip").delete();
        context.getFileStreamPath("backup_sms_encrypt").delete();

        context.getFileStreamPath("backup_calllog").delete();
        context.getFileStreamPath("backup_calllog_gzip").delete();
        context.getFileStreamPath("backup_calllog_encrypt").delete();
        Logger.debug("--------------------------------delete temp backup files end");
    }

    /**
     * Acts only before the commit point in runBackup. It sets the flag polled between stages,
     * marks the cloud helper cancelled, calls the inherited cancel(true) and shows the cancelled
     * notification with code 36 right away. onPostExecute skips its own notification when this
     * flag is set.
     */
    public final void cancelBackup() {
        if (!backupDone) {
            backupCancelled = true;
            cloudStorage.markCancelled();
            cancel(true);
            showResultNotify(false, handler.obtainMessage(36,
                    cancelArg), true);
        }
    }

    /**
     * Lets a new handler receive progress and result messages for a task already running.
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void disableAutoBackup() {
        autoBackup = false;
    }

    /**
     * Copies the Object array into a Boolean array for runBackup, which reads the first three
     * elements, so callers must pass at least three Booleans.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return runBackup(java.util.Arrays.copyOf(params, params.length, java.lang.Boolean[].class));
    }

    /**
     * Cleans up local files and releases the slot taken in runBackup, waking waiting tasks once no
     * task holds it; the notification was already shown by cancelBackup.
     */
    @Override
    protected final void onCancelled()
    {
        Logger.debug("---------------------is backup cancelled");
        deleteTempFiles();
        synchronized(lock)
           {
            runningTasks--;
            if(runningTasks == 0)
                lock.notifyAll();
           }
    }

    /**
     * Releases the task slot and removes local files whatever the outcome. It then reports 24 as
     * success and any other code as failure, unless cancelBackup already reported the
     * cancellation.
     */
    @Override
    protected final void onPostExecute(Object obj)
    {
        Integer result = (Integer)obj;
        Logger.debug("---------------------is backup ended");
        deleteTempFiles();

        synchronized(lock)
           {
            runningTasks--;
            if(runningTasks == 0)
                lock.notifyAll();
           }

        if (!backupCancelled)
            if(result.intValue() == 24)
                showResultNotify(true, handler.obtainMessage(result.intValue(), cancelArg), false);
            else
                showResultNotify(false, handler.obtainMessage(result.intValue(), cancelArg), false);

    }

}
