/*
 * Scans the file paths handed out by the request's risk store and reports each non-null result.
 * The loop pulls paths from getPath until it returns null or stopRequested is set, and passes one
 * VirusRecordStore to every scan. Results are saved through the dispatcher and reported, unless
 * the run is cancelled. moveToNext starts the cloud stage only when the 0x40 bit is set.
 */
package com.baidu.security.scan;

import com.baidu.security.common.Logger;
import com.baidu.security.database.VirusRecordStore;

import java.util.concurrent.CopyOnWriteArrayList;

final class FileScanningState extends ScanState {
    final ScanRequest owner;

    private FileScanningState(ScanRequest request) {
        super(request, (byte) 0);
        owner = request;
    }

    FileScanningState(ScanRequest request, byte unused) {
        this(request);
    }

    @Override
    public final void process() {
        VirusRecordStore store;
        float progressIncrement;
        String path;
        Logger.debugWithTag("SCAN", "FileScanningState " + Integer.valueOf(owner.sequence) + " " + System.currentTimeMillis());
        owner.reporter.notifyStage(39);
        store = new VirusRecordStore(owner.scanner.context);

        // Unlike the APK stage, this stage does not clear the record store first.
        for (progressIncrement = 0.0f; (path = owner.appSource.getPath()) != null && !owner.stopRequested;) {

            ScanResult result = owner.scanFile(path, store);
            // The counter is bumped after the scan and also counts paths whose scan returned null.
            owner.fileProgress += 1.0F;
            if (result != null && !owner.cancelled) {
                
                // The step is 0.0002 per reported result, so about 5000 results reach roughly 1.0.
                // It may take one more step past 1.0 before growth stops.
                if (progressIncrement <= 1.0F) {
                    progressIncrement += 0.0002F;
                }
                result.progress = progressIncrement;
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
        // Without the 0x40 bit the chain ends after file scanning.
        if ((owner.stateFlags & 0x40) == 64) {
            owner.currentState = new CloudScanningState(owner, (byte) 0);
            owner.currentState.start();
        }
    }
}
