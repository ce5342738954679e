/*
 * Drives a device clean-up through one object: a ScanManager task produces scan results, which the
 * four listCategory methods filter by a single category code into package names. ProcessCleaner
 * scans and counts running processes, FileSearcher searches for removable files and
 * AutoLaunchAppHelper clears app caches and counts auto-launch apps. The constructor takes all
 * three helpers from their getInstance calls. releaseResources resets the FileSearcher and
 * ProcessCleaner singletons, but the fields keep the references taken earlier, except that
 * startCleaning fetches the ProcessCleaner again before each use. cancelScan depends on startScan
 * having stored a task id first.
 */
package com.baidu.security.background.cleanup;

import android.content.Context;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanManager.ScanListener;
import com.baidu.security.scan.ScanResultItem;
import com.baidu.security.speedup.model.CleanCategories;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;
import com.baidu.security.speedup.work.FileSearcher;
import com.baidu.security.speedup.work.ProcessCleaner;

import java.util.ArrayList;
import java.util.List;

public class CleanupManager {
    private Context context;
    private boolean stopped = false;
    private ScanManager scanner;
    private FileSearcher speedupManager;
    private ProcessCleaner cleaner;
    /**
     * Id returned by the most recent startTask call; it stays 0 until startScan runs, so
     * cancelScan before any scan removes task 0.
     */
    private int scanTaskId;

    public CleanupManager(Context context) {
        this.context = context;
        scanner = ScanManager.getInstance(context);
        speedupManager = FileSearcher.getInstance(context);
        cleaner = ProcessCleaner.getInstance(context);
    }
    
    public void releaseResources() {
        FileSearcher.reset();
        ProcessCleaner.reset();
    }
    
    public void startScan(ScanListener listener) {
        // Only this latest id is kept, so a second startScan overwrites the first and cancelScan
        // can then remove only the newer task.
        scanTaskId = scanner.startTask(0, listener, 4, 200, null);
    }
    
    public void cancelScan() {
        // The flag is set here and cleared only by resetStopped; no method shown here reads it.
        stopped = true;
        scanner.removeTask(scanTaskId);
    }
    
    /**
     * Uses the passed context, not the field, to read available memory.
     */
    public int getMemoryUsagePercent(Context context) {
        int percent = 0;
        long totalMemory = CommonMethods.getTotalMemory();
        long freeMemory = CommonMethods.getAvailMemory(context);
        // A non-positive total skips the division and returns 0, which avoids dividing by zero.
        if (totalMemory > 0) {
            // The product is computed in long before the cast and integer division truncates; with
            // total 2000 and free 500 the result is 1500 * 100 / 2000 = 75.
            percent = (int) ((totalMemory - freeMemory) * 100 / totalMemory);
        }
        return percent;
    }

    /**
     * Collects one package name per scan item with category code 8, keeping duplicates in the
     * order of the items; a null result from getItems gives an empty list. The three methods below
     * differ only in the code they pass.
     */
    public List<String> listCategory8Packages() {
        List<String> packageNames = new ArrayList<String>();
        List<ScanResultItem> items = scanner.getItems(new Integer[]{8}, true, false, true);
        if (items != null) {
            for (ScanResultItem item : items) {
                packageNames.add(item.info.packageName);
            }
        }
        return packageNames;
    }
    
    public List<String> listCategory128Packages() {
        List<String> packageNames = new ArrayList<String>();
        List<ScanResultItem> items = scanner.getItems(new Integer[]{128}, true, false, true);
        if (items != null) {
            for (ScanResultItem item : items) {
                packageNames.add(item.info.packageName);
            }
        }
        return packageNames;
    }

    public List<String> listCategory16Packages() {
        List<String> packageNames = new ArrayList<String>();
        List<ScanResultItem> items = scanner.getItems(new Integer[]{16}, true, false, true);
        if (items != null) {
            for (ScanResultItem item : items) {
                packageNames.add(item.info.packageName);
            }
        }
        return packageNames;
    }

    public List<String> listCategory4Packages() {
        List<String> packageNames = new ArrayList<String>();
        List<ScanResultItem> items = scanner.getItems(new Integer[]{4}, true, false, true);
        if (items != null) {
            for (ScanResultItem item : items) {
                packageNames.add(item.info.packageName);
            }
        }
        return packageNames;
    }
    
    // start the processes cleanup.
    public int startCleaning(Context context) {
        // Re-fetches the singleton with the field context and ignores the parameter, so a reset
        // done by releaseResources does not leave a stale cleaner in use here.
        cleaner = ProcessCleaner.getInstance(this.context);
        cleaner.scanProcesses(true);
        // Returns how many processes ended up selected after the scan with true; nothing is killed
        // here.
        return cleaner.countSelected();
    }
    
    public void stopCleaning() {
        if (cleaner != null) {
            cleaner.cancel();
        }
    }
    
    // run the speedup search and return the found count.
    public int getSpeedupProgress() {
        // Any exception from search is printed and leaves the result null, so failures and empty
        // searches both report 0.
        CleanCategories cleanCategories = null;
        try {
            cleanCategories = speedupManager.search();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cleanCategories == null) {
            return 0;
        }
        // The categories object only signals success; the count comes from the searcher's own
        // image and other totals.
        return speedupManager.getImageCount() + speedupManager.getOtherCount();
    }
    
    public void stopSpeedup() {
        if (speedupManager != null) {
            speedupManager.stop();
        }
    }
    
    // start the boost cleanup.
    public int startBoost() {
        // The cache is cleared before counting, and the returned number is only the auto-launch
        // count, not anything the clearing freed.
        AutoLaunchAppHelper.getInstance(context).clearAppCache();
        return AutoLaunchAppHelper.getInstance(context).countAutoLaunchApps(true);
    }

    public void resetStopped() {
        this.stopped = false;
    }
}
