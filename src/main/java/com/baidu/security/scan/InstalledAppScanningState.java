/*
 * Scans each app record in the risk store by index through ScanRequest.scanItem and reports each
 * result with a fractional progress. The loop runs over the count read at the start and stops
 * early when stopRequested is set. Each scanned record is written back to the store. moveToNext
 * prefers the system-app stage and falls back to the cloud stage. It starts at most one of them.
 */
package com.baidu.security.scan;

import com.baidu.security.common.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

final class InstalledAppScanningState extends ScanState {
    final ScanRequest owner;

    private InstalledAppScanningState(ScanRequest request) {
        super(request, (byte) 0);
        owner = request;
    }

    InstalledAppScanningState(ScanRequest request, byte unused) {
        this(request);
    }

    @Override
    public final void process() {
        Logger.debugWithTag("SCAN", "InstalledAppScanningState " + Integer.valueOf(owner.sequence) + " " + System.currentTimeMillis());

        owner.reporter.notifyStage(9);
        // totalProgress holds the record count and serves as the denominator for progress.
        owner.totalProgress = owner.appSource.getCount();
        int i = 0;
        int count = (int)owner.totalProgress;

        // The count is read once, so records added during the loop are not visited.
        while (i < count && !owner.stopRequested) {
            AppInfo info = owner.appSource.getRiskAt(i);
            ScanResult result = owner.scanItem(info);
            if (result != null && !owner.cancelled) {
                // Only non-null results advance the count. With 10 records and 3 reported,
                // progress is 3/10 = 0.3; records whose file is missing do not move it.
                owner.installedProgress += 1.0F;
                result.setProgress(owner.installedProgress / owner.totalProgress);
                owner.appSource.insertRisk(info);
                if (owner.scanner.scanItems == null) {
                    owner.scanner.scanItems = new CopyOnWriteArrayList<ScanItem>();
                }
                owner.scanner.dispatcher.saveRisk(result);
                owner.reporter.notifyProgress(result);
            }
            ++i;
        }
    }

    @Override
    public final void moveToNext() {
        // The 0x4 bit wins over 0x40. If neither is set, no next stage starts.
        if ((owner.stateFlags & 4) == 4) {
            owner.currentState = new SystemAppScanState(owner, (byte) 0);
        } else {
            if ((owner.stateFlags & 0x40) != 64) {
                return;
            }
            owner.currentState = new CloudScanningState(owner, (byte) 0);
        }
        owner.currentState.start();
    }
}
