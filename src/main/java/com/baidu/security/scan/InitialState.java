/*
 * First stage of every scan run. It decides whether the run may go on and which stage comes next.
 * process sets the request's state to 3 to abort, which makes moveToNext return at once. Otherwise
 * it may prune non-installed entries from the shared scan item list. moveToNext picks the
 * single-target stage or the installed-app stage from the stage bits, reports the start and runs
 * that stage.
 */
package com.baidu.security.scan;

import android.content.Intent;

import com.baidu.security.common.Logger;
import com.baidu.security.service.BaiduService;

import java.io.File;
import java.util.Iterator;

final class InitialState extends ScanState {
    final ScanRequest owner;

    private InitialState(ScanRequest request) {
        super(request, (byte) 0);
        owner = request;
    }

    InitialState(ScanRequest request, byte unused) {
        this(request);
    }

    @Override
    public final void process() {
        Logger.debugWithTag("SCAN", "InitialState  " + System.currentTimeMillis());
        // When the local library file is missing, the version is reset to a fixed initial value
        // and the service is asked to update the library. The run is then aborted through state 3.
        if (!new File(owner.scanner.settings.getLocalLibPath()).exists()) {
            owner.scanner.settings.setLocalLibVersion("2012010101");
            owner.scanner.context.startService(new Intent(owner.scanner.context, BaiduService.class).setAction("update_local_scan_library"));
            owner.state = 3;
        } else if ((owner.scanMode == 2 || owner.scanMode == 3) && !owner.scanner.pendingTasks.isEmpty()) {
            owner.state = 3;
        } else {
            // When none of the single-target, 0x8 or file bits are set, only installed-app entries
            // are kept in the shared list.
            if ((owner.stateFlags & 0x20) != 32
                    && (owner.stateFlags & 8) != 8
                    && (owner.stateFlags & 0x10) != 16
                    && owner.scanner.scanItems != null) {
                Iterator<ScanItem> iterator = owner.scanner.scanItems.iterator();
                while (iterator.hasNext()) {
                    ScanItem installedApp = iterator.next();
                    if (!installedApp.appInfo.installed) {
                        owner.scanner.scanItems.remove(installedApp);
                    }
                }
            }
        }
    }

    @Override
    public final void moveToNext() {
        if (owner.state == 3) {
            return;
        }
        // The single-target bit is checked before the installed-app bit. For modes 0 to 3 the
        // constructor always sets one of the two.
        if ((owner.stateFlags & 0x20) == 32) {
            owner.currentState = new SingleTargetScanState(owner, (byte) 0);

        } else {
            if ((owner.stateFlags & 2) == 2) {
                owner.currentState = new InstalledAppScanningState(owner, (byte) 0);
            }
        }

        // The start is reported before the first scanning stage runs.
        owner.reporter.notifyStarted();
        owner.currentState.start();
    }
}
