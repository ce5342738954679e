/*
 * Drives the cloud side of scanning: updating the signature library, importing the fakeware list,
 * looking up app ratings and security levels, and sending reports. updateEngine and
 * updateFakewareDb send the local version, download the file named in the reply and check its MD5
 * against the reply before recording the new version in AppPrefs. Fakeware data is an encrypted
 * fake.enc, taken from the bundled asset or a download. loadFakeList decrypts and unzips it into
 * temp files, which are imported into FakewareDatabase and then deleted. Static fields hold the
 * last server notice and an updating flag.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.acs.AcsUtil;
import com.baidu.common.BaiduJni;
import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.database.ThreatInfoStore;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.AppInfo;
import com.baidu.security.scan.RiskStore;
import com.baidu.security.scan.activity.ReportActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudScanEngine extends BaseEngineClient {
    /**
     * Set true for the length of an initFakeware or updateFakewareIfNeeded run.
     * updateFakewareIfNeeded returns false without work while it is set; updateFakewareDb ignores
     * it.
     */
    public static boolean updating = false;
    /**
     * Last notice from a signature-update reply, kept static so any caller can read it through the
     * getters. These fields are replaced only when the reply's title is non-empty.
     */
    private static String title = null;
    private static String notice = null;
    private static String description = null;
    private Handler handler3;
    private CloudUrlBuilder store;
    private AppPrefs settings;

    public CloudScanEngine(Context context, Handler handler) {
        super(context, handler);

        this.handler3 = handler;
        this.store = CloudUrlBuilder.getInstance(context);
        this.settings = new AppPrefs(context);
    }

    public static String getTitle() {
        return title;
    }

    public static String getNotice() {
        return notice;
    }

    public static String getDescription() {
        return description;
    }

    /**
     * Returns the server's response field as an int. It returns 0 when no reply came or the field
     * is missing or not numeric.
     */
    public final int submitReport(String apkHash, String md5, String hash, String reason) {
        String response = request(this.store.getReportAppUrls(apkHash, md5, hash, reason));
        if (response != null) {
            try {
                return Integer.parseInt(String.valueOf(JsonUtils.getJsonValue(response, "response")));
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Returns the same status it stores with setUpdateScanlibStatus. It returns 1 for no reply or
     * an error code other than 1007, 4 for code 1007, 3 when no new library is installed, and 2
     * after one is in place. Example: a reply with no error_code, with auto false and auto-update
     * off, stops at 3 before any download.
     */
    public final int updateEngine(boolean auto) {
        String response = request(this.store.getVirusUrls(settings.getLocalLibVersion()));
        Logger.debug("Daniel cloud scan engine 96 response : " + response);
        File downloadFile = null;
        String fileMd5 = null;

        if (TextUtils.isEmpty(response)) {
            AcsUtil.updateRequested = true;
            settings.setUpdateScanlibStatus(1);
            return 1;
        }
        boolean isSuc = checkResponse(response);
        Logger.debug("Daniel cloud scan engine 102 isSuc : " + isSuc);
        if (!isSuc) {
            //本地库为最新版本，不需要更新
            if (getErrorCode(response) == 1007) {
                AcsUtil.updateRunning = false;
                settings.setUpdateScanlibStatus(4);
                return 4;
            } else {
                settings.setUpdateScanlibStatus(1);
                return 1;
            }
        } else {
            String title = (String) JsonUtils.getJsonValue(response, "title");
            Logger.debug("Daniel cloud scan engine 114 title : " + title);
            // The notification is shown only when a title is present and notice is also non-null.
            if (!TextUtils.isEmpty(title)) {
                CloudScanEngine.title = title;
                notice = (String) JsonUtils.getJsonValue(response, "notice");
                description = (String) JsonUtils.getJsonValue(response, "description");
                if (notice != null) {
                    NotificationHelper.showVirusRemindNotify(this.context);
                }
            }

            if (!auto && !this.settings.isAutoUodateLibrary()) {
                this.settings.setUpdateScanlibStatus(3);
                return 3;
            }

            try {
                // The download goes to a new temp file named sig*.out in the app's files
                // directory. An IOException here returns 3 without updating the stored status.
                downloadFile = File.createTempFile("sig", ".out", this.context.getFilesDir());
                this.engine.downloadFile((String) JsonUtils.getJsonValue(response, "url"), null, downloadFile);
            } catch (IOException e) {
                e.printStackTrace();
                return 3;
            }

            // A file whose MD5 cannot be computed or does not match the reply's md5 field is
            // deleted, so an unverified library is never kept.
            if ((downloadFile != null) && (downloadFile.exists())) {
                fileMd5 = Md5Utils.md5OfFile(downloadFile);
                boolean param = (fileMd5 != null) && (fileMd5.equals((String) JsonUtils.getJsonValue(response, "md5")));
                if (!param) {
                    downloadFile.delete();
                    settings.setUpdateScanlibStatus(3);
                    return 3;
                }
            }
            if ((downloadFile == null) || (TextUtils.isEmpty(downloadFile.getAbsolutePath()))) {
                settings.setUpdateScanlibStatus(3);
                return 3;
            }

            // Rotates the files. First it deletes whatever the backup path points to, then makes
            // the current library the backup and points the current path at the download. Deleting
            // first keeps just one older copy on disk.
            File sigFile = new File(this.settings.getLocalLibPathBackup());
            if (sigFile.exists()) sigFile.delete();

            this.settings.setLocalLibPathBackup(this.settings.getLocalLibPath());
            this.settings.setLocalLibPath(downloadFile.getAbsolutePath());
            this.settings.setLocalLibVersion((String) JsonUtils.getJsonValue(response, "version"));
            AcsUtil.updateRunning = true;
            settings.setAlreadyUpdateLib(true);
            settings.setUpdateScanlibStatus(2);
            return 2;
        }
    }

    /**
     * 获取应用具体情况
     */
    public final String getRatingDescription(String name) {
        // Returns rating_reason.rating_description for the named app and caches it in
        // ThreatInfoStore under the same name. It returns null for a null name, no reply, or a
        // missing rating_reason or description.
        if (name == null) return null;

        String response = request(store.getRatingUrls(name));
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject localJSONObject1 = null;

        try {
            localJSONObject1 = (JSONObject) JsonUtils.getJsonValue(response, "rating_reason");
        } catch (Exception localJSONException1) {
            localJSONException1.printStackTrace();
        }

        if (localJSONObject1 == null) {
            return null;
        }

        String rateDescription = "";
        try {
            rateDescription = localJSONObject1.getString("rating_description");
        } catch (JSONException localJSONException2) {
            localJSONException2.printStackTrace();
            return null;
        }

        new ThreatInfoStore(this.context).insertThreat(name, rateDescription);
        return rateDescription;
    }

    /**
     * 查询app安全级别
     */
    public final JSONObject queryAppSecurityLevel(byte[] body) {
        JSONObject localJSONObject = null;
        // The body bytes are uploaded as a stream. The result is the reply's response_data object,
        // or null when there is no reply or the reply carries an error_code.
        String response = requestWithStream(this.store.getOfficialAppUrls(), new ByteArrayInputStream(body), body.length);

        if (!TextUtils.isEmpty(response)) {
            if (!checkResponse(response)) {
                Logger.debug("SecurityEngine getAPPListSecurtiyLevel request error check ***");
                return null;
            }
            localJSONObject = (JSONObject) JsonUtils.getJsonValue(response, "response_data");
        }

        return localJSONObject;
    }

    public final boolean uploadReport(String sign, String fileName, String reason) {
        String url = this.store.getApkUrl(sign);
        File report = new File(fileName);
        // Uploads the file at fileName, with no extra form fields, to a URL built from sign.
        String str = engine.uploadFile(url, new HashMap(), report);
        if (TextUtils.isEmpty(str)) {
            ReportActivity.reported = false;
            return false;
        }
        if (!checkResponse(str)) {
            ReportActivity.reported = false;
            return false;
        } else {
            ReportActivity.reported = false;
            // On success, the stored risk found for reason gets extraCount 1 and is saved again,
            // and its package name is passed to setTitle. ReportActivity.reported is set false on
            // every exit.
            RiskStore dbHelper = new AppInfoStore(this.context);

            AppInfo risk = dbHelper.findRisk(reason);
            if (risk != null) {
                risk.extraCount = 1;
                dbHelper.insertRisk(risk);
                dbHelper.setTitle(risk.appPackName);
            }
            return true;
        }
    }

    public final boolean initFakeware() {
        // initFakeware always extracts the bundled asset over fake.enc, and keeps the database
        // marked unprepared until the import has run.
        settings.setFakewareDbPrepared(false);
        updating = true;
        File gzipFile = this.context.getFileStreamPath("fake.enc");

        InputStream stream;
        try {
            stream = context.getAssets().open("fake.gzip");
            ZipUtil.ungzipStreamToFile(gzipFile, stream);
            stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }


        List fakeIdsList = loadFakeList(gzipFile);
        List<String> fakeList = fakeIdsList;
        if (fakeList != null) {
            for (String fileName : fakeList) {
                FakewareDatabase.getInstance(context).importFile(fileName);
                File fakeDbFile = new File(fileName);
                fakeDbFile.delete();
            }
        }
        updating = false;
        settings.setFakewareDbPrepared(true);
        return true;
    }

    private List loadFakeList(File encFile) {
        File decryFile = context.getFileStreamPath("fak.dec");
        // Returns null when fake.enc is missing. Otherwise it decrypts fake.enc into fak.dec with
        // the JNI helper and the given key and IV bytes, unzips the result into temp files and
        // returns their paths.
        if ((decryFile == null) || (!encFile.exists())) {
            return null;
        }
        BaiduJni jniApi = new BaiduJni();
        jniApi.decryptFile(encFile.getAbsolutePath(), decryFile.getAbsolutePath(), "YOUR_FILE_KEY".getBytes(), "YOUR_IV".getBytes());
        List list = null;
        if (decryFile.exists()) {
            list = ZipUtil.unzipToTempFiles(context, decryFile);
        }
        // fak.dec is deleted whether or not unzip produced a list, so the decrypted data stays
        // only in the temp files until they are imported.
        decryFile.delete();
        return list;
    }

    public final boolean updateFakewareIfNeeded() {
        // Returns false without work when the database is already marked prepared or the updating
        // flag is set.
        if ((this.settings.isFakewareDbPrepared()) || (updating)) {
            return false;
        }
        updating = true;

        File gzipFile = this.context.getFileStreamPath("fake.enc");

        // Unlike initFakeware, this keeps an existing fake.enc, such as one written by
        // updateFakewareDb, rather than overwriting it with the asset.
        if (!gzipFile.exists()) {
            InputStream stream;
            try {
                stream = context.getAssets().open("fake.gzip");
                ZipUtil.ungzipStreamToFile(gzipFile, stream);
                stream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        List fakeIdsList = loadFakeList(gzipFile);
        List<String> fakeList = fakeIdsList;
        if (fakeList != null) {
            for (String fileName : fakeList) {
                FakewareDatabase.getInstance(context).importFile(fileName);
                File fakeDbFile = new File(fileName);
                fakeDbFile.delete();
            }
        }
        updating = false;
        settings.setFakewareDbPrepared(true);
        return true;
    }

    public final synchronized boolean updateFakewareDb() {
        // Synchronized, so calls on one instance run one at a time. The request carries the stored
        // fakeware version.
        String infoJson = request(store.getAppUrls(settings.getFakewareVersion()));

        if (TextUtils.isEmpty(infoJson)) {
            AcsUtil.updateRequested = true;
            return false;
        }

        //本地库为最新版本，不需要更新
        if (!checkResponse(infoJson)) {
            // 1007 counts as success with nothing to do; any other error code is a failure.
            if (getErrorCode(infoJson) == 1007) {
                AcsUtil.updateRunning = false;
                return true;
            } else {
                return false;
            }
        }

        File gzipFile = this.context.getFileStreamPath("fake.enc");
        this.engine.downloadFile((String) JsonUtils.getJsonValue(infoJson, "url"), null, gzipFile);

        // A download that cannot be hashed or does not match is deleted and the method fails. If
        // no file exists, loadFakeList returns null and the method fails below.
        if ((gzipFile != null) && (gzipFile.exists())) {
            String localMd5 = Md5Utils.md5OfFile(gzipFile);
            if ((localMd5 == null) || (!localMd5.equals((String) JsonUtils.getJsonValue(infoJson, "md5")))) {
                gzipFile.delete();
                return false;
            }
        }

        List fakeIdsList = loadFakeList(gzipFile);
        if (fakeIdsList == null || fakeIdsList.isEmpty()) {
            return false;
        }

        Logger.debugWithTag("FakewareDB", "update fakeware successful");
        // The version is stored and the old entries cleared only after decryption yields a
        // non-empty list, so a bad download leaves the previous database in place.
        settings.setFakewareVersion((String) JsonUtils.getJsonValue(infoJson, "version"));

        FakewareDatabase.getInstance(context).clearAll();

        for (String fakeIdsStr : (List<String>) fakeIdsList) {

            FakewareDatabase.getInstance(context).importFile(fakeIdsStr);
            File fakeDbFile = new File(fakeIdsStr);
            fakeDbFile.delete();
        }
        return true;
    }
}
