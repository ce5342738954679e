/*
 * Runs the cloud flows for the virus library, the fakeware database and app reputation.
 * updateFromCloud and updateFakeware send the local version, download the file named by "url" and
 * verify it against "md5", then record the new path or version in AppPreferences. Fakeware data is
 * decrypted and unzipped by readFakewareList into temp files, which are imported into FakewareDb
 * and then deleted. The two install methods restore the same data from the bundled asset, marking
 * the static updating flag while they run. The remaining methods upload app lists or APKs, query
 * ratings and submit reports, and judge each reply with the inherited checkResponse.
 */
package com.baidu.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.acs.AcsUtil;
import com.baidu.common.BaiduJni;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.FakewareDb;
import com.baidu.security.database.ThreatInfoStore;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.scan.AppInfo;
import com.baidu.security.scan.activity.ReportActivity;
import com.baidu.security.scan.RiskStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类完成伪装文件和病毒库更新的操作<br/>
 * 操作包括: <br/>
 * 从保存的asset中恢复伪装文件操作<br/>
 * 统一更新病毒库、伪装文件操作<br/>
 */

public class SecurityEngine extends BaseEngine {

    private Handler handler3;
    private CloudUrlBuilder cloudRequestBuilder;
    private AppPreferences settings;
    /**
     * These static fields are shared by all instances. They are replaced only by a successful
     * library check whose reply carries a non-empty title.
     */
    private static String title = null;
    private static String notice = null;
    private static String description = null;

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
     * True while an install from the asset is running; installFakewareIfMissing does nothing while
     * it is set.
     */
    public static boolean updating = false;

    public SecurityEngine(Context context, Handler handler) {
        super(context, handler);
        this.handler3 = handler;
        cloudRequestBuilder = CloudUrlBuilder.getInstance(context);
        settings = new AppPreferences(context);
    }

    /**
     * Result codes: 1 means no reply or a generic error, 4 means error 1007, 2 means a new library
     * was installed, and 3 means skipped, failed download or checksum mismatch. Each code is also
     * stored with setUpdateScanlibStatus, except on the IOException path, which returns 3 without
     * storing it.
     */
    public int updateFromCloud(boolean force) {
        // The request carries the local library version, so the server decides whether a newer
        // library exists.
        String[] cloudUrl_lib = cloudRequestBuilder.getVirusUrls(settings
                .getLocalLibVersion());
        String respond = request(cloudUrl_lib);
        DebugLog.debug("Morgan cloud scan engine 96 response : " + respond);
        if (TextUtils.isEmpty(respond)) {
            AcsUtil.updateRequested = true;
            settings.setUpdateScanlibStatus(1);
            return 1;
        } else {
            boolean isSuc = checkResponse(respond);
            DebugLog.debug("Morgan cloud scan engine 102 isSuc : " + isSuc);
            if (!isSuc) {
                // Error 1007 is handled apart from other errors: it clears AcsUtil.updateRunning
                // and yields 4.
                if (getErrorCode(respond) == 1007) {
                    AcsUtil.updateRunning = false;
                    settings.setUpdateScanlibStatus(4);
                    return 4;
                } else {
                    settings.setUpdateScanlibStatus(1);
                    return 1;
                }
            } else {
                String reportTitle = ((String) JsonUtils.getJsonValue(respond, "title"));
                DebugLog.debug("Morgan cloud scan engine 114 title : " + reportTitle);
                // The notification is shown only when the reply has a title and its notice is not
                // null.
                if (!TextUtils.isEmpty(reportTitle)) {
                    title = reportTitle;
                    notice = (String) JsonUtils.getJsonValue(respond, "notice");
                    description = (String) JsonUtils.getJsonValue(respond, "description");
                    if (notice != null) {
                        NotificationHelper.showVirusRemindNotify(context);
                    }
                }
                // A download happens only when forced or when auto update is enabled; otherwise
                // the flow falls through to status 3.
                if (force || settings.isAutoUpdateLibrary()) {
                    File download = null;
                    try {
                        // Each download gets a fresh uniquely named sig*.out file in the files
                        // dir, so the current library file stays untouched until the paths are
                        // swapped.
                        download = File.createTempFile("sig", ".out",
                                context.getFilesDir());
                        client.downloadFile((String) JsonUtils.getJsonValue(respond,
                                "url"), (String) null, download);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return 3;
                    }
                    if (download != null && download.exists()) {
                        String localMd5 = Md5Utils.md5OfFile(download);
                        // A missing hash or a mismatch against the server's "md5" deletes the
                        // download and returns 3.
                        if (localMd5 != null
                                && localMd5.equals((String) JsonUtils.getJsonValue(respond,
                                "md5"))) {
                        } else {
                            // md5校验不正确
                            download.delete();
                            settings.setUpdateScanlibStatus(3);
                            return 3;
                        }
                    }
                    if (download != null
                            && !TextUtils.isEmpty(download.getAbsolutePath())) {
                        // Rotates the files: the old backup is deleted, the current path becomes
                        // the backup, and the download becomes current. For example, with backup
                        // A, current B and download C, A is deleted, the backup becomes B and
                        // current becomes C.
                        File privateFile = new File(
                                settings.getLocalLibPathBackup());
                        if (privateFile.exists()) {
                            privateFile.delete();
                        }
                        settings.setLocalLibPathBackup(settings
                                .getLocalLibPath());
                        settings.setLocalLibPath(download.getAbsolutePath());
                        settings.setLocalLibVersion((String) JsonUtils.getJsonValue(
                                respond, "version"));
                        AcsUtil.updateRunning = true;
                        settings.setAlreadyUpdateLib(true);
                        settings.setUpdateScanlibStatus(2);
                        return 2;
                    }
                }
                settings.setUpdateScanlibStatus(3);
                return 3;
            }
        }
    }

    /**
     * 伪装文件库尚未准备好时，从asset恢复fake.enc并导入数据库
     */
    public boolean installFakewareIfMissing() {
        // Returns false without work when the database is already prepared or another install is
        // in progress.
        if (settings.isFakewareDbPrepared() || updating) {
            return false;
        }
        updating = true;
        File f = context.getFileStreamPath("fake.enc");
        // The asset is extracted only when fake.enc is absent, so an existing fake.enc, such as
        // one saved by updateFakeware, is imported instead.
        if (!f.exists()) {
            try {
                InputStream is = context.getAssets().open(
                        "fake.gzip");
                ZipUtil.ungzipStreamToFile(f, is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        List<String> filelist = readFakewareList(f);
        if (filelist != null) {
            // 导入并清理文件
            for (String fn : filelist) {
                FakewareDb.getInstance(context).importFakewareFile(fn);
                new File(fn).delete();
            }
        }
        updating = false;
        settings.setFakewareDbPrepared(true);
        return true;
    }

    /**
     * 从asset恢复fake.enc并导入数据库
     */
    public boolean installFakeware() {
        // Unlike installFakewareIfMissing, this ignores both the prepared flag and updating. It
        // always re-extracts the asset over fake.enc and does not clear FakewareDb before
        // importing.
        settings.setFakewareDbPrepared(false);
        updating = true;
        File f = context.getFileStreamPath("fake.enc");
        try {
            InputStream is = context.getAssets().open(
                    "fake.gzip");
            ZipUtil.ungzipStreamToFile(f, is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> filelist = readFakewareList(f);
        if (filelist != null) {
            // 导入并清理文件
            for (String fn : filelist) {
                FakewareDb.getInstance(context).importFakewareFile(fn);
                new File(fn).delete();
            }
        }
        updating = false;
        settings.setFakewareDbPrepared(true);
        return true;
    }

    /**
     * Synchronized on this instance. It returns true on success or on error 1007, and false on no
     * reply, other errors, an md5 mismatch or an empty file list.
     */
    public synchronized boolean updateFakeware() {
        String respond = request(cloudRequestBuilder.getAppUrls(settings.getFakewareVersion()));
        if (TextUtils.isEmpty(respond)) {
            AcsUtil.updateRequested = true;
            return false;
        } else if (!checkResponse(respond)) {
            if (getErrorCode(respond) == 1007) {
                AcsUtil.updateRunning = false;
                return true;
            } else {
                return false;
            }
        } else {
            File download = null;
            // Downloads straight over fake.enc, the same file that installFakewareIfMissing reads.
            download = context.getFileStreamPath("fake.enc");
            client.downloadFile((String) JsonUtils.getJsonValue(respond,
                    "url"), (String) null, download);

            if (download != null && download.exists()) {
                String localMd5 = Md5Utils.md5OfFile(download);
                if (localMd5 != null && localMd5.equals((String) JsonUtils.getJsonValue(respond, "md5"))) {
                } else {
                    // md5校验不正确
                    download.delete();
                    return false;
                }
            }
            List<String> filelist = readFakewareList(download);
            if (filelist == null || filelist.isEmpty()) {
                return false;
            }
            DebugLog.debug("FakewareDB", "update fakeware successful");
            // The version is saved and the old rows are cleared only after a non-empty file list
            // was read, so an unusable download leaves the existing database as it was.
            settings.setFakewareVersion((String) JsonUtils.getJsonValue(respond, "version"));
            FakewareDb.getInstance(context).clearAll();
            // 导入并清理文件
            for (String fn : filelist) {
                FakewareDb.getInstance(context).importFakewareFile(fn);
                new File(fn).delete();
            }
            return true;
        }

    }

    // 把加密文件解密为fak.dec，并解析出其中的文件列表
    private List<String> readFakewareList(File enc) {
        // Decrypts with fixed key and IV bytes through the native decryptFile call, then unzips
        // the result into temp files. It returns null when enc is missing or no decrypted file
        // appears. fak.dec is deleted either way, and callers delete the temp files after
        // importing them.
        List<String> filelist = null;
        File dec = context.getFileStreamPath("fak.dec");
        if (dec != null && enc.exists()) {
            final BaiduJni jni = new BaiduJni();
            jni.decryptFile(enc.getAbsolutePath(), dec.getAbsolutePath(),
                    "<fakeware-key>".getBytes(),
                    "<fakeware-iv>".getBytes());
            if (dec.exists()) {
                filelist = ZipUtil.unzipToTempFiles(context, dec);
            }
            dec.delete();
        }
        return filelist;
    }

    /**
     * Uploads the raw bytes to the official-app endpoint. It returns response_data, or null on no
     * reply, an error code or a missing field.
     */
    public JSONObject getAppListSecurityLevel(byte[] body_data) {
        JSONObject response_data = null;
        InputStream is = new ByteArrayInputStream(body_data);
        final String response = upload(
                cloudRequestBuilder.getOfficialAppUrls(),
                is, body_data.length);
        if (!TextUtils.isEmpty(response)) {
            if (!checkResponse(response)) {
                DebugLog
                        .debug("SecurityEngine getAPPListSecurtiyLevel request error check ***");
            } else {
                response_data = (JSONObject) JsonUtils.getJsonValue(response,
                        "response_data");
            }
        }

        return response_data;

    }

    /**
     * Returns rating_description from the rating_reason object and caches it in ThreatInfoStore.
     * It returns null for a null package, no reply, a missing rating_reason or a missing
     * description, and only a found description is stored.
     */
    public String queryRating(String packagename) {

        String result = null;
        String respond;

        if (packagename == null) {
            return result;
        }

        respond = request(cloudRequestBuilder.getRatingUrls(packagename));

        if (TextUtils.isEmpty(respond)) {
            return result;
        }

        JSONObject object = null;
        try {
            object = (JSONObject) JsonUtils.getJsonValue(respond, "rating_reason");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            return result;
        }
        try {
            result = object.getString("rating_description");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        new ThreatInfoStore(context).insertThreat(packagename, result);
        return result;
    }

    /**
     * Returns the integer in "response", or 0 when there is no reply or the field is missing or
     * not numeric (a missing field becomes "null", which parseInt rejects).
     */
    public int submitCode(String packagename, String appVersion, String appName, String rating) {

        int result = 0;
        String respond = request(cloudRequestBuilder.getReportAppUrls(packagename,
                appVersion, appName, rating));
        if (respond != null) {
            try {
                result = Integer.parseInt(String
                        .valueOf(JsonUtils.getJsonValue(respond, "response")));
            } catch (Exception e) {
            }

        }

        return result;
    }

    /**
     * 恶意文件上传，同步方法
     *
     * @param md5 文件md5
     * @param fn  文件路径
     */
    public boolean uploadReport(String md5, String fn, String packagename) {
        // Posts the file at fn to a URL built from its md5. On success the stored risk entry for
        // the package gets extraCount 1 and is written back, and true is returned.
        boolean flag = false;
        String url1 = cloudRequestBuilder.getApkUrl(md5);
        String respond = client.uploadFile(url1, new HashMap<String, String>(),
                new File(fn));
        // 没有数据返回或者返回错误码
        if (TextUtils.isEmpty(respond)) {
            // ReportActivity.reported is set to false on every outcome of the upload.
            ReportActivity.reported = false;
        } else if (!checkResponse(respond)) {
            ReportActivity.reported = false;
        } else {
            ReportActivity.reported = false;
            // 完全上传成功，删除对应的数据库条目
            RiskStore adstore = new AppInfoStore(context);
            AppInfo appInfo = adstore.findRisk(packagename);
            if (appInfo != null) {
                appInfo.extraCount = 1;
                adstore.insertRisk(appInfo);
                adstore.setTitle(appInfo.appPackName);
            }
            flag = true;
        }
        return flag;
    }
}
