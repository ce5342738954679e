/*
 * Builds the list of apps that start automatically and turns their auto-start off on request.
 * loadAppInfos fetches the scanner's array once and keeps it until reset. loadItems turns that
 * array into sorted PrivacyItem rows, and countEnabled and closeAutoLaunchApps work on those rows,
 * so loadItems must run before either. An ignore map from package name to label is kept in memory
 * and in the SharedPreferences file selfstart_ignore_list: pruneIgnored reloads it from the file,
 * addIgnored adds to it and saveIgnored writes it back. closeAutoLaunchApps reports progress to a
 * ProgressListener and stops early after requestCancel.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.security.R;
import com.baidu.security.privacy.autolaunch.AutoLaunchAppInfo;
import com.baidu.security.privacy.autolaunch.AutoLaunchScanner;
import com.baidu.security.speedup.model.PrivacyItem;
import com.baidu.security.speedup.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AutoLaunchAppHelper {

    private static AutoLaunchAppHelper instance = null;

    private Context context = null;

    /**
     * Null until loadAppInfos runs and again after reset, which makes the next loadAppInfos scan
     * again.
     */
    AutoLaunchAppInfo[] appInfos = null;

    private List items = null;

    private SharedPreferences prefs = null;

    /**
     * pruneIgnored replaces this map with the stored entries, so packages added with addIgnored
     * but not yet saved are dropped by that call.
     */
    private HashMap ignoredPackages = null;

    private ProgressListener listener;

    private Resources resources;

    /**
     * Static, so it is shared by every caller. closeAutoLaunchApps clears it when it starts and
     * again when the loop acts on it.
     */
    private static boolean cancelRequested = false;

    private AutoLaunchAppHelper(Context context) {
        this.context = context;
        this.resources = context.getResources();
        if (null == items) {
            items = new ArrayList();
        }
        if (null == prefs) {
            prefs = this.context.getSharedPreferences("selfstart_ignore_list", Context.MODE_PRIVATE);
        }
        if (null == ignoredPackages) {
            ignoredPackages = new HashMap();
        }
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized AutoLaunchAppHelper getInstance(Context context) {
        if (instance == null)
            instance = new AutoLaunchAppHelper(context);
        return instance;
    }

    public static void requestCancel() {
        cancelRequested = true;
    }

    private void sortItems() {
        if (null != items && !items.isEmpty()) {
            Collections.sort(items, new AutoLaunchComparator(this));
        }
    }

    /**
     * Triggers the scan if it has not run, reloads the ignore map, then counts enabled apps that
     * are not in that map.
     */
    public final int countAutoLaunch(boolean excludeIgnoredPackages) {
        int total = 0;
        long begin = System.currentTimeMillis();
        loadAppInfos();
        pruneIgnored();
        if (appInfos != null) {
            for (AutoLaunchAppInfo app : appInfos) {
                if (app.enabled) {
                    if (ignoredPackages.containsKey(app.packageName)) {
                        AppLogger.debug("AutoLaunchAppHelper", "ignore pkgName num" + app.packageName);
                    } else {
                        total++;
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        AppLogger.debug("AutoLaunchAppHelper", "get auto launch app num time = " + (end - begin));
        return total;
    }

    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The first label stored for a package is kept. The entry lives only in memory until
     * saveIgnored.
     */
    public final void addIgnored(String packagename, String label) {
        if (null != ignoredPackages && !ignoredPackages.containsKey(packagename)) {
            ignoredPackages.put(packagename, label);
        }
    }

    /**
     * Returns false while appInfos has not been loaded.
     */
    public final boolean containsPackage(String pkgName) {
        boolean contains = false;
        if (pkgName != null && this.appInfos != null) {
            for (AutoLaunchAppInfo app : appInfos) {
                if (pkgName.equals(app.packageName)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public final synchronized AutoLaunchAppInfo[] loadAppInfos() {
        if (appInfos == null) {
            long begin = System.currentTimeMillis();
            // A null result leaves appInfos null, so the next call scans again.
            appInfos = AutoLaunchScanner.getInstance(context).getAutoLaunchApps(0);
            long end = System.currentTimeMillis();
            AppLogger.debug("AutoLaunchAppHelper", "get auto launch apps by  AutoLaunchAppManager time = " + (end - begin));
            if (appInfos != null) {
                for (AutoLaunchAppInfo app : appInfos) {
                    AppLogger.debug("AutoLaunchAppHelper", "getAutoLaunchAppInfo return pkg name: " + app.toString());
                }
            }
        }
        return appInfos;
    }

    /**
     * Items are cleared only when appInfos was loaded.
     */
    public final synchronized void reset() {
        if (null != appInfos) {
            appInfos = null;
            items.clear();
        }
    }

    public final synchronized void closeAutoLaunchApps(boolean excludeIgnoredPackages) {
        int count = 0;
        // Clears any earlier request, so only a requestCancel made during this run stops it.
        cancelRequested = false;
        if (items != null) {
            // Computed with the same flag as the loop, so without a cancel the last progress call
            // reports count equal to total. For example, with three checked items, one of them
            // ignored and the flag true, total is 2 and progress goes (1,2) then (2,2).
            int total = countEnabled(excludeIgnoredPackages);
            if (total == 0 && listener != null) {
                listener.onProgress(0, 0);
            }
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                PrivacyItem item = (PrivacyItem)it.next();
                // Checked before each item, so an item already being disabled is finished before
                // the loop stops.
                if (cancelRequested) {
                    cancelRequested = false;
                    break;
                }
                if (item.isChecked()) {
                    if (excludeIgnoredPackages && ignoredPackages.containsKey(item.getPrivacyInfo().packageName)) {
                        continue;
                    }
                    long begin = System.currentTimeMillis();
                    AutoLaunchScanner.getInstance(context).setAppEnabled(item.getPrivacyInfo(), false);
                    long end = System.currentTimeMillis();
                    AppLogger.debug("AutoLaunchAppHelper", "close auto launch app time = " + (end - begin));
                    item.setChecked(false);
                    count++;
                    if (listener != null) {
                        listener.onProgress(count, total);
                    }
                    AppLogger.debug("AutoLaunchAppHelper", "i = " + count + " total = " + total);
                }
            }
        }
        // Re-sorts because disabled items are now unchecked, and the comparator puts checked items
        // first.
        sortItems();
    }

    /**
     * Counts checked items. Ignored packages are skipped only when the flag is true.
     */
    public final int countEnabled(boolean excludeIgnoredPackages) {
        int total = 0;
        if (items != null) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                PrivacyItem item = (PrivacyItem) it.next();
                if (item.isChecked()) {
                    if (excludeIgnoredPackages) {
                        if (ignoredPackages.containsKey(item.getPrivacyInfo().packageName)) {
                            AppLogger.debug("AutoLaunchAppHelper", "ignore pkgName " + item.getTag());
                            continue;
                        }
                        total++;
                    } else {
                        total++;
                    }
                }
            }
        }

        return total;
    }

    public final synchronized List loadItems(boolean excludeIgnoredPackages) {
        try {
            // Reuses the same list object, so a list returned earlier is emptied and refilled
            // here.
            items.clear();

            PackageManager pm = context.getPackageManager();
            loadAppInfos();
            if (appInfos != null) {
                for (AutoLaunchAppInfo app : appInfos) {
                    PrivacyItem item = new PrivacyItem();
                    ApplicationInfo appInfo = app.appInfo;
                    int mask = app.actionMask;
                    String packageName = app.packageName;
                    boolean enabled = app.enabled;

                    Drawable icon = null;
                    if (appInfo != null)
                        icon = appInfo.loadIcon(pm);
                    // Apps without application info or without an icon are left out of the list.
                    if (icon != null) {
                        item.setIcon(icon);
                        item.setLabel(appInfo.loadLabel(pm).toString());
                        // Mask 1 means start at boot, 2 means start in the background and 3 means
                        // both; any other value leaves the summary unset.
                        switch (mask) {
                            case 1: {
                                item.setSummary(resources.getString(R.string.start_boot));
                                break;
                            }
                            case 2: {
                                item.setSummary(resources.getString(R.string.start_background));
                                break;
                            }
                            case 3: {
                                item.setSummary(resources.getString(R.string.start_boot)
                                        + " "
                                        + resources.getString(R.string.start_background));
                                break;
                            }
                        }
                        if (enabled) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                        if (!excludeIgnoredPackages) {
                            item.setTag(enabled ? context.getResources().getString(R.string.start_allow) : context.getResources().getString(R.string.start_stop));
                        }
                        item.setPackageName(packageName);
                        item.setPrivacyInfo(app);
                        items.add(item);
                    }
                }
            }

            sortItems();

        } catch (Exception e) {
            // On an exception, the rows built so far are returned unsorted.
            AppLogger.error("AutoLaunchAppHelper", e.getMessage());
        }

        return items;
    }

    public final void pruneIgnored() {
        // Run loadAppInfos first; with appInfos still null, no package counts as present and every
        // stored entry is removed from the in-memory map.
        ignoredPackages = (HashMap) prefs.getAll();
        HashMap data = ignoredPackages;

        ArrayList installedPackages = new ArrayList();
        // A local list that shadows the field; it collects stale keys so they can be removed after
        // the iteration over the map's entries ends. For example, stored {a, b} with scanned apps
        // [a, c] leaves the map as {a}.
        ArrayList ignoredPackages = new ArrayList();

        if (appInfos != null) {
            for (AutoLaunchAppInfo app : appInfos) {
                installedPackages.add(app.packageName);
            }
        }
        // drop saved entries whose app no longer auto-launches
        for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry en = (java.util.Map.Entry)it.next();
            String key = (String)en.getKey();
            if (!installedPackages.contains(key)) {
                ignoredPackages.add(key);
            }
        }
        if (!ignoredPackages.isEmpty()) {
            // Removal happens in the loop's update clause; the body is empty.
            for (Iterator it1 = ignoredPackages.iterator(); it1.hasNext(); data.remove((String)it1.next()));
        }
    }

    public final void saveIgnored() {
        if (null != ignoredPackages) {
            // The file is cleared and committed before the entries are written, so afterwards it
            // holds exactly the in-memory map.
            SharedPreferences.Editor edtior = prefs.edit();
            edtior.clear();
            edtior.commit();
            for (Iterator it = ignoredPackages.entrySet().iterator(); it.hasNext();) {
                java.util.Map.Entry en = (java.util.Map.Entry)it.next();
                edtior.putString((String)en.getKey(), (String)en.getValue());
            }
            edtior.commit();
        }
    }

}
