/*
 * Rebuilds the scanner's risk list from stored data on a background thread. Non-deleted,
 * non-system apps with a security level above 1 are passed through the dispatcher's addRisk, and
 * each stored virus record goes through addRecord. onPostExecute then notifies the scanner, sets
 * loaded, clears loading and runs every queued TaskCallback once.
 */
package com.baidu.security.scan;

import android.os.AsyncTask;

import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.VirusRecordStore;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class LoadRiskTask extends AsyncTask {

    final ScanManager scanner;

    LoadRiskTask(ScanManager manager) {
        this.scanner = manager;
    }

    LoadRiskTask(ScanManager manager, byte marker) {
        this(manager);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // loading stays true from here until onPostExecute clears it on the main thread.
        this.scanner.loading = true;
        if (this.scanner.scanItems == null) {
            // The copy-on-write list lets mergeRisk iterate over the entries while new ones are
            // added.
            this.scanner.scanItems = new CopyOnWriteArrayList();
        }
        List<AppInfo> appList = new AppInfoStore(this.scanner.context).queryAppInfos(
                "isdeleted=0 and isssytem=0 and securitylevel>1", null);
        for (AppInfo appInfo : appList) {
            this.scanner.updateAppEntry(appInfo);
            this.scanner.dispatcher.addRisk(appInfo, 255);
        }
        appList.clear();
        VirusRecordStore virusRecordStore = new VirusRecordStore(this.scanner.context);
        Map virusMap = virusRecordStore.getAllVirus();
        for (Map.Entry e : (Set<Map.Entry>) virusMap.entrySet()) {
            // Each virus entry supplies its stored level, and element 1 of queryVirus becomes the
            // comma-separated detail passed on.
            this.scanner.dispatcher.addRecord((String) e.getKey(), (int) virusMap.get(e.getKey()),
                    virusRecordStore.queryVirus((String) e.getKey())[1], 0);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.scanner.onAppListLoaded(null);
        this.scanner.loaded = true;
        this.scanner.loading = false;
        // Callbacks registered while loading run once here and are then removed, so a later load
        // does not repeat them.
        if (this.scanner.pendingCallbacks != null) {
            for (TaskCallback c : (List<TaskCallback>) this.scanner.pendingCallbacks) {
                c.onTaskDone();
            }
            this.scanner.pendingCallbacks.clear();
        }
    }
}
