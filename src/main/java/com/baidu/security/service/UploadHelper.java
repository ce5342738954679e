package com.baidu.security.service;

import android.content.Context;
import android.os.Handler;

import com.baidu.security.cloud.filter.CloudListEngine;
import com.baidu.security.database.SmsRecordCheckDb;
import com.baidu.security.database.SmsRecordStore;
import com.baidu.security.prefs.AppPreferences;

import java.util.List;

/**
 * Uploads the recorded SMS fingerprints and the daily SMS check counts, and keeps whether the last
 * upload went through in the preferences the service reads.
 */
public class UploadHelper {

    private final Context context;
    private final CloudListEngine engine;
    private final AppPreferences prefs;

    public UploadHelper(Context context, Handler handler) {
        this.context = context;
        this.engine = new CloudListEngine(context, handler);
        this.prefs = new AppPreferences(context);
    }

    public void recordSms() {
        List records = SmsRecordStore.getInstance(context).getUnsentRecords();
        prefs.setSmsRecordState(records.isEmpty() || engine.reportMarkedNumbers(false, records));
    }

    public void recordSmsCheck() {
        List days = SmsRecordCheckDb.getInstance(context).getRecordsBeforeToday();
        boolean sent = days.isEmpty() || engine.reportNumbers(days);
        if (sent && !days.isEmpty()) {
            SmsRecordCheckDb.getInstance(context).postCleanup();
        }
        prefs.setSmsRecordCheckState(sent);
    }
}
