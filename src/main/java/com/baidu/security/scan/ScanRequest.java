/*
 * Holds one scan run and the shared scanning helpers its stages call. The constructor maps the
 * mode to stage bits and starts at InitialState. execute starts that state, and each stage's
 * moveToNext starts the next one, while the request reports completed or canceled afterwards.
 * scanItem and scanFile scan one app record or path with optional pacing. applyWhitelist and
 * scanRecord rewrite riskLevel bits and prune the manager's cached scan items to match. onComplete
 * sets the cancelled and stopRequested flags that the stage loops and result reporting poll.
 */
package com.baidu.security.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.baidu.security.common.Logger;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.database.VirusRecordStore;
import com.baidu.security.signature.SignatureUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

final class ScanRequest extends ScanTask {
    final ScanManager scanner;

    /**
     * Source of app records, APK names and file paths for all stages. The constructor falls back
     * to an AppInfoStore when none is given.
     */
    RiskStore appSource;

    int scanFlags = 255;
    ScanProgressListener reporter;
    int scanMode;
    ScanObserver config;
    String scanPath;


    /**
     * Target time in milliseconds for one item. scanItem and scanFile sleep out the rest of it; 0
     * or less disables pacing.
     */
    private int minDurationMs;
    ScanState currentState;
    public boolean paused = false;
    /**
     * Counters shared with the stages. totalProgress is the installed-record count, and the others
     * count items per stage.
     */
    float totalProgress = 0f;
    float installedProgress = 0f;
    float pendingProgress = 0f;
    float reservedProgress = 0f;
    float apkProgress = 0f;
    float fileProgress = 0f;

    int stateFlags;
    /**
     * Polled by every stage loop, and cleared at the end of execute.
     */
    boolean stopRequested;
    /**
     * Enables the shortcut in scanItem that reuses a stored verdict. Only mode 0 sets it.
     */
    boolean rescanEnabled;

    String scanLabel;

    @Override
    public final void execute() {
        if (!cancelled) {
            if (scanner.maxThreads == 2) {
                // State 3 is the same value InitialState uses to abort. On this path neither
                // completion nor cancellation is reported.
                state = 3;
            } else {
                state = 0;
                currentState.start();
                // State 3 at this point means a stage, such as InitialState, aborted the run. In
                // that case nothing is reported and the task entry stays in scanTasks.
                if (state != 3) {
                    state = 2;
                    // onComplete() sets stopRequested together with cancelled, so a stopped run
                    // reports canceled instead of completed.
                    if (!stopRequested) {
                        reporter.notifyCompleted();
                        scanner.scanTasks.remove(Integer.valueOf(sequence));
                    } else if (cancelled) {
                        reporter.notifyCanceled();
                        scanner.scanTasks.remove(Integer.valueOf(sequence));
                    }
                    // cancelled is left set, so a later execute call on this request returns at
                    // its first check.
                    stopRequested = false;
                }
            }
        }
    }

    public ScanRequest(ScanManager manager, int mode, ScanObserver observer, int minDuration, RiskStore store) {
        super(manager);
        scanner = manager;
        // A null store selects the default record store bound to the manager's context.
        if (store == null) {
            appSource = new AppInfoStore(scanner.context);
        } else {
            appSource = store;
        }

        reporter = new ScanProgressListener(this, (byte) 0);
        scanMode = mode;
        // Each bit enables a scanning stage (0x02 installed apps, 0x04 system apps, 0x10 files, 0x20 single target, 0x40 cloud)
        switch (mode) {
            case 0:
                scanner.load();
                stateFlags |= 2;
                stateFlags |= 0x40;
                break;
            case 1:
                scanner.load();
                stateFlags |= 2;
                stateFlags |= 4;
                stateFlags |= 8;
                stateFlags |= 0x10;
                stateFlags |= 0x40;
                break;
            case 2:
                scanner.load();
                stateFlags |= 2;
                break;
            case 3:
                stateFlags |= 0x20;
                break;
        }
        config = observer;
        // The run starts in state 2, which execute overwrites with 0 before starting the stages.
        state = 2;
        minDurationMs = minDuration;

        currentState = new InitialState(this, (byte) 0);
        // Modes other than 0 leave rescanEnabled at its default of false.
        if (mode == 0) {
            rescanEnabled = true;

        } else if (mode == 1 || mode == 2) {
            rescanEnabled = false;
        }
    }

    /**
     * Returns null without scanning when no file exists at appVersion, which holds the APK path.
     * Otherwise the record is handled in one of three ways: reuse of the stored verdict,
     * self-skip, or a whitelist check followed by an engine scan. appInfo is updated in place, and
     * the caller writes it back to the store.
     */
    ScanResult scanItem(AppInfo appInfo) {
        ScanResult result;
        String appName;
        boolean isFromAppStore;
        final long startTime;
        final long elapsed;
        long i;

        startTime = System.currentTimeMillis();
        if (!new File(appInfo.appVersion).exists()) {

            Logger.debug("begin onProgress skip :" + appInfo.appVersion);
            Logger.debug("end onProgress skip :" + appInfo.appVersion);
            result = null;
        } else {
            appName = appInfo.appName;
            reporter.notifyProcessing(appName);

            result = new ScanResult();
            result.setRemovable(true);
            result.setSelected((appInfo.versionCode == 1));
            // The result is marked skipped when the manager reports the package's APK as missing.
            // It is still filled in and returned.
            if (scanner.isApkMissing(appInfo.appPackName)) {
                result.markSkipped(true);
            }
            // Mode 0 reuses the verdict of a record already scanned (state 1) without calling the
            // engine, and rebuilds the tags from the comma list kept in extra.
            if (rescanEnabled && appInfo.state == 1) {
                scanner.updateAppEntry(appInfo);
                if ((appInfo.riskLevel & 0x100) == 256) {
                    result.isVisible = false;
                    result.isHandled = false;
                }
                result.iconPath = appName;
                appInfo.state = 1;
                isFromAppStore = (appInfo.sourceType == 0);
                result.setSecurityInfoWithKey(appInfo.riskLevel, Boolean.valueOf(true), isFromAppStore, appInfo.appPackName, appInfo.appVersion, appInfo.apkPath);
                if (appInfo.extra != null) {
                    result.setTags(appInfo.extra.split(","));
                }
                result.setMessage(appInfo.signature);
                result.setProgressType(appInfo.category);
                result.isIgnored = appInfo.isMalicious;
                result.isHidden = appInfo.isSelected;
            } else if (appInfo.appPackName.equals(scanner.context.getPackageName())) {
                Logger.debug("begin onProgress skip self :" + appInfo.appVersion);
                result.setSecurityInfo(1, Boolean.valueOf(true), (appInfo.sourceType == 0), appInfo.appPackName, appInfo.appVersion);
                Logger.debug("end onProgress skip self:" + appInfo.appVersion);
            } else {
                applyWhitelist(appInfo);
                scanner.updateAppEntry(appInfo);
                // A found replacement (bit 0x10 set by applyWhitelist) skips the engine scan. The
                // 0x100 visibility check reads the level from before this item's scan.
                if ((appInfo.riskLevel & 0x10) != 16) {
                    if ((appInfo.riskLevel & 0x100) == 256) {
                        result.isVisible = false;
                        result.isHandled = false;
                    }
                    scanRecord(appInfo);
                }
                result.iconPath = appName;
                result.setProgressType(appInfo.category);
                result.isIgnored = appInfo.isMalicious;
                result.isHidden = appInfo.isSelected;
                // Setting state 1 is what lets the rescan shortcut apply to this record on a later
                // mode-0 run.
                appInfo.state = 1;
                isFromAppStore = (appInfo.sourceType == 0);
                result.setSecurityInfoWithKey(appInfo.riskLevel, Boolean.valueOf(true), isFromAppStore, appInfo.appPackName, appInfo.appVersion, appInfo.apkPath);
                result.setMessage(appInfo.signature);
                if (appInfo.extra != null) {
                    result.setTags(appInfo.extra.split(","));
                }
            }
        }
        // Pace the scan so that each item takes about minDurationMs
        elapsed = System.currentTimeMillis();
        i = 0L;
        // Example: with minDurationMs 150 and 40 ms spent, it sleeps 110 ms. A remainder of 10 or
        // less, or of 200 or more, causes no sleep. If the clock did not advance, there is no
        // sleep either.
        if (minDurationMs > 0 && startTime < elapsed) {
            i = minDurationMs - elapsed + startTime;
        }
        if (i > 10 && i < 200) {
            try {
                Thread.sleep(i);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when scanAndRecord fails, and in that case skips the pacing sleep.
     */
    ScanResult scanFile(String filePath, VirusRecordStore recordStore) {
        final long startTime;
        final long elapsed;
        long i;

        startTime = System.currentTimeMillis();
        ScanResult result = scanAndRecord(filePath, recordStore);
        if (result == null) {
            result = null;

        } else {
            elapsed = System.currentTimeMillis();
            Logger.debugWithTag("SCAN", "Scan A File : " + (elapsed - startTime));
            i = 0L;
            // Unlike scanItem, this pacing has no upper limit: with minDurationMs 500 and 30 ms
            // spent, it sleeps 470 ms.
            if (minDurationMs > 0) {
                i = minDurationMs - elapsed + startTime;
            }
            if (i > 10) {
                try {
                    Thread.sleep(i);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Removes every cached scan item with the given riskType and package name. A null list or a
     * null package on an item leaves it untouched.
     */
    private void removeCachedResult(int riskLevel,String key) {
        if (scanner.scanItems != null) {
            Iterator<ScanItem> iterator = scanner.scanItems.iterator();
            while (iterator.hasNext()) {
                ScanItem nameApk = iterator.next();
                if (nameApk.riskType == riskLevel && ((nameApk.appInfo.packageName != null) && (nameApk.appInfo.packageName.equals(key)))) {
                    scanner.scanItems.remove(nameApk);
                }
            }
        }
    }

    /**
     * An engine exception returns null, so the caller reports nothing for that path. A null engine
     * result still yields a level-0 result.
     */
    private ScanResult scanAndRecord(String filePath, VirusRecordStore  recordStore) {
        com.baidu.acs.ScanResult scanResult;
        int riskRating;
        String virusList;
        ScanResult result;
        boolean isMalware;
        reporter.notifyProcessing(filePath);
        try {
            scanResult = scanWithEngine(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        result = new ScanResult();
        if (scanner.isFileMissing(filePath)) {
            result.markSkipped(true);
        }
        if (scanResult != null) {
            virusList = "";
            isMalware = false;
            // Joins the detection names with commas, so ["A","B"] gives "A,B". Any name matching
            // the malware list forces level 128, whatever the rating.
            for (int i = 0; i < scanResult.virusName.length; i++) {
                if (!isMalware) {
                    isMalware = isMaliciousName(scanResult.virusName[i]);
                }
                virusList = virusList + scanResult.virusName[i];
                if (i != scanResult.virusName.length - 1) {
                    virusList = virusList + ",";
                }
            }
            riskRating = ratingToLevel(scanResult.rating);
            if (isMalware) {
                riskRating = 128;
            }

            // Only engine hits are written to the record store. A clean path is reported but not
            // recorded.
            recordStore.insertVirus(filePath, riskRating, virusList);
            result.setSecurityInfo(riskRating, Boolean.valueOf(false), Boolean.valueOf(false), null , filePath);
            result.setTags(scanResult.virusName);
            
        } else {
            result.setSecurityInfo(0, Boolean.valueOf(false), Boolean.valueOf(false), null , filePath);
        }
        
        return result;
    }

    /**
     * Checks for a replacement package by MD5 and package name, and stores it in apkPath. It
     * returns 1 when one is found and 0 otherwise, including for a null record.
     */
    int applyWhitelist(AppInfo appInfo) {
        if (appInfo != null) {
            appInfo.apkPath = FakewareDatabase.getInstance(scanner.context).findReplacePack(appInfo.apkMD5, appInfo.appPackName);
            if (appInfo.apkPath != null) {
                // 0xff7f clears 0x80 and 0xfff1 clears 0x2, 0x4 and 0x8, before 0x10 is set.
                // Example: 0x84 becomes 0x04, then 0x00, then 0x10. The 16-bit masks also clear
                // any bits above 0xffff.
                appInfo.riskLevel &= 0xff7f;
                appInfo.riskLevel &= 0xfff1;

                removeCachedResult(128, appInfo.appPackName);
                removeCachedResult(4, appInfo.appPackName);
                removeCachedResult(2, appInfo.appPackName);
                removeCachedResult(8, appInfo.appPackName);

                appInfo.riskLevel |= 0x10;

                return 1;
            } else {
                // Without a replacement the 0x10 bit is cleared, and cached entries of riskType 16
                // for this package are dropped.
                appInfo.riskLevel &= 0xffef;
                
                removeCachedResult(16, appInfo.appPackName);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns 1 when the engine gave a result and riskLevel was rewritten. An engine exception or
     * null result returns 0 and leaves the record unchanged.
     */
    int scanRecord(AppInfo appInfo) {
        if (appInfo != null) {
            com.baidu.acs.ScanResult scanResult = null;
            try {
                scanResult = scanWithEngine(appInfo.appVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (scanResult != null) {

                boolean hasMalicious = false;
                String virusList = "";
                for (int i = 0; i < scanResult.virusName.length; i++) {
                    if (!hasMalicious) {
                        hasMalicious = isMaliciousName(scanResult.virusName[i]);
                    }
                    virusList = virusList + scanResult.virusName[i];
                    if (i != scanResult.virusName.length - 1) {
                        virusList = virusList + ",";
                    }
                }
                // ratingToLevel yields 8, 4 or 1, and a name match overrides it with 128.
                int riskRating = ratingToLevel(scanResult.rating);
                if (hasMalicious) {
                    riskRating = 128;
                }

                // Each branch clears the other verdict bits (0x1, 0x2, 0x4, 0x8, 0x80) and sets
                // its own. Cached items of the competing types are dropped too. Example for level
                // 4: 0x81 becomes 0x80, then 0x00, then 0x04. The 0x10 and 0x100 bits survive.
                if (riskRating == 128) {
                    removeCachedResult(4, appInfo.appPackName);
                    removeCachedResult(2, appInfo.appPackName);
                    removeCachedResult(8, appInfo.appPackName);
                    appInfo.riskLevel &= 0xfff1;
                    appInfo.riskLevel &= 0xfffe;
                    appInfo.riskLevel |= 0x80;
                }
                else if (riskRating == 4) {
                    removeCachedResult(128, appInfo.appPackName);
                    removeCachedResult(2, appInfo.appPackName);
                    removeCachedResult(8, appInfo.appPackName);
                    appInfo.riskLevel &= 0xfff1;
                    appInfo.riskLevel &= 0xfffe;
                    appInfo.riskLevel &= 0xff7f;
                    appInfo.riskLevel |= 4;
                }
                else if (riskRating == 2) {
                    removeCachedResult(4, appInfo.appPackName);
                    removeCachedResult(128, appInfo.appPackName);
                    removeCachedResult(8, appInfo.appPackName);
                    appInfo.riskLevel &= 0xfff1;
                    appInfo.riskLevel &= 0xfffe;
                    appInfo.riskLevel &= 0xff7f;
                    appInfo.riskLevel |= 2;
                }
                else if (riskRating == 8) {
                    removeCachedResult(4, appInfo.appPackName);
                    removeCachedResult(2, appInfo.appPackName);
                    removeCachedResult(128, appInfo.appPackName);
                    appInfo.riskLevel &= 0xfff1;
                    appInfo.riskLevel &= 0xfffe;
                    appInfo.riskLevel &= 0xff7f;
                    appInfo.riskLevel |= 8;
                } else if (riskRating == 1) {
                    removeCachedResult(128, appInfo.appPackName);
                    removeCachedResult(4, appInfo.appPackName);
                    removeCachedResult(2, appInfo.appPackName);
                    removeCachedResult(8, appInfo.appPackName);
                    appInfo.riskLevel &= 0xfff1;
                    appInfo.riskLevel &= 0xfffe;
                    appInfo.riskLevel &= 0xff7f;
                    appInfo.riskLevel |= 1;
                }

                // The comma list is stored in extra, and scanItem later splits it back into tags.
                appInfo.extra = virusList;
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds a record from an APK file by parsing it twice: flags 64 for the certificates and
     * flags 128 for the application info. It returns null when the second parse fails.
     */
    AppInfo parseApk(String apkPath) {
        Drawable apkIcon;
        String apkSignature;
        PackageParser.Package signedPackage;
        DisplayMetrics metrics;
        PackageParser apkParser;
        PackageParser.Package labeledPackage;
        CharSequence label;
        ApplicationInfo appInfo;
        Resources resources;
        Constructor resourcesConstructor;
        Class assetManagerClass;
        Object assetManager;
        Method addAssetPath;
        Constructor assetManagerConstructor;
        Object obj;
        AppInfo apkInfo;

        apkParser = new PackageParser();
        metrics = new DisplayMetrics();
        metrics.setToDefaults();

        try { signedPackage = apkParser.parsePackage(new File(apkPath), 64); } catch (PackageParser.PackageParserException e) { signedPackage = null; }
        if (signedPackage != null) {
            apkSignature = null;
            try {
                PackageParser.collectCertificates(signedPackage, false);
                Field signaturesField = signedPackage.getClass().getDeclaredField("mSignatures");
                Signature[] signatures = (Signature[]) signaturesField.get(signedPackage);
                // The signature id is the MD5 hex of the first certificate's string, passed
                // through toUnsignedId. If a caught exception occurs before the first assignment,
                // it stays null.
                apkSignature = SignatureUtils.md5Hex(signatures[0].toCharsString());
                apkSignature = SignatureUtils.toUnsignedId(apkSignature);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException | PackageParser.PackageParserException e) {
                e.printStackTrace();
            }
        } else {
            apkSignature = null;
        }
        try { labeledPackage = apkParser.parsePackage(new File(apkPath), 128); } catch (PackageParser.PackageParserException e) { labeledPackage = null; }
        if (labeledPackage != null) {
            appInfo = labeledPackage.applicationInfo;

            resources = scanner.context.getResources();
            try {
                // An AssetManager is built over the APK path and wrapped in Resources with this
                // context's metrics and configuration, so the APK's own label and icon ids can be
                // resolved. If any reflective step throws, resources stays this context's own
                // Resources.
                assetManagerClass = Class.forName("android.content.res.AssetManager");
                assetManagerConstructor = assetManagerClass.getConstructor(new Class[0]);
                assetManager = assetManagerConstructor.newInstance(new Object[0]);

                addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", new Class[]{String.class});
                addAssetPath.invoke(assetManager, new Object[]{apkPath});

                resourcesConstructor = Resources.class.getConstructor(new Class[]{assetManagerClass, resources.getDisplayMetrics().getClass(), resources.getConfiguration().getClass()});
                obj = resourcesConstructor.newInstance(new Object[]{
                        assetManager,
                        resources.getDisplayMetrics(),
                        resources.getConfiguration()
                });
                resources = (Resources) obj;

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // A zero labelRes falls back to loadLabel through the package manager, and a zero icon
            // gives no icon.
            if (appInfo.labelRes != 0) {
                label = resources.getText(appInfo.labelRes);
            } else {
                label = appInfo.loadLabel(scanner.context.getPackageManager()).toString();
            }

            if (appInfo.icon != 0) {
                apkIcon = resources.getDrawable(appInfo.icon);
            } else {
                apkIcon = null;
            }

            apkInfo = new AppInfo();
            // appVersion carries the file path that scanItem checks for existence. apkMD5 carries
            // the signature id that prepareRequest sends as the MD5.
            apkInfo.appVersion = apkPath;
            if (label != null) {
                apkInfo.appName = label.toString();
            } else {
                apkInfo.appName = "";
            }
            apkInfo.icon = apkIcon;
            apkInfo.appPackName = appInfo.packageName;
            apkInfo.apkMD5 = apkSignature;


        } else {
            apkInfo = null;
        }
        return apkInfo;

    }

    /**
     * Substring match against MALWARE_NAMES. It stops at the first hit and returns false for a
     * null name.
     */
    private static boolean isMaliciousName(String name) {
        boolean result = false;
        if (name != null) {
            for (String malware : ScanManager.MALWARE_NAMES) {
                if (name.contains(malware)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the native engine's result for the path, or null when the engine gives none.
     */
    private com.baidu.acs.ScanResult scanWithEngine(String path) {
        com.baidu.acs.ScanResult scanResult = null;
        if (!stopRequested || path != null) {
            Logger.debug("begin scanning :" + path);
            com.baidu.acs.ScanResult result = scanner.acsNative.acsScan(path);
            Logger.debug("end scanning :" + path);
            if (result != null) {
                scanResult = result;
            }
        }
        return scanResult;
    }

    /**
     * Maps the engine rating text to a level. "Malicious" gives 8 and "HighRisk" gives 4.
     * "LowRisk", null and any other text give 1.
     */
    private static Integer ratingToLevel(String rating) {
        if (rating == null) {
            return 1;
        } else if (rating.equals("Malicious")) {
            return 8;
        } else if (rating.equals("HighRisk")) {
            return 4;
        } else if (rating.equals("LowRisk")) {
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public final void onComplete() {
        // The stage loops check stopRequested to stop, while result reporting checks cancelled.
        cancelled = true;
        stopRequested = true;
    }

    public final void setScanLabel(String label) {
        scanLabel = label;
    }

    public final void setScanPath(String path) {
        scanPath = path;
    }
}
