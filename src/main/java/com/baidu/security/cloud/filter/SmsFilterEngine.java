/*
 * Wraps cloud calls for SMS filtering: looking up a number's tag, fetching and installing
 * signature library updates, and reporting phone numbers and SMS bodies, including batches cached
 * in AppPrefs. Each call sends URLs built by the shared CloudUrlBuilder through the inherited
 * request method, treats an empty reply as failure and uses checkResponse as the success test. The
 * update path downloads a zip into the app's files directory, checks its MD5, unzips it and hands
 * the signature files to SignatureFileUpdater. The new version is saved only after a successful
 * swap.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.background.communication.NumberRecord;
import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.SignatureFileUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**sms filter sdk engine
 *
 */
public final class SmsFilterEngine extends BaseEngineClient{
    private Context appContext;
    private CloudUrlBuilder cloudRequest;
    private AppPrefs localStore;
    
    public SmsFilterEngine(Context context, Handler handler) {
        // The handler argument is not passed on, so the base class receives null.
        super(context, null);
        this.appContext = context;
        cloudRequest = CloudUrlBuilder.getInstance(context);
        localStore = new AppPrefs(context);
    }
    
    /**
     * Returns null when the reply is empty or fails checkResponse. Otherwise "category" goes into
     * number, "type" into position and "cnt" into kind.
     */
    public NumberRecord queryCloudTag(String key, String signature, String manufacturer) {
        String json = request(cloudRequest.getPhoneInfoUrls(key, signature, manufacturer));
        Logger.debug("SMSPhoneEngine queryCloudTag response:" + json);
        if (!TextUtils.isEmpty(json)) {
            if (checkResponse(json)) {
                NumberRecord info = new NumberRecord();
                info.number = (String) JsonUtils.getJsonValue(json, "category");
                
                // Both numeric fields are reset together. With type 2 and cnt "x", position is
                // first set to 2, then the failed parse sets both to 0.
                try {
                    Object st = JsonUtils.getJsonValue(json, "type");
                    if (st != null) {
                        info.position = ((Integer) st).intValue();
                    }
                    
                    st = JsonUtils.getJsonValue(json, "cnt");
                    if (st != null) {
                        info.kind = Integer.valueOf((String) st);
                    }
                } catch (NumberFormatException ne) {
                    info.position = 0;
                    info.kind = 0;
                }
                return info;
            }
        }
        return null;
    }

    /**
     * Returns null without making a request when the builder has no upgrade URLs.
     */
    public String queryFilterSignatures() {
        String[] urls = cloudRequest.getUpgradePhoneUrls();
        if (urls == null) {
            return null;
        }
        return request(urls);
    }
    
    /**
     * Returns true only when the downloaded package's MD5 matches and the updater swaps its
     * contents in. Every other outcome returns false and leaves the stored version unchanged.
     */
    public boolean updateSmsFilterLib(String currentVersion) {
        boolean upgrade = false;
        String json = request(cloudRequest.getSmsBuildUrls(currentVersion));
        Logger.debug("Daniel siglib SMSPhoneEngine updateSMSFilterLib response:" + json);
        if (!TextUtils.isEmpty(json)) {
            if (checkResponse(json)) {

                String url = (String) JsonUtils.getJsonValue(json, "url");
                String md5 = (String) JsonUtils.getJsonValue(json, "md5");
                String version = (String) JsonUtils.getJsonValue(json, "version");

                // The file name carries the server's version string. The containment check below
                // abandons the update unless the resulting file lies inside the files directory.
                File sigzip = new File(appContext.getFilesDir(), "smsfiltersig." + version);
                if (!isInsideDir(appContext.getFilesDir(), sigzip)) {
                    return upgrade;
                }
                if (sigzip.exists()) {
                    sigzip.delete();
                }
                engine.downloadFile(url, (String) null, sigzip);
                // If the download leaves no file, the MD5 check is skipped and sigFiles stays
                // null, so the method returns false.
                if (sigzip.exists()) {
                    String fileMd5 = Md5Utils.md5OfFile(sigzip);
                    if (fileMd5 == null || !fileMd5.equals(md5 )) {
                        sigzip.delete();
                        return upgrade;
                    }
                }
                List<String> sigFiles = null;
                if (sigzip.exists()) {
                    sigFiles = ZipUtil.unzipToDir(sigzip, new File(
                            appContext.getFilesDir(), "sig_update_temp"), true);
                }

                // Only two shapes are accepted. The first is one entry ending in sig1.dat or
                // sig2.dat, replaced on its own with the flag saying which; a lone "sig2.dat"
                // calls upgradeWhenSingleReplaced with false. The second is exactly two entries
                // covering both names in either order. Any other count or name gives false.
                if (sigFiles != null && sigFiles.size() > 0) {
                    if (sigFiles.size() == 1) {
                        String file1 = sigFiles.get(0);
                        if (file1.endsWith("sig1.dat") || file1.endsWith("sig2.dat")) {
                            upgrade = SignatureFileUpdater.upgradeWhenSingleReplaced(
                                    appContext, file1.endsWith("sig1.dat"));
                            
                            if (upgrade) {
                                Logger.debug("SMSPhoneEngine updateSMSFilterLib sucess.");
                                localStore.setSmsSigVersion(version);
                                SignatureFileUpdater.deleteUpdateTemp(appContext);
                            }
                        }
                    } else if (sigFiles.size() == 2) {
                        String file1 = sigFiles.get(0);
                        String file2 = sigFiles.get(1);
                        if ((file1.endsWith("sig1.dat") && file2.endsWith("sig2.dat"))
                                || (file1.endsWith("sig2.dat") && file2.endsWith("sig1.dat"))) {
                            upgrade = SignatureFileUpdater.upgradeWhenReplaced(appContext, true);
                            if (upgrade) {
                                Logger.debug("SMSPhoneEngine updateSMSFilterLib sucess.");
                                localStore.setSmsSigVersion(version);
                                SignatureFileUpdater.deleteUpdateTemp(appContext);
                            }
                        }
                    }
                }
            }
        }
        return upgrade;
    }
    
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator rejects the directory itself and siblings sharing its prefix, such as "files2"
     * next to "files". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    public boolean reportPhoneNumbers(List phones) {
        String json = request(cloudRequest.getReportPhoneUrls(phones));

        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Logger.debug("SMSPhoneEngine reportPhoneNumber response:" + json);
        return checkResponse(json);
    }
    
    public boolean reportSmsNumbers(List phones, int state, String content) {
        String json = request(cloudRequest.getReportSmsUrls(phones, 1, content));
        
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Logger.debug("SMSPhoneEngine reportSMSber response:" + json);
        return checkResponse(json);
    }
    
    /**
     * Expects the reason preference as "<type>_<memo>". The integer before the first underscore
     * becomes every record's rank, or -1 if it does not parse, and the memo is taken from that
     * underscore to the end.
     */
    public boolean reportCachedPhoneNumbers() {
        boolean result = false;
        String phoneNumberList = localStore.getReportPhoneNumberList();
        String phoneNumberReason = localStore.getReportPhoneNumberReason();
        String[] phoneArray = phoneNumberList.split("_");
        List<ContactRecord> phones = new ArrayList<ContactRecord>();
        ContactRecord tempRecord = null;
        int reportType = -1;
        String memo = "";
        int index = phoneNumberReason.indexOf("_");
        if (index != -1) {
            try {
                reportType = Integer.parseInt(phoneNumberReason.substring(0, index));
            } catch(NumberFormatException e) {
                Logger.debug("reportCachedPhoneNum reportType failed");
            }
            memo = phoneNumberReason.substring(index, phoneNumberReason.length());
        }
        // normalizedNumber gets the current time in milliseconds. A location of the form "a_b" is
        // split into sortKey and label; any other form goes whole into sortKey.
        for (String phone : phoneArray) {
            tempRecord = new ContactRecord();
            tempRecord.number = phone;
            tempRecord.rank = reportType;
            tempRecord.memo = memo;
            tempRecord.normalizedNumber = System.currentTimeMillis() + "";
            String loc = PhoneNumberLocDB.queryLocationInfo(appContext, tempRecord.number);
            if (!TextUtils.isEmpty(loc)) {
                String[] temp = loc.split("_");
                if (temp.length == 2) {
                    tempRecord.sortKey = temp[0];
                    tempRecord.label = temp[1];
                } else {
                    tempRecord.sortKey = loc;
                }
            }
            phones.add(tempRecord);
        }
        // Splitting yields at least one element even for an empty list, so in practice the
        // reason's separator decides. Without it, both preferences are cleared and nothing is
        // sent.
        if (phones.size() != 0 && index != -1) {
            Logger.debug("reportCachedPhoneNum " + phoneNumberList + "," + reportType
                    + "," + memo);
            result = reportPhoneNumbers(phones);
        } else {
            localStore.setReportPhoneNumberList("");
            localStore.setReportPhoneNumberReason("");
        }
        return result;
    }
    
    /**
     * The SMS bodies are stored as one concatenated string, and the index list holds their
     * boundary offsets, so n numbers need n+1 offsets. On any other count all three preferences
     * are cleared and false is returned.
     */
    public boolean reportCachedSmsNumbers() {
        boolean result = false;
        String numbers = localStore.getReportSmsNumberList();
        String body = localStore.getReportSmsMsgList();
        String index = localStore.getReportSmsIndexList();
        String[] numberArray = numbers.split("_");
        String[] indexArray = index.split("_");
        
        Logger.debug("reportCachedSmsNum " + numberArray.length + "," + indexArray.length);
        if (numberArray.length != indexArray.length - 1) {
            localStore.setReportSmsIndexList("");
            localStore.setReportSmsMsgList("");
            localStore.setReportSmsNumberList("");
        } else {
            List<ContactRecord> numberRecords = new ArrayList<ContactRecord>();
            ContactRecord tempNumberRecord = null;
            // Record i takes the body from offset i up to offset i+1. For numbers "a_b", offsets
            // "0_5_9" and a nine-character body, a gets characters 0 to 4 and b gets 5 to 8. A
            // non-numeric or out-of-range offset throws out of this method.
            for (int i = 0; i < indexArray.length - 1; i++) {
                tempNumberRecord = new ContactRecord();
                tempNumberRecord.number = numberArray[i];
                tempNumberRecord.body = body.substring(Integer.parseInt(indexArray[i]),
                        Integer.parseInt(indexArray[i + 1]));
                numberRecords.add(tempNumberRecord);
            }
            Logger.debug("reportCachedSmsNum " + numbers + "," + body + "," + index);
            result = reportSmsNumbers(numberRecords, 1, "");
        }
        return result;
    }

}
