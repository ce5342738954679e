/*
 * Scans the APK paths handed out by the request's risk store, one at a time, and reports each
 * result. process pulls paths until getName returns null or stopRequested is set, and passes one
 * shared VirusRecordStore to every scanFile call. Each non-null result is saved through the
 * dispatcher and sent to the reporter, unless the run is cancelled. moveToNext hands control to
 * FileScanningState only when the 0x10 stage bit is set.
 */
package com.baidu.security.scan;

import com.baidu.security.common.Logger;
import com.baidu.security.database.VirusRecordStore;

import java.util.concurrent.CopyOnWriteArrayList;

final class ApkScanningState extends ScanState {
    final ScanRequest owner;

    private ApkScanningState(ScanRequest request) {
        super(request, (byte) 0);
        owner = request;
    }

    ApkScanningState(ScanRequest request, byte unused) {
        this(request);
    }

    @Override
    public final void process() {
        VirusRecordStore store;
        float progressIncrement;
        Logger.debugWithTag("SCAN", "ApkScanningState " + Integer.valueOf(owner.sequence) + " " + System.currentTimeMillis());

        progressIncrement = 0.0f;
        store = new VirusRecordStore(owner.scanner.context);
        // The store is cleared once before the loop, then reused for every path in this stage.
        store.clear();
        owner.reporter.notifyStage(29);
        for (;;) {
            String path;
            ScanResult result;

            path = owner.appSource.getName();
            if (path == null) {
                break;
            }
            if (owner.stopRequested) {
                break;
            }

            // The counter is bumped before the scan, so it also counts paths whose scan returns
            // null.
            owner.apkProgress += 1.0f;
            result = owner.scanFile(path, store);
            if (result != null && !owner.cancelled) {

                // The result progress grows by 0.005 per reported result. About 200 results bring
                // it to roughly 1.0, and the check lets it take one more step past 1.0 before it
                // stops growing.
                if (progressIncrement <= 1.0f) {
                    progressIncrement += 0.005f;
                }
                result.progress = progressIncrement;
                // scanItems may still be null here, so each stage creates the list before it saves
                // a risk.
                if (owner.scanner.scanItems == null) {
                    owner.scanner.scanItems = new CopyOnWriteArrayList<ScanItem>();
                }
                owner.scanner.dispatcher.saveRisk(result);
                owner.reporter.notifyProgress(result);
            }
        }
    }

    @Override
    public final void moveToNext() {
        // Without the 0x10 bit the chain ends here and no further stage is started.
        if ((owner.stateFlags & 0x10) == 16) {
            owner.currentState = new FileScanningState(owner, (byte) 0);
            owner.currentState.start();
        }
    }
}
