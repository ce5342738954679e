/*
 * Turns scan results into ScanItem entries in the scanner's shared scanItems list and stores each
 * result's level. addRisk builds a ScanResult from a stored AppInfo, and addRecord builds one from
 * a package name. Both go through saveRisk, which creates one item subclass for each bit set in
 * securityLevel, merges each into the list and writes the level and joined tags to AppInfoStore.
 */
package com.baidu.security.scan;

import com.baidu.security.common.Logger;
import com.baidu.security.database.AppInfoStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RiskCreator {
    final ScanManager scanner;

    RiskCreator(ScanManager manager) {
        this.scanner = manager;
    }

    RiskCreator(ScanManager manager, byte marker) {
        this(manager);
    }

    /**
     * Copies the result's flags onto the new item, then looks for existing entries of the same
     * riskType. Installed results match by packageName and file results by filePath. Every match
     * is updated in place, and the new item is appended only when nothing matched.
     */
    private void mergeRisk(ScanItem newItem, ScanResult result) {
        // An item whose riskType is in the ignored list is disabled, and a duplicate in that list
        // just sets the flag again.
        for (int ignored : (List<Integer>) this.scanner.ignoredTypes) {
            if (newItem.riskType == ignored) {
                newItem.enabled = false;
            }
        }
        newItem.ignored = result.isSelectedFlag;
        if (result.tags != null) {
            newItem.packages = result.tags;
        }
        newItem.label = result.detailId;
        newItem.userAcknowledged = result.isVisible;
        newItem.closeNetwork = result.isHandled;
        newItem.appInfo.isSkipped = result.isSkipped;
        // Types 32 and 64 take flagged from different result fields, and every other type leaves
        // flagged unchanged.
        if (newItem.riskType == 32) {
            newItem.flagged = result.isIgnored;
        }
        if (newItem.riskType == 64) {
            newItem.flagged = result.isHidden;
        }
        // For an item that is not installed, the trust check on filePath replaces the isSkipped
        // value copied from the result.
        if (!newItem.appInfo.installed) {
            if (this.scanner.isTrusted(newItem.appInfo.filePath)) {
                newItem.appInfo.isSkipped = true;
            } else {
                newItem.appInfo.isSkipped = false;
            }
        }

        boolean existsInList = false;
        for (ScanItem item : (CopyOnWriteArrayList<ScanItem>) this.scanner.scanItems) {
            // isSecure picks the match key: packageName for an installed app, filePath for a file.
            if (result.isSecure) {
                if (item.riskType == newItem.riskType
                        && item.appInfo.packageName != null
                        && item.appInfo.packageName.equals(newItem.appInfo.packageName)) {
                    // A re-detected installed risk is made unhandled and unhidden again, and its
                    // display fields are refreshed from the result.
                    item.handled = false;
                    item.appInfo.isHidden = false;
                    item.appInfo.isLocked = result.isLocked;
                    item.ignored = result.isSelectedFlag;
                    item.appInfo.isRemovable = result.isRemovable;
                    item.userAcknowledged = result.isVisible;
                    item.label = result.detailId;
                    item.appInfo.isComplete = result.isComplete;
                    item.appInfo.icon = result.icon;
                    if (item.appInfo.icon != null) {
                        Logger.debugWithTag("ICON", item.appInfo.packageName + " get icon when update risk");
                    } else {
                        Logger.debugWithTag("ICON", item.appInfo.packageName
                                + " icon nullified when update risk");
                    }

                    item.appInfo.appName = result.iconPath;
                    item.appInfo.filePath = result.path;
                    item.closeNetwork = result.isHandled;
                    item.appInfo.isSkipped = result.isSkipped;
                    if (newItem.riskType == 32) {
                        item.flagged = result.isIgnored;
                    }
                    if (newItem.riskType == 64) {
                        item.flagged = result.isHidden;
                    }
                    existsInList = true;
                }
            } else if (item.riskType == newItem.riskType
                    && item.appInfo.filePath != null
                    && item.appInfo.filePath.equals(newItem.appInfo.filePath)) {
                // A file match only refreshes its skip, handled, hidden and locked state, and the
                // rest of the existing item is kept.
                if (this.scanner.isTrusted(newItem.appInfo.filePath)) {
                    item.appInfo.isSkipped = true;
                } else {
                    item.appInfo.isSkipped = false;
                }
                item.handled = false;
                item.appInfo.isHidden = false;
                item.appInfo.isLocked = false;
                existsInList = true;
            }
        }

        // The new item is added only when no existing entry matched, which keeps one entry per key
        // and type.
        if (!existsInList) {
            this.scanner.scanItems.add(newItem);
        }
    }

    /**
     * Maps the stored AppInfo fields onto a ScanResult for an installed app and passes it to
     * saveRisk.
     */
    public final void addRisk(AppInfo appInfo, int type) {
        ScanResult result = new ScanResult();
        result.setSecurityInfo(
                appInfo.riskLevel,
                true,
                appInfo.sourceType == 0,
                appInfo.appPackName,
                appInfo.appVersion);
        result.setMessage(appInfo.signature);
        if (appInfo.extra != null) {
            result.setTags(appInfo.extra.split(","));
        }
        // Only a versionCode of exactly 1 marks the result as selected.
        if (appInfo.versionCode == 1) {
            result.setSelected(true);
        } else {
            result.setSelected(false);
        }
        // Risks loaded from storage start as not visible and not handled.
        result.isVisible = false;
        result.isHandled = false;
        result.isIgnored = appInfo.isMalicious;
        result.isHidden = appInfo.isSelected;
        result.detailId = appInfo.apkPath;

        result.setProgressType(appInfo.category);
        saveRisk(result);
    }

    public final void saveRisk(ScanResult scanResult) {
        // A level of 1 creates no items and writes nothing to the store.
        if (scanResult.securityLevel != 1) {
            // All items made from one result share this single AppScanInfo, so a flag change made
            // while merging one item shows on the others.
            AppScanInfo appScanInfo = new AppScanInfo(this.scanner);
            // An installed result fills the app details, while a file result sets only filePath.
            if (scanResult.isSecure) {
                appScanInfo.packageName = scanResult.name;
                appScanInfo.filePath = scanResult.path;
                appScanInfo.message = scanResult.message;
                appScanInfo.installed = true;
                appScanInfo.uid = scanResult.progressType;
                appScanInfo.isRemovable = scanResult.isRemovable;
                appScanInfo.icon = scanResult.icon;
                appScanInfo.appName = scanResult.iconPath;
                appScanInfo.versionName = scanResult.version;
                appScanInfo.isComplete = scanResult.isComplete;
                appScanInfo.isSkipped = scanResult.isSkipped;
            } else {
                appScanInfo.filePath = scanResult.path;
            }
            // Each bit is checked separately, so a level of 0x0C (8 | 4) creates both an
            // InstalledAppItem and an IgnorableScanItem, as the log labels "virus" and "high"
            // show.
            if ((scanResult.securityLevel & 8) == 8) {
                Logger.debugWithTag("SCAN", "create virus : " + scanResult.securityLevel);
                InstalledAppItem newItem = new InstalledAppItem();
                newItem.appInfo = appScanInfo;
                mergeRisk(newItem, scanResult);
            }
            if ((scanResult.securityLevel & 0x80) == 0x80) {
                Logger.debugWithTag("SCAN", "create charge : " + scanResult.securityLevel);
                FileResultItem fileItem = new FileResultItem();
                fileItem.appInfo = appScanInfo;
                mergeRisk(fileItem, scanResult);
            }
            if ((scanResult.securityLevel & 4) == 4) {
                Logger.debugWithTag("SCAN", "create high : " + scanResult.securityLevel);
                IgnorableScanItem ignorableItem = new IgnorableScanItem();
                ignorableItem.appInfo = appScanInfo;
                mergeRisk(ignorableItem, scanResult);
            }
            if ((scanResult.securityLevel & 0x10) == 0x10) {
                Logger.debugWithTag("SCAN", "create fake : " + scanResult.securityLevel);
                ReplaceItem replaceItem = new ReplaceItem();
                replaceItem.appInfo = appScanInfo;
                mergeRisk(replaceItem, scanResult);
            }
            if ((scanResult.securityLevel & 0x20)
                    == 0x20) {
                Logger.debugWithTag("SCAN", "create call : " + scanResult.securityLevel);
                CallPermissionItem callPermissionItem = new CallPermissionItem();
                callPermissionItem.appInfo = appScanInfo;
                mergeRisk(callPermissionItem, scanResult);
            }
            if ((scanResult.securityLevel & 0x40)
                    == 0x40) {
                Logger.debugWithTag("SCAN", "create sms : " + scanResult.securityLevel);
                SmsPermissionItem smsPermissionItem = new SmsPermissionItem();
                smsPermissionItem.appInfo = appScanInfo;
                mergeRisk(smsPermissionItem, scanResult);
            }
            if ((scanResult.securityLevel & 0x100) == 0x100) {
                Logger.debugWithTag("SCAN", "create net : " + scanResult.securityLevel);
                TrafficScanItem trafficScanItem = new TrafficScanItem();
                trafficScanItem.appInfo = appScanInfo;
                mergeRisk(trafficScanItem, scanResult);
            }
            AppInfoStore appInfoStore = new AppInfoStore(this.scanner.context);
            String tagString = "";
            // Tags are joined with commas but no trailing comma, so {"a","b"} gives "a,b", and
            // null tags give an empty string.
            for (int i = 0; scanResult.tags != null && i < scanResult.tags.length; i++) {
                tagString = tagString + scanResult.tags[i];
                if (i != scanResult.tags.length - 1) {
                    tagString = tagString + ",";
                }
            }
            appInfoStore.updateSecurityResult(scanResult.name, scanResult.securityLevel,
                    tagString, scanResult.detailId);
        }
    }

    /**
     * Builds a file-type result whose path holds the given package name, so mergeRisk matches it
     * by filePath, and detailId is split on commas into tags.
     */
    public final void addRecord(String packageName, int level, String detailId, int versionCode) {
        ScanResult scanResult = new ScanResult();
        scanResult.securityLevel = level;
        scanResult.isSecure = false;
        scanResult.path = packageName;
        if (detailId != null) {
            scanResult.tags = detailId.split(",");
        }
        saveRisk(scanResult);
    }
}
