package com.baidu.security.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.BaseEngine;
import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.prefs.AppPreferences;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Uploads the behavior records to the statistics server and reports the install and upgrade
 * events.
 */
public class BehaviorHelper extends BaseEngine {

    private final CloudUrlBuilder urls;
    private final AppPreferences prefs;

    public BehaviorHelper(Context context, Handler handler) {
        super(context, handler);
        this.urls = CloudUrlBuilder.getInstance(context);
        this.prefs = new AppPreferences(context);
    }

    private boolean accepted(String response) {
        Object code = TextUtils.isEmpty(response) ? null : JsonUtils.getJsonValue(response, "response");
        return code != null && "1".equals(String.valueOf(code));
    }

    /**
     * Sends the records of each kind (0 counts, 2 single values, 1 app info), deleting the ones the
     * server acknowledges. Returns 1 when records went out, 2 when there was nothing to send, -2
     * when the server did not acknowledge.
     */
    public int getUploadStatus() {
        int result = 2;
        BehaviorDb db = BehaviorDb.getInstance(context);
        int[] kinds = {0, 2, 1};
        for (int kind : kinds) {
            ArrayList<BehaviorDb.BehaviorRecord> records = db.queryRecords(kind, 200);
            if (records == null || records.isEmpty()) {
                continue;
            }
            JSONArray data = new JSONArray();
            for (BehaviorDb.BehaviorRecord record : records) {
                JSONArray entry = new JSONArray().put(record.number).put(record.date);
                if (kind == 1) {
                    // App info: [package, label, md5, version] and the app's risks, each [name,
                    // level, action]; a record of the app alone carries a risk with an empty name.
                    BehaviorDb.AppInfo app = record.riskInfos.get(0).app;
                    JSONArray risks = new JSONArray();
                    for (BehaviorDb.RiskInfo risk : record.riskInfos) {
                        if (!TextUtils.isEmpty(risk.name)) {
                            risks.put(new JSONArray().put(risk.name).put(risk.riskLevel).put(risk.action));
                        }
                    }
                    entry.put(new JSONArray().put(app.pkgName).put(app.label).put(app.md5).put(app.version)).put(risks);
                } else {
                    entry.put(record.value);
                }
                data.put(entry);
            }
            String[] request = urls.getBehaviorUrls(kind);
            request[1] = "device_id=" + deviceId() + "&data=" + URLEncoder.encode(data.toString());
            if (!accepted(request(request))) {
                return -2;
            }
            db.deleteRecords(kind, records);
            result = 1;
        }
        return result;
    }

    /** Reports the install (0) or upgrade (1) event; true when the server accepts it. */
    public Boolean checkUploadState(int event) {
        String date = event == 0 ? prefs.getSoftwareInstallDate() : prefs.getSoftwareUpgradeDate();
        String message = BehaviorDb.getInstance(context).buildDeviceMsg(event, date);
        return accepted(request(urls.getInstallUrls(URLEncoder.encode(message == null ? "" : message))));
    }

    private String deviceId() {
        return com.baidu.android.device.util.DeviceInfo.getDeviceToken(context);
    }
}
