/*
 * Handles cloud traffic for phone-number and SMS reporting, number tag lookup and SMS filter
 * signature updates. Report requests come from CloudUrlBuilder and count as sent only when
 * checkResponse accepts the reply. The cached variants rebuild ContactRecord lists from
 * underscore-separated strings in AppPreferences and clear those strings when they don't parse.
 * updateSmsFilterLib downloads a versioned zip, checks its md5, unpacks sig1.dat and sig2.dat, and
 * passes them to SignatureFileUpdater before recording the new version.
 */
package com.baidu.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.background.report.ContactEntry;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.service.SignatureFileUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SmsPhoneEngine extends BaseEngine {

    private Context context3;
    private CloudUrlBuilder cloudRequestBuilder;
    private AppPreferences settings;

    public SmsPhoneEngine(Context context, Handler handler) {
        super(context, handler);
        this.context3 = context;
        this.cloudRequestBuilder = CloudUrlBuilder.getInstance(context3);
        this.settings = new AppPreferences(context3);
    }

    /**
     * True only when a reply came back without an error_code.
     */
    public boolean reportPhoneNumbers(List<ContactRecord> phoneList) {

        String[] cloudUrl = cloudRequestBuilder.getReportPhoneUrls(phoneList);
        String responds = request(cloudUrl);

        if (TextUtils.isEmpty(responds)) {
            return false;
        } else {
            DebugLog.debug("SMSPhoneEngine reportPhoneNumber response:"
                    + responds);
            return checkResponse(responds);
        }
    }

    public boolean reportSms(List<ContactRecord> reportSms, int type,
            String commitStr) {

        String[] cloudUrl = cloudRequestBuilder.getReportSmsUrls(reportSms, type,
                commitStr);
        String responds = request(cloudUrl);

        if (TextUtils.isEmpty(responds)) {
            return false;
        } else {
            DebugLog.debug("SMSPhoneEngine reportSMSber response:" + responds);
            return checkResponse(responds);
        }
    }

    /**
     * Returns the raw reply, or null when no request could be built or no reply came;
     * checkResponse is not applied here.
     */
    public String fetchSmsConfig() {
        final String[] smsPhoneUpgradeRequest = cloudRequestBuilder
                .getUpgradePhoneUrls();

        if (smsPhoneUpgradeRequest == null) {
            return null;
        }

        return request(smsPhoneUpgradeRequest);
    }

    /**
     * The stored list looks like "n1_n2" and the stored reason like "type_message". The message
     * keeps its leading underscore because the substring starts at the separator: reason "2_spam"
     * gives reportType 2 and reportMsg "_spam".
     */
    public boolean reportCachedPhoneNumbers() {
        boolean result = false;
        String numberNums = settings.getReportPhoneNumberList();
        String reason = settings.getReportPhoneNumberReason();
        // An empty stored list splits into one empty string, so one record with an empty number is
        // still built.
        String[] addresses = numberNums.split("_");
        ArrayList<ContactRecord> reportNumbers = new ArrayList<ContactRecord>();
        int reportType = -1;
        String reportMsg = "";
        // A reason without '_' sends nothing and clears both stored values; a non-numeric type
        // leaves reportType at -1 but still sends.
        int splitPos = reason.indexOf("_");
        if (splitPos != -1) {

            try {
                reportType = Integer.parseInt(reason
                        .substring(0, splitPos));
            } catch (NumberFormatException e) {
                DebugLog.debug("reportCachedPhoneNum reportType failed");
            }

            reportMsg = reason.substring(splitPos, reason.length());
        }

        for (String phoneNumber : addresses) {
            ContactRecord phoneRecord = new ContactRecord();
            phoneRecord.number = phoneNumber;
            phoneRecord.rank = reportType;
            phoneRecord.memo = reportMsg;
            // normalizedNumber carries the current time in milliseconds as a string.
            phoneRecord.normalizedNumber = "" + System.currentTimeMillis();
            String phoneInfo = PhoneNumberLocDB.queryLocationInfo(context3, phoneNumber);
            if (!TextUtils.isEmpty(phoneInfo)) {
                // Location info with exactly one '_' is split, so "A_B" gives sortKey "A" and
                // label "B"; any other form goes whole into sortKey.
                String[] parts = phoneInfo.split("_");
                if (parts.length == 2) {
                    phoneRecord.sortKey = parts[0];
                    phoneRecord.label = parts[1];
                } else {
                    phoneRecord.sortKey = phoneInfo;
                }
            }
            reportNumbers.add(phoneRecord);
        }

        // Stored values are cleared only on this path; after a send they are left as they are
        // whatever the result.
        if (reportNumbers.size() == 0 || splitPos == -1) {
            // 彻底清除非法上报
            settings.setReportPhoneNumberList("");
            settings.setReportPhoneNumberReason("");
        } else {
            DebugLog.debug("reportCachedPhoneNum " + numberNums + ","
                    + reportType + "," + reportMsg);
            result = reportPhoneNumbers(reportNumbers);
        }

        return result;
    }

    /**
     * The stored values are numbers "n1_n2", all message bodies joined into one string, and
     * boundary offsets with one more entry than numbers. For example, numbers "111_222", text
     * "hiyo" and offsets "0_2_4" give 111 with "hi" and 222 with "yo".
     */
    public boolean reportCachedSms() {
        boolean result = false;

        String numberNums = settings.getReportSmsNumberList();
        String smsValues = settings.getReportSmsMsgList();
        String indexList = settings.getReportSmsIndexList();
        String[] addresses = numberNums.split("_");
        String[] indexs = indexList.split("_");

        DebugLog.debug("reportCachedSmsNum " + addresses.length + ","
                + indexs.length);
        // A count mismatch clears all three stored values. Offsets must be ascending integers
        // within the text, because parseInt and substring errors are not caught here.
        if (addresses.length != indexs.length - 1) {
            // 彻底清除非法上报
            settings.setReportSmsIndexList("");
            settings.setReportSmsMsgList("");
            settings.setReportSmsNumberList("");
        } else {
            ArrayList<ContactRecord> reportSms = new ArrayList<ContactRecord>();
            for (int i = 0; i < indexs.length - 1; i++) {
                ContactRecord smsInfo = new ContactRecord();
                smsInfo.number = addresses[i];
                smsInfo.body = smsValues.substring(
                        Integer.parseInt(indexs[i]), Integer.parseInt(indexs[i + 1]));
                reportSms.add(smsInfo);
            }

            DebugLog.debug("reportCachedSmsNum " + numberNums + ","
                    + smsValues + "," + indexList);
            // Cached SMS are always sent with type 1 and an empty commit string.
            result = reportSms(reportSms, 1, "");
        }

        return result;
    }

    /**
     * Returns null when there is no reply or an error code. category becomes label, "type" is read
     * as an Integer into count, and "cnt" is read as a numeric String into kind; a non-numeric cnt
     * sets both count and kind to 0.
     */
    public ContactEntry queryCloudTag(String phoneNumber, String fourKey,
            String numberGeoID) {
        ContactEntry result = null;

        String[] cloudUrl = cloudRequestBuilder.getPhoneInfoUrls(phoneNumber, fourKey, numberGeoID);
        String responds = request(cloudUrl);

        DebugLog.debug("SMSPhoneEngine queryCloudTag response:" + responds);

        if (TextUtils.isEmpty(responds)) {
            // 当前没有网络
        } else {
            if (checkResponse(responds)) {
                // 获取成功就更新本地数据
                result = new ContactEntry();
                result.label = ((String) JsonUtils.getJsonValue(responds, "category"));
                try {
                    Object obj1 = JsonUtils.getJsonValue(responds, "type");
                    if (obj1 != null) {
                        result.count = (Integer) obj1;
                    }

                    obj1 = JsonUtils.getJsonValue(responds, "cnt");
                    if (obj1 != null) {
                        result.kind = Integer.valueOf((String) obj1);
                    }
                } catch (NumberFormatException e) {
                    result.count = 0;
                    result.kind = 0;
                }
            }
        }

        return result;
    }

    public boolean updateSmsFilterLib(String version) {
        boolean res = false;
        String respond = request(cloudRequestBuilder.getSmsBuildUrls(version));
        DebugLog.debug("Morgan siglib SMSPhoneEngine updateSMSFilterLib response:" + respond);
        if (!TextUtils.isEmpty(respond)) {
            boolean isSuc = checkResponse(respond);
            if (isSuc) {
                String url = (String) JsonUtils.getJsonValue(
                        respond, "url");
                String md5 = (String) JsonUtils.getJsonValue(
                        respond, "md5");
                String sig_version = (String) JsonUtils.getJsonValue(
                        respond, "version");
                // The file name ends with the server's version, so a null version gives
                // "smsfiltersig.null". isInsideDir rejects any version whose path resolves outside
                // the files dir.
                File download = new File(context3.getFilesDir(),
                        "smsfiltersig." + sig_version);
                if (!isInsideDir(context3.getFilesDir(), download)) {
                    return res;
                }
                // An existing file of the same name is removed first, so only the new download is
                // checked against the md5.
                if (download.exists()) {
                    download.delete();
                }
                client.downloadFile(url, (String) null, download);

                if (download != null && download.exists()) {
                    String localMd5 = Md5Utils.md5OfFile(download);

                    if (localMd5 == null || !localMd5.equals(md5)) {
                        // md5校验不正确
                        download.delete();
                        return res;
                    }
                }

                List<String> filelist = null;
                if (download != null && download.exists()) {
                    File dir = new File(context3.getFilesDir(), "sig_update_temp");
                    filelist = ZipUtil
                            .unzipToDir(
                                    download, dir, true);
                }

                // Accepts one file ending in sig1.dat or sig2.dat, or two files that are exactly
                // those, in either order. Any other name returns false, and zero or more than two
                // files leave the result false.
                if (filelist != null && filelist.size() > 0) {
                    if (filelist.size() == 1) {
                        String fn = filelist.get(0);
                        if (!fn.endsWith("sig1.dat")
                                && !fn.endsWith("sig2.dat")) {
                            return res;
                        }
                        res = SignatureFileUpdater
                                .upgradeWhenSingleReplaced(
                                        context3,
                                        fn.endsWith("sig1.dat"));
                    } else if (filelist.size() == 2) {
                        String f1 = filelist.get(0);
                        String f2 = filelist.get(1);
                        if (!(f1.endsWith("sig1.dat") && f2
                                .endsWith("sig2.dat"))
                                && !(f1.endsWith("sig2.dat") && f2
                                        .endsWith("sig1.dat"))) {
                            return res;
                        }
                        res = SignatureFileUpdater
                                .upgradeWhenReplaced(
                                        context3, true);
                    }
                    // The version is recorded and the temp files are removed only after
                    // SignatureFileUpdater reports success.
                    if (res) {
                        DebugLog.debug("SMSPhoneEngine updateSMSFilterLib sucess.");
                        settings.setSmsSigVersion(sig_version);
                        SignatureFileUpdater
                                .deleteUpdateTemp(context3);
                    }
                }
            }
        }

        return res;

    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended, so "/a/filesX/y" does not count as inside "/a/files", and
            // the directory itself is not inside either. An IOException from canonicalization
            // counts as outside.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
