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
    public final void doScan() {
        System.gc();
        ScanResult localScanResult = new ScanResult();
        AppInfo localAppInfo;
        // No package name but a file path means an uninstalled file: not removable, locked and
        // complete. Otherwise the package is looked up and is removable.
        if ((this.scanner2.packageName == null) && (this.scanner2.filePath != null)) {
            localAppInfo = ScanRequest.findAppInfo(this.scanner2, this.scanner2.filePath);
            localScanResult.setRemovable(false);
            localScanResult.isLocked = true;
            localScanResult.markComplete(true);
        } else {
            localAppInfo = this.scanner2.appManager.findAppInfoByPackage(this.scanner2.packageName);
            localScanResult.setRemovable(true);
        }
        // If no AppInfo is found, no result is reported.
        if (localAppInfo != null) {
            // Source and risk level are reset before preparation runs.
            localAppInfo.sourceType = 0;
            localAppInfo.riskLevel = 1;
            localScanResult.icon = localAppInfo.icon;
            localScanResult.iconPath = localAppInfo.appName;
            ScanRequest.prepareAppInfo(this.scanner2, localAppInfo);
            com.baidu.security.scan.ScanManager.recordAppEntry(this.scanner2.scanManager, localAppInfo);
            // The trust update runs only while bit 0x10 of riskLevel is clear.
            if ((localAppInfo.riskLevel & 0x10) != 16)
                ScanRequest.updateTrust(scanner2, localAppInfo);
            localScanResult.setProgressType(localAppInfo.category);
            // Icon and name are copied again after preparation so the result carries any values
            // set there.
            localScanResult.icon = localAppInfo.icon;
            localScanResult.iconPath = localAppInfo.appName;
            localScanResult.setMessage(localAppInfo.signature);
            this.scanner2.appManager.updateAppEntry(localAppInfo);
            localScanResult.progress = 1F;
            localScanResult.setSecurityInfoWithKey(localAppInfo.riskLevel,
                    Boolean.valueOf(true), Boolean.valueOf(localAppInfo.sourceType == 0),
                    localAppInfo.appPackName, localAppInfo.appVersion,
                    localAppInfo.apkPath);
            // extra is a comma-separated tag list. When it is null, no tags are set.
            if (localAppInfo.extra != null)
                localScanResult.setTags(localAppInfo.extra.split(","));
            ScanRequest.dispatchResult(scanner2, localScanResult);
            this.scanner2.resultObserver.onResult(localScanResult);
            System.gc();
        }
    }
}
