/*
 * Scan observer that asks the installation scanner to post a UI update both when a scan starts and
 * when it stops.
 */
package com.baidu.security.scan.activity;

import com.baidu.security.scan.ScanObserver;

final class InstallationScanCallback extends ScanObserver {
    InstallationScanCallback(InstallationScanner installationscanner) {
        scanner = installationscanner;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the one-argument constructor.
     */
    InstallationScanCallback(InstallationScanner installationscanner, byte b) {
        this(installationscanner);
    }

    @Override
    public final void onStart() {
        InstallationScanner.postUiUpdate(scanner);
    }

    @Override
    public final void onStop() {
        InstallationScanner.postUiUpdate(scanner);
    }

    final InstallationScanner scanner;
}
