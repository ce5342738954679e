/*
 * Scans running third-party app processes into a shared list of selectable items and kills the
 * background processes of the selected ones, through one process-wide instance. scanProcesses
 * fills processList from WhiteListManager's process map, whitelist and protected set, and can
 * attach per-app memory from getProcessMemoryMap. countSelected, getSelectedSize and
 * refreshWhitelistState then read or update that list, and cleanSelected consumes it, reporting
 * each kill to the CleanProgressListener and removing finished items. The cancelled flag is shared
 * by both long operations: scanProcesses resets it itself, but cleanSelected returns 0 at once
 * while it stays set, until clearCancel or a new scan clears it.
 */
package com.baidu.security.speedup.work;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.PackageItem;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ProcessCleanHelper {
    private static ProcessCleanHelper instance;
    /**
     * Replaced on every getInstance call, and the constructor reads it, so it is set before the
     * first instance is built.
     */
    private static Context context;

    private CleanProgressListener listener;
    private ActivityManager activityManager;
    /**
     * Items of the last scan: scanProcesses and refreshWhitelistState return this same list
     * object, and cleanSelected removes from it.
     */
    ArrayList processList;
    private boolean cancelled = false;

    private long lastScanTime;
    /**
     * Results of the last cleanSelected, read through getRemovedCount and getFreedBytes.
     */
    private int removedCount;
    private long freedBytes;

    private ProcessCleanHelper() {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        processList = new ArrayList();
    }

    /**
     * Stores the given context even when the instance already exists, so later scans and whitelist
     * lookups use the most recent one. The ActivityManager is taken once, from the first context.
     */
    public static final ProcessCleanHelper getInstance(final Context context2) {
        context = context2;
        if (instance == null) {
            instance = new ProcessCleanHelper();
        }
        return instance;
    }

    // Sums the PSS (in bytes) of all third-party processes, keyed by the owning app's process name.
    private HashMap getProcessMemoryMap(final List process, HashMap processMap) {
        int lastpid = 0;
        int pid[] = new int[process.size()];
        long start = 0;
        Debug.MemoryInfo[] memInfo = null;
        long totalPss = 0;
        HashMap processMemoryList = new HashMap();
        start = System.currentTimeMillis();
        // Only uid > 1000 pids are collected, in list order. The same filter below keeps index
        // aligned with memInfo, whose entries follow the order of the pid array.
        for (RunningAppProcessInfo proc : (List<RunningAppProcessInfo>) process) {
            if (proc.uid > 1000) {
                pid[lastpid] = proc.pid;
                lastpid++;
            }
        }
        int index = 0;
        start = System.currentTimeMillis();
        memInfo = activityManager.getProcessMemoryInfo(pid);
        AppLogger.log("ProcessCleanHelper", "get system memory time = "
                + (System.currentTimeMillis() - start));
        for (RunningAppProcessInfo proc : (List<RunningAppProcessInfo>) process) {

            if (proc.uid > 1000) {

                // Resolves by process name first, then by the first package running in the
                // process, the same lookup scanProcesses uses.
                ApplicationInfo appinfo = (ApplicationInfo) processMap
                        .get(proc.processName);
                if (appinfo == null) {
                    appinfo = (ApplicationInfo) processMap
                            .get(proc.pkgList[0]);
                }
                if (appinfo != null) {

                    // Sums PSS per app process name, so several processes of one app add up.
                    // getTotalPss is in kilobytes, hence the * 1024: 2048 KB and 1024 KB give
                    // 3145728 bytes.
                    totalPss = (processMemoryList.get(appinfo.processName) == null) ? 0
                            : (Long) processMemoryList
                            .get(appinfo.processName);
                    totalPss += memInfo[index].getTotalPss() * 1024;
                    processMemoryList.put(appinfo.processName, totalPss);

                } else
                    AppLogger.log("ProcessCleanHelper", "NULL PROGRESS NAME =  " + proc.processName);
                // Advances for unresolved processes too, so later entries stay aligned with
                // memInfo.
                index++;
            }
        }
        return processMemoryList;
    }


    /**
     * Drops the singleton and context so that the next getInstance builds a fresh helper, and
     * WhiteListManager is reset with them.
     */
    public static void reset() {
        context = null;
        instance = null;
        WhiteListManager.reset();
    }

    private void logProcessList() {
        for (Iterator iterator = processList.iterator(); iterator.hasNext(); ) {
            PackageItem packageItem = (PackageItem) (ListItem) iterator.next();
            AppLogger.log("ProcessCleanHelper", (new StringBuilder("TITLE = ")).append(packageItem.getPackageName()).append(" packageName = ").append(packageItem.getPath()).append(" processName = ").append(packageItem.getMd5()).append(" hashCode = ").append(packageItem.hashCode()).toString());
        }

    }

    /**
     * Drops only items that cleanSelected has marked hidden and that are still checked.
     * removedCount is overwritten, not accumulated.
     */
    private void removeCleaned() {
        int removed = 0;
        for (Iterator iterator = processList.iterator(); iterator.hasNext(); ) {
            PackageItem item = (PackageItem) (ListItem) iterator.next();
            if (item.isChecked() && item.isHidden()) {
                iterator.remove();
                removed++;
            }

        }
        removedCount = removed;
    }

    public final int countSelected() {
        int selectedCount = 0;
        for (Iterator iterator = processList.iterator(); iterator.hasNext(); )
            selectedCount = (((ListItem) iterator.next()).isChecked()) ? (selectedCount + 1)
                    : selectedCount;
        return selectedCount;
    }

    /**
     * Rebuilds processList from the running processes. isHome skips memory measurement and icon
     * loading, leaving size, label and icon unset. Returns the shared field list, or null if
     * cancelled at any check point, in which case the list is left empty.
     */
    public final synchronized List scanProcesses(final boolean isHome) {

        long starttime;
        starttime = System.currentTimeMillis();
        processList.clear();
        cancelled = false;
        long start = 0;


        start = System.currentTimeMillis();
        WhiteListManager whiteListManager = WhiteListManager.getInstance(context);

        start = System.currentTimeMillis();
        List<RunningAppProcessInfo> process = activityManager
                .getRunningAppProcesses();
        AppLogger.log("ProcessCleanHelper", "runlist time = " + (System.currentTimeMillis() - start));
        // Local map from process or package name to ApplicationInfo. It shadows the field, which
        // is therefore written as this.processList below.
        HashMap processList = whiteListManager.getProcessMap();

        start = System.currentTimeMillis();
        HashMap memoryMap = isHome ? null : getProcessMemoryMap(process, processList);
        AppLogger.log("ProcessCleanHelper", "running memery time = "
                + (System.currentTimeMillis() - start));

        PackageManager packageManager = context.getPackageManager();
        HashMap map = whiteListManager.getWhiteList();
        HashSet protectedPackages = whiteListManager.getProtectedSet();

        start = System.currentTimeMillis();
        // Items are collected in a HashSet first, so items PackageItem considers equal are added
        // once. The final order follows the set's iteration, not the process list.
        HashSet processItemList = new HashSet<>();
        for (Iterator iterator = process.iterator(); iterator.hasNext(); ) {
            RunningAppProcessInfo info = (RunningAppProcessInfo) iterator.next();
            // Uids of 1000 and below are never listed.
            if (info.uid <= 1000) {
                continue;
            }
            if (cancelled) {
                this.processList.clear();
                return null;
            }
            PackageItem packageItem = null;
            ApplicationInfo appInfo = (ApplicationInfo) processList.get(info.processName);
            if (appInfo == null)
                appInfo = (ApplicationInfo) processList.get(info.pkgList[0]);

            if (appInfo == null || protectedPackages.contains(appInfo.packageName)) {
                continue;
            }

            Drawable d = null;
            String i = (String) map.get(appInfo.packageName);
            boolean error = false;
            if (appInfo != null) {
                // Outside home mode, an app without a memory entry is skipped. A process whose
                // icon load throws is kept without an icon, while a null icon with no exception
                // drops it.
                if (memoryMap != null && memoryMap.get(appInfo.processName) == null)
                    continue;
                else if (!isHome) {
                    try {
                        d = appInfo.loadIcon(packageManager);
                    } catch (Exception e) {
                        error = true;
                    }
                }
            }
            if (d == null && !isHome && !error) {
                continue;
            }
            packageItem = new PackageItem();
            if (appInfo.processName == null)
                continue;
            // Whitelisted packages start unchecked
            if (i != null && i.equals(Boolean.toString(true))) {
                packageItem.setChecked(false);
            } else {
                packageItem.setChecked(true);
            }

            if (!isHome) {
                packageItem.setIcon(d);
                // memoryMap is non-null whenever isHome is false, and this entry exists because of
                // the check above.
                packageItem.setLabel(SizeFormatter.formatSize((Long) memoryMap.get(appInfo.processName)));
                if (memoryMap != null)
                    packageItem.setSize((Long) memoryMap.get(appInfo.processName));
            }
            // packageName holds the display label, path the package name, md5 the process name and
            // type the pid, which is how logProcessList and cleanSelected read them back.
            packageItem.setPackageName(appInfo.loadLabel(packageManager).toString());
            packageItem.setPath(appInfo.packageName);
            packageItem.setMd5(appInfo.processName);
            packageItem.setType(info.pid);
            // false marks the item as not yet cleaned; cleanSelected sets it to true after
            // killing.
            packageItem.setHidden(false);
            processItemList.add(packageItem);
        }
        // Catches a cancel that arrives during the final iterations, before anything is published
        // into the field list.
        if (cancelled) {
            this.processList.clear();
            return null;
        }

        for (Iterator iterator = processItemList.iterator(); iterator.hasNext(); ) {
            this.processList.add(iterator.next());
        }
        AppLogger.log("ProcessCleanHelper", "put data time = "
                + (System.currentTimeMillis() - start));


        AppLogger.log("ProcessCleanHelper", "searching time = "
                + (System.currentTimeMillis() - starttime));

        logProcessList();

        if (!cancelled) {
            return this.processList;
        } else {
            this.processList.clear();
            return null;
        }
    }

    public final void setProgressListener(CleanProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Sums the byte sizes of checked items and formats the total. Home-mode scans leave sizes
     * unset.
     */
    public final String getSelectedSize() {
        long totalSize = 0L;
        for (Iterator iterator = processList.iterator(); iterator.hasNext(); ) {
            ListItem item = (ListItem) iterator.next();
            if (item.isChecked())
                totalSize = totalSize + ((PackageItem) item).getSize();
        }

        return SizeFormatter.formatSize(totalSize);
    }

    /**
     * Kills each checked item's package and returns the sum of their measured sizes in bytes. For
     * three checked items of 10, 20 and 30 MB, the listener sees (3,1), (3,2), (3,3) and 60 MB is
     * returned. Cleaned items are then removed from processList.
     */
    public final synchronized long cleanSelected() {
        long cleanedsize = 0L;
        lastScanTime = System.currentTimeMillis();
        if (cancelled) {
            return cleanedsize;
        }
        if (this.processList == null || this.processList.isEmpty()) {
            return cleanedsize;
        }

        int clean = countSelected();
        int now = 0;
        if (clean != 0) {
            Iterator iterator = processList.iterator();
            while (iterator.hasNext()) {
                ListItem listitem = (ListItem) iterator.next();
                // On cancel, items killed so far are still removed and their partial total
                // recorded. The listener gets the count reached so far.
                if (cancelled) {
                    if (listener != null)
                        listener.onProgress(clean, now);
                    AppLogger.log("ProcessCleanHelper", "STOP");
                    removeCleaned();
                    freedBytes = cleanedsize;
                    return cleanedsize;
                }
                if (listitem.isChecked()) {
                    now++;
                    PackageItem packagewrapper = (PackageItem) listitem;
                    cleanedsize += packagewrapper.getSize();
                    // path holds the package name, so all background processes of that package are
                    // killed, not only the scanned pid.
                    activityManager.killBackgroundProcesses(packagewrapper.getPath());
                    AppLogger.log("ProcessCleanHelper", (new StringBuilder()).append(packagewrapper.getPath()).append("   ").append(cleanedsize).toString());
                    packagewrapper.setHidden(true);

                    if (listener != null) {
                        if (clean == now || clean == 0) {
                            freedBytes = cleanedsize;
                        }
                        listener.onProgress(clean, now);
                    }
                }
            }
            AppLogger.log("ProcessCleanHelper", "clean finish");
            removeCleaned();
        } else {
            // With nothing selected, the listener still gets a finished 1 of 1 so a progress
            // display can complete.
            clean = 1;
            now = 1;
            if (listener != null)
                listener.onProgress(clean, now);
            AppLogger.log("ProcessCleanHelper", "no process need clean");
            freedBytes = 0;
        }

        return cleanedsize;

    }

    public final void cancel() {
        cancelled = true;
    }

    public final void clearCancel() {
        cancelled = false;
    }

    /**
     * Reapplies the current whitelist to the existing items by package name, without rescanning,
     * and returns the same shared list.
     */
    public final List refreshWhitelistState() {
        WhiteListManager whiteListManager = WhiteListManager.getInstance(context);
        HashMap map = whiteListManager.getWhiteList();
        for (Iterator iterator = processList.iterator(); iterator.hasNext(); ) {
            PackageItem wrapper = (PackageItem) (ListItem) iterator.next();
            String s = (String) map.get(wrapper.getPath());
            AppLogger.log("ProcessCleanHelper", (new StringBuilder()).append(wrapper.getPath()).append(" ").append(s).toString());
            // Whitelist values are strings, and only "true" leaves an item unchecked.
            if (s != null && s.equals(Boolean.toString(true))) {
                ((ListItem) wrapper).setChecked(false);
            } else {
                ((ListItem) wrapper).setChecked(true);
            }
        }

        return processList;
    }

    public final int getRemovedCount() {
        return this.removedCount;
    }

    public final long getFreedBytes() {
        return this.freedBytes;
    }
}
