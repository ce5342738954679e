/*
 * Runs the cloud lookup stage. It builds a gzipped JSON list of package and MD5 pairs from stored
 * app records, sends it on a CloudScanThread and waits a bounded time. It then turns reply entries
 * of type 2 into replacement-package risks. process drives the order prepareRequest, worker start,
 * sleep and join, then handleResponse. encodedRequest and cloudResponse are the fields shared with
 * the worker thread.
 */
package com.baidu.security.scan;

import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.FakewareDatabase;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CloudScanningState extends ScanState {
    /**
     * Gzip of the JSON array text. A null value makes the worker skip the query, and
     * handleResponse clears it before reading the reply.
     */
    byte[] encodedRequest;
    /**
     * Stage marker result with isCanceled set. isFinished ends up false when offline and true when
     * a network is connected; it is what the final notifyProgress reports.
     */
    ScanResult result;
    /**
     * Written by the worker thread and read after the join. It stays null if the worker had not
     * finished or got no reply.
     */
    JSONObject cloudResponse;
    
    private Thread worker = null;

    final ScanRequest owner;

    private CloudScanningState(ScanRequest request) {
        super(request, (byte) 0);
        owner = request;
    }

    CloudScanningState(ScanRequest request, byte unused) {
        this(request);
    }

    /**
     * Returns true only when cloud scanning is enabled, a network is connected and the query
     * returned at least one row. If every row is then skipped, the request is the gzip of "[]" and
     * this still returns true.
     */
    private boolean prepareRequest() {
        boolean prepared = false;

        if (owner.scanner.settings.isCloudScan()) {
            cloudResponse = null;
            encodedRequest = null;
            result = new ScanResult();
            result.isCanceled = true;
            owner.reporter.notifyStage(49);
            // Offline path: it waits 1 s and reports progress here. Because prepared stays false,
            // process then reports the same result again.
            if (!CommonUtils.isNetworkConnected(owner.scanner.context)) {
                try {
                    Thread.sleep(1000);
                    result.isFinished = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                owner.reporter.notifyProgress(result);
            } else {
                result.isFinished = true;
                List appInfos = new AppInfoStore(owner.scanner.context)
                        .queryAppInfos("isdeleted=0 and isssytem=0", null);
                if (appInfos != null && appInfos.size() != 0) {
                    JSONArray jSONArray = new JSONArray();
                    Iterator<AppInfo> iterator = appInfos.iterator();
                    while (iterator.hasNext()) {
                        AppInfo appInfo = iterator.next();
                        // The app's own package and rows with no MD5 are skipped. Each remaining
                        // row becomes a two-element array, so two apps give
                        // [["com.a.x","<md5>"],["com.b.y","<md5>"]].
                        if (appInfo.appPackName != null
                                && appInfo.appPackName.equals(owner.scanner.context.getPackageName())) {
                            continue;
                        }
                        if (appInfo.apkMD5 == null || (TextUtils.isEmpty(appInfo.apkMD5))) {
                            continue;
                        }
                        JSONArray jSONArray1 = new JSONArray();
                        jSONArray1.put(appInfo.appPackName);
                        jSONArray1.put(appInfo.apkMD5);
                        jSONArray.put(jSONArray1);
                    }

                    appInfos.clear();
                    encodedRequest = ZipUtil.gzipBytes(jSONArray.toString().getBytes());
                    prepared = true;
                }
            }
        }
        return prepared;
    }

    /**
     * Walks every key of the reply object. Each key is looked up in the risk store, and only
     * entries with type 2 change any state.
     */
    private void handleResponse() {
        int type;
        AppInfo appInfo;
        String packageName;
        String appLabel;
        String downloadUrl;
        String signatureMd5;
        encodedRequest = null;
        if (cloudResponse != null) {
            Iterator<String> iterator = cloudResponse.keys();
            try {
                String responseKey;
                JSONObject jSONObject;
                while (iterator.hasNext()) {
                    responseKey = iterator.next();
                    jSONObject = cloudResponse.getJSONObject(responseKey);
                    type = jSONObject.getInt("type");
                    signatureMd5 = jSONObject.getString("signmd5");
                    Logger.debugWithTag("CloudScan",
                            jSONObject.getString("name") + " type : " + String.valueOf(type) + " md5 : "
                                    + signatureMd5);
                    if (type == 2) {
                        appLabel = jSONObject.getString("name");
                        packageName = jSONObject.getString("package");
                        downloadUrl = jSONObject.getString("url");
                        appInfo = owner.appSource.findRisk(responseKey);
                        // A record already flagged 4 or 8 has bits 0x2, 0x4 and 0x8 cleared (0x0C
                        // becomes 0x00). Installed scan items for that package are then dropped
                        // from the shared list before the new result is saved.
                        if ((appInfo.riskLevel & 8) == 8
                                || (appInfo.riskLevel & 4) == 4) {
                            appInfo.riskLevel &= 0xfff1;
                            if (owner.scanner.scanItems != null) {
                                Iterator<ScanItem> it = owner.scanner.scanItems.iterator();
                                while (it.hasNext()) {
                                    ScanItem nameApk = it.next();
                                    if (nameApk.appInfo.installed && nameApk.appInfo.packageName != null
                                            && nameApk.appInfo.packageName.equals(appInfo.appPackName)) {
                                        owner.scanner.scanItems.remove(nameApk);
                                    }
                                }
                            }
                        }
                        // Sets the same 0x10 bit that applyWhitelist sets for a found replacement,
                        // and stores the reply's package in apkPath.
                        appInfo.riskLevel |= 0x10;
                        appInfo.apkPath = packageName;
                        ScanResult result = new ScanResult();
                        result.setSecurityInfoWithKey(appInfo.riskLevel, Boolean.valueOf(true),
                                (appInfo.sourceType == 0), appInfo.appPackName, appInfo.appVersion, appInfo.apkPath);
                        result.isSelectedFlag = (appInfo.versionCode == 1);
                        result.isRemovable = true;
                        result.setMessage(appInfo.signature);
                        if (owner.scanner.scanItems == null) {
                            owner.scanner.scanItems = new CopyOnWriteArrayList<ScanItem>();
                        }
                        owner.scanner.dispatcher.saveRisk(result);
                        owner.appSource.insertRisk(appInfo);
                        // addReplace must run first, so that getIdByPack can find the row id that
                        // addFakeware links to this key and MD5.
                        FakewareDatabase.getInstance(owner.scanner.context).addReplace(packageName, null, downloadUrl,
                                appLabel);
                        int addId = FakewareDatabase.getInstance(owner.scanner.context).getIdByPack(packageName);
                        FakewareDatabase.getInstance(owner.scanner.context).addFakeware(responseKey, appInfo.apkMD5,
                                String.valueOf(addId));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reports the stage-level result field, not the per-entry result built inside the loop.
        owner.reporter.notifyProgress(result);
        Logger.debugWithTag("SCAN", "real do cloud end " + System.currentTimeMillis());
    }

    @Override
    public final void process() {
        Logger.debugWithTag("SCAN", "CloudScanningState " + Integer.valueOf(owner.sequence) + " " + System.currentTimeMillis());
        if (!prepareRequest()) {
            owner.reporter.notifyProgress(result);
            return;
        }
        // worker is reset to null in the finally block, so the else branch runs only if another
        // call to process is still inside the wait on a different thread.
        if (worker == null) {
            worker = new CloudScanThread(this);
            worker.start();
            try {
                // A fixed 2 s sleep, then a join of at most 7 s, so handleResponse starts no later
                // than about 9 s after the worker starts. If the worker is still running, the
                // reply is read as whatever cloudResponse holds at that moment.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                worker.join(7000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                worker = null;
            }
            handleResponse();
            // This line is logged on every pass, whether or not the join actually timed out.
            Logger.debugWithTag("CloudScan", "join timeout");
        } else {
            ScanResult pending = new ScanResult();
            pending.isCanceled = true;
            owner.reporter.notifyStage(49);
            try {
                Thread.sleep(1000);
                pending.isFinished = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            owner.reporter.notifyProgress(pending);
        }
    }
}
