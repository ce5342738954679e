/*
 * Scans one target for a ScanRequest: the APK at scanPath when scanLabel is null, or otherwise the
 * app that appSource finds for scanLabel. The AppInfo gets source type 0 and risk level 1. It then
 * passes through applyWhitelist and updateAppEntry and is stored in appSource. It becomes one
 * finished ScanResult with progress 1, which is saved and sent to the reporter. Nothing is
 * reported when no AppInfo comes back. moveToNext is not overridden, so no other state follows
 * this one.
 */
package com.baidu.security.scan;

final class SingleTargetScanState extends ScanState {
    final ScanRequest scanner2;

    private SingleTargetScanState(ScanRequest paramScanRequest) {
        super(paramScanRequest, (byte) 0);
        this.scanner2 = paramScanRequest;
    }

    SingleTargetScanState(ScanRequest paramScanRequest, byte unused) {
        this(paramScanRequest);
    }

    @Override
    public final void process() {
        System.gc();
        ScanResult localScanResult = new ScanResult();
        AppInfo localAppInfo;
        // A path scan gives a locked, non-removable, complete result. A label scan gives a
        // removable one.
        if ((this.scanner2.scanLabel == null) && (this.scanner2.scanPath != null)) {
            localAppInfo = this.scanner2.parseApk(this.scanner2.scanPath);
            localScanResult.setRemovable(false);
            localScanResult.isLocked = true;
            localScanResult.markComplete(true);
        } else {
            localAppInfo = this.scanner2.appSource.findRisk(this.scanner2.scanLabel);
            localScanResult.setRemovable(true);
        }
        if (localAppInfo != null) {
            localAppInfo.sourceType = 0;
            localAppInfo.riskLevel = 1;
            localScanResult.icon = localAppInfo.icon;
            localScanResult.iconPath = localAppInfo.appName;
            this.scanner2.applyWhitelist(localAppInfo);
            this.scanner2.scanner.updateAppEntry(localAppInfo);
            // riskLevel was set to 1, which lacks bit 0x10, so scanRecord runs unless one of the
            // calls above set that bit.
            if ((localAppInfo.riskLevel & 0x10) != 16)
                this.scanner2.scanRecord(localAppInfo);
            localScanResult.setProgressType(localAppInfo.category);
            // The icon and name are read again because the calls above may have changed the
            // AppInfo.
            localScanResult.icon = localAppInfo.icon;
            localScanResult.iconPath = localAppInfo.appName;
            localScanResult.setMessage(localAppInfo.signature);
            this.scanner2.appSource.insertRisk(localAppInfo);
            localScanResult.progress = 1F;
            // Passes the level, secure true, dangerous while sourceType is still 0, the package
            // name as name, the version as path, and the APK path as detailId.
            localScanResult.setSecurityInfoWithKey(localAppInfo.riskLevel,
                    Boolean.valueOf(true), Boolean.valueOf(localAppInfo.sourceType == 0),
                    localAppInfo.appPackName, localAppInfo.appVersion,
                    localAppInfo.apkPath);
            // extra is split on commas, so "a,b" gives two tags.
            if (localAppInfo.extra != null)
                localScanResult.setTags(localAppInfo.extra.split(","));
            this.scanner2.scanner.load();
            this.scanner2.scanner.dispatcher.saveRisk(localScanResult);
            this.scanner2.reporter.notifyProgress(localScanResult);
            System.gc();
        }
    }
}
