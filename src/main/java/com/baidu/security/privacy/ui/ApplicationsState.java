/*
 * Keeps a cached list of installed apps that the permission controller does not report as
 * protected, builds grouped display lists of those apps that hold sensitive permissions, and
 * delivers results and system events to registered callbacks. A rebuild request goes to a
 * background loader thread, which runs buildDefaultList or buildListForAction. Those call
 * createEntryIfRelevant, which uses newEntry for entries whose labels and icons are cached by
 * package name. The result is posted to the main handler, which calls Callbacks.onRebuilt. The
 * package receiver edits the shared installedApps list and posts package, permission and media
 * events to the same handler. installedApps and both caches are each locked on themselves.
 */
package com.baidu.security.privacy.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.baidu.security.privacy.controler.InstalledApp;
import com.baidu.security.privacy.controler.LogicManager;
import com.baidu.security.privacy.log.Logger;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationsState {

    /** 主线程 */
    final CallbackHandler mainHandler = new CallbackHandler();

    final Context context;

    /**
     * Static, but it is assigned only in the constructor, which getInstance runs once.
     */
    private static LogicManager permissionController;

    final PackageManager packageManager;

    /**
     * Replaced with the key set of oldAppPrefs each time an entry is built for the all-permissions
     * list; a package named there is never marked selected.
     */
    private Set<String> oldAppPackages = new HashSet<String>();

    private HandlerThread loaderThread;

    private LoaderHandler loaderHandler;

    /**
     * The cache that both list builders copy from; it is also the monitor for every read and write
     * of the list, including those made by the receiver and the callback handler.
     */
    private List<ApplicationInfo> installedApps;

    private HashMap<String, Drawable> iconCache;

    private HashMap<String, String> labelCache;

    /**
     * Iterated by CallbackHandler without a lock.
     */
    private List<Callbacks> callbacks;

    PackageReceiver receiver;

    /**
     * Only the key set is read in this class; the values are never used.
     */
    private SharedPreferences oldAppPrefs;

    static ApplicationsState instance;

    static final Object INSTANCE_LOCK = new Object();

    /**
     * Every method is invoked from CallbackHandler, so on the thread mainHandler is bound to.
     */
    public interface Callbacks {
        /**
         * action is null when the list was built for all permissions, otherwise the action passed
         * to requestRebuild; an action of -1 also arrives as null.
         */
        void onRebuilt(AppListResult result, Integer action);

        /**
         * pkgName is null, with isRemoved false, when a media event caused the whole app list to
         * be reloaded.
         */
        void onPackageChanged(String pkgName, boolean isRemoved);

        /**
         * Receives the action_perm_type extra of the permission broadcast, or -1 when the extra is
         * absent.
         */
        void onPermissionChanged(int action);
    }

    public static interface Marker {
    }

    public static final Marker emptyMarker = new Marker() {
    };

    /**
     * Private, so only getInstance creates one. It starts the loader thread, opens the old-app
     * preferences, registers the broadcast receivers on the application context and creates empty
     * caches.
     */
    private ApplicationsState(Application app) {

        installedApps = new ArrayList<ApplicationInfo>();

        this.context = app;
        this.packageManager = context.getPackageManager();

        permissionController = LogicManager.getInstance(context);

        loaderThread = new HandlerThread("ApplicationsState.Loader",
                Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its Looper, so the
        // handler can be built right after start().
        loaderHandler = new LoaderHandler(loaderThread.getLooper());

        oldAppPrefs = context.getSharedPreferences("security_guarder_old_app",
                Context.MODE_PRIVATE);

        // The receiver is created and its three filters are registered as part of building the
        // instance.
        if (receiver == null) {
            receiver = new PackageReceiver();
            receiver.registerReceivers();
        }

        callbacks = new ArrayList<Callbacks>();

        iconCache = new HashMap<String, Drawable>();
        labelCache = new HashMap<String, String>();

        if (iconCache != null) {
            iconCache.clear();
        }

        if (labelCache != null) {
            labelCache.clear();
        }
    }

    /**
     * Creates the singleton lazily under INSTANCE_LOCK; once it exists, the app argument of later
     * calls is ignored.
     */
    static ApplicationsState getInstance(Application app) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new ApplicationsState(app);
            }
            return instance;
        }
    }

    /**
     * Skips a callback already in the list by equals, so registering twice still gives one
     * notification per event.
     */
    public void addCallback(Callbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callbacks callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * A null action is sent as message 1 and any other value as message 2 with the action in arg1.
     * For example, requestRebuild(3) leads to buildListForAction(3) on the loader thread and then
     * onRebuilt(result, 3) on the main thread.
     */
    public void requestRebuild(Integer action) {
        if (action == null) {
            loaderHandler.sendEmptyMessage(1);
        } else {
            Message msg = loaderHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = action;
            loaderHandler.sendMessage(msg);
        }
    }

    /** 匹配转化为ApplicationInfo的安全应用列表 */
    private AppListResult rebuildAdapter(Integer action) {
        AppListResult results = null;

        // A null result is still posted back, so onRebuilt can receive null.
        if (packageManager == null) {
            return results;
        }

        Logger.debug("ApplicationsState", "rebuild adpter and action= " + action);

        if (action == null) {
            results = buildDefaultList();
        } else {
            results = buildListForAction(action);
        }

        return results;
    }

    /**
     * Loads from the package manager only when the cache is empty. If every app is protected, each
     * call queries again. It returns the shared list itself, and both builders copy it before
     * iterating.
     */
    private List<ApplicationInfo> getInstalledApps() {
        synchronized (installedApps) {
            if (installedApps == null || installedApps.isEmpty()) {
                installedApps = loadInstalledApps();
            }
            return installedApps;
        }
    }

    /**
     * load all apps information from PackageManager
     */
    private List<ApplicationInfo> loadInstalledApps() {
        List<ApplicationInfo> mApps = new ArrayList<ApplicationInfo>();

        /* 列出所有的已安装app的ApplicationInfo，返回List。 */
        List<ApplicationInfo> installedApps = packageManager
                .getInstalledApplications(0);

        for (ApplicationInfo applicationInfo : installedApps) {
            if (!permissionController.isProtectedApp(applicationInfo, false)) {
                mApps.add(applicationInfo);
            }
        }

        return mApps;
    }

    /**
     * Builds the list for one action, and the method is synchronized on the instance. Entries are
     * deduplicated by equals, then passed to mergeToDb, whose result decides whether the list is
     * grouped. Main apps are ordered as suggested-forbidden, normal, hidden-forbidden, then
     * hidden-allowed, and enabled apps go last. Header placeholders are added only to groups that
     * are not empty.
     */
    private synchronized AppListResult buildListForAction(int action) {
        boolean isMerge = false;
        AppListResult result = new AppListResult();

        List<InstalledApp> list = new ArrayList<InstalledApp>();
        List<InstalledApp> temp = new ArrayList<InstalledApp>();

        List<InstalledApp> mainPerms = new ArrayList<InstalledApp>();
        List<InstalledApp> extraPerms = new ArrayList<InstalledApp>();

        List<InstalledApp> normalApps = new ArrayList<InstalledApp>();
        List<InstalledApp> HiddenAllowed = new ArrayList<InstalledApp>();
        List<InstalledApp> hiddenForbidden = new ArrayList<InstalledApp>();
        List<InstalledApp> suggestedForbidden = new ArrayList<InstalledApp>();
        List<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>(
                getInstalledApps());
        InstalledApp entry = null;

        for (int i = 0; i < appInfos.size(); i++) {
            entry = createEntryIfRelevant(appInfos.get(i), action);

            if (entry != null && !temp.contains(entry)) {
                temp.add(entry);
            }
        }

        /* 返回值决定列表是否分组显示 */
        isMerge = permissionController.mergeToDb(temp, action);

        for (int i = 0; i < temp.size(); i++) {
            entry = temp.get(i);

            // When not merged, every entry is marked enabled and split only by the suggest-list
            // check (queried with 2) and the system flag.
            if (!isMerge) {
                entry.setEnabled(true);
                if (permissionController.isInSuggestList(action,
                        2, entry.getAppInfo().packageName)
                        && (entry.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (!suggestedForbidden.contains(entry))
                        suggestedForbidden.add(entry);
                } else {
                    extraPerms.add(entry);
                }

            } else {

                // When merged, enabled entries form the second group and all others are classified
                // for the first group.
                if (entry.isEnabled() && !extraPerms.contains(entry)) {
                    entry.setEnabled(true);
                    extraPerms.add(entry);
                } else {
                    // Example: a non-system app with sortOrder 2 and status 1 goes to
                    // suggestedForbidden. With sortOrder 2 and status 2 the first test fails, so
                    // status 2 sends it to hiddenForbidden.
                    if((entry.getSortOrder() != entry.getStatus())
                            && (entry.getSortOrder() == 2)
                            && (entry.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                    /** 置于列表suggestForbidden中 */
                        if (!suggestedForbidden.contains(entry))
                            suggestedForbidden.add(entry);                        
                    }
                    else if (entry.getStatus() == 1) {
                        if (!HiddenAllowed.contains(entry))
                            HiddenAllowed.add(entry);
                    } else if (entry.getStatus() == 2) {
                        if (!hiddenForbidden.contains(entry))
                            hiddenForbidden.add(entry);
                    }else{
                        if (!normalApps.contains(entry)){
                            normalApps.add(entry);
                        }
                    }
                }
            }
        }
        /** 对集合进行排序 */
        Collections.sort(suggestedForbidden, priorityComparator);
        Collections.sort(normalApps, nameComparator);

        Collections.sort(hiddenForbidden, nameComparator);
        Collections.sort(HiddenAllowed, nameComparator);

        Collections.sort(extraPerms, nameComparator);

        mainPerms.addAll(suggestedForbidden);
        mainPerms.addAll(normalApps);

        mainPerms.addAll(hiddenForbidden);
        mainPerms.addAll(HiddenAllowed);

        // A header is a bare InstalledApp with index 1 for the first group or 2 for the second,
        // and it is added only when grouped and its group is not empty.
        if (isMerge && !mainPerms.isEmpty()) {
            entry = new InstalledApp();
            entry.index = 1;
            list.add(entry);
        }

        // mainCount and extraCount count only apps and never include the header placeholders in
        // items.
        result.mainCount = mainPerms.size();
        list.addAll(mainPerms);

        result.extraCount = extraPerms.size();

        if (isMerge && !extraPerms.isEmpty()) {
            entry = new InstalledApp();
            entry.index = 2;
            list.add(entry);
        }

        list.addAll(extraPerms);

        result.items = list;
        result.grouped = isMerge;

        return result;
    }

    /**
     * action为空时生成包含全部敏感权限的列表
     */
    private AppListResult buildDefaultList() {
        boolean isMerge = false;
        AppListResult result = new AppListResult();

        /** 最终所要显示的集合 */
        List<InstalledApp> list = new ArrayList<InstalledApp>();
        /** 最初获取的扫描到的所有隐私敏感应用 */
        List<InstalledApp> originCollection = new ArrayList<InstalledApp>();

        /** 排在第一组的应用集合 */
        List<InstalledApp> firstGroup = new ArrayList<InstalledApp>();
        /** 已开启应用的集合 */
        List<InstalledApp> enabledApps = new ArrayList<InstalledApp>();
        List<InstalledApp> mainPerms = new ArrayList<InstalledApp>();
        List<InstalledApp> extraPerms = new ArrayList<InstalledApp>();
        /** 已安装应用的集合 */
        List<ApplicationInfo> perms = new ArrayList<ApplicationInfo>(getInstalledApps());

        InstalledApp entry = null;

        for (int i = 0; i < perms.size(); i++) {
            entry = createEntryIfRelevant(perms.get(i), null);

            if (entry != null && !originCollection.contains(entry)) {
                originCollection.add(entry);
            }
        }

        isMerge = permissionController.mergeToDb(originCollection, null);
        for (int i = 0; i < originCollection.size(); i++) {
            entry = originCollection.get(i);
            if (isMerge) {
                if (entry.isEnabled()) {
                    if (!enabledApps.contains(entry))
                        enabledApps.add(entry);
                } else {
                    if (entry.isSelected()) {
                        if (!extraPerms.contains(entry)) {
                            extraPerms.add(entry);
                        }
                    } else {
                        if (!mainPerms.contains(entry)) {
                            mainPerms.add(entry);
                        }
                    }
                }
            } else {
                // When not merged, every entry lands in the first group, so there are no headers
                // and extraCount is 0.
                if (!mainPerms.contains(entry)) {
                    mainPerms.add(entry);
                }
            }
        }
        // The two parts of the first group are sorted separately before concatenation, so selected
        // apps stay ahead of the rest.
        Collections.sort(extraPerms, nameComparator);
        Collections.sort(mainPerms, nameComparator);
        Collections.sort(enabledApps, nameComparator);

        firstGroup.addAll(extraPerms);
        firstGroup.addAll(mainPerms);

        /*
         * 如果当前权限列表为空，则不需要生成列表标识符
         */
        result.mainCount = firstGroup.size();
        if (isMerge && !firstGroup.isEmpty()) {
            entry = new InstalledApp();
            entry.index = 1;
            list.add(entry);
        }

        list.addAll(firstGroup);

        result.extraCount = enabledApps.size();

        if (isMerge && !enabledApps.isEmpty()) {
            entry = new InstalledApp();
            entry.index = 2;
            list.add(entry);
        }

        list.addAll(enabledApps);

        result.items = list;
        result.grouped = isMerge;

        // hasSpecial is set only here, when at least one disabled entry is selected.
        if (!extraPerms.isEmpty()) {
            result.hasSpecial = true;
        }

        return result;
    }

    /**
     * Checks the permissions tied to the action and returns null unless one is granted. A null
     * action or -10 checks all of them. Any other value outside 0 to 7 matches no check and always
     * yields null. labelId is a weighted count: phone call 1, send SMS 1, contacts 2, read or
     * write SMS 1, location 1 and phone state 2, for a maximum of 8.
     */
    private InstalledApp createEntryIfRelevant(ApplicationInfo info, Integer action) {
        InstalledApp entry = null;

        if (info == null) {
            return entry;
        }

        /* action为空或为-10时检查全部权限，并计算选中状态 */
        int type = action == null ? -10 : action;
        boolean isSecondaryData = type == -10;
        int labelId = 0;

        if (isSecondaryData || type == 0) {
            if (packageManager.checkPermission("android.permission.CALL_PHONE",
                    info.packageName) == PackageManager.PERMISSION_GRANTED) {
                // Uses assignment rather than an increment, which gives the same value because
                // this is the first check and labelId is still 0.
                labelId = 1;
            }
        }

        if (isSecondaryData || type == 1) {
            if (packageManager.checkPermission("android.permission.SEND_SMS",
                    info.packageName) == PackageManager.PERMISSION_GRANTED) {
                labelId++;
            }
        }

        // Action 2 and action 4 both map to the contacts check.
        if (isSecondaryData || type == 2 || type == 4) {
            /** 如果没有写通讯录的权限，则判断是否具有读通讯录的权限*/
            if (packageManager.checkPermission("android.permission.WRITE_CONTACTS",
                    info.packageName) == PackageManager.PERMISSION_GRANTED
                    || packageManager.checkPermission("android.permission.READ_CONTACTS",
                            info.packageName) == PackageManager.PERMISSION_GRANTED) {
                labelId += 2;
            }
        }

        if (isSecondaryData || type == 3) {
            if (packageManager.checkPermission("android.permission.WRITE_SMS",
                    info.packageName) == PackageManager.PERMISSION_GRANTED
                    || packageManager.checkPermission("android.permission.READ_SMS",
                            info.packageName) == PackageManager.PERMISSION_GRANTED) {
                labelId++;
            }
        }

        if (isSecondaryData || type == 5) {
            if (packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                    info.packageName) == PackageManager.PERMISSION_GRANTED
                    || packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION",
                            info.packageName) == PackageManager.PERMISSION_GRANTED) {
                labelId++;
            }
        }

        // Example with a null action: an app granted SEND_SMS and READ_CONTACTS scores 1 + 2 = 3,
        // which is stored with setUid further down.
        if (isSecondaryData || type == 6 || type == 7) {
            if (packageManager.checkPermission("android.permission.READ_PHONE_STATE",
                    info.packageName) == PackageManager.PERMISSION_GRANTED) {
                labelId += 2;
            }
        }

        if (labelId == 0) {
            return entry;
        }

        entry = newEntry(info);

        // Selection and the setUid weight are computed only for the all-permissions list; entries
        // for a single action keep their defaults.
        if (isSecondaryData) {
            // The preferences are reread for every relevant app.
            oldAppPackages = oldAppPrefs.getAll().keySet();

            final String baseCodePath = context.getApplicationInfo().publicSourceDir;

            // Uses the modification time of this app's own package file as its install time;
            // File.lastModified returns 0 when the file is missing, which places every app after
            // it.
            Date installDate = new Date(new File(baseCodePath).lastModified());

            /* 在本程序安装之后出现、且不在旧应用列表中的应用标记为选中 */
            if (entry.getLastModified().after(installDate)
                    && !oldAppPackages.contains(entry.getAppInfo().packageName)) {
                entry.setSelected(true);
            } else {
                entry.setSelected(false);
            }

            entry.setUid(labelId);
        }

        return entry;
    }

    /**
     * Posted as message 3. The loader reads the entry's status when it handles the message, not
     * when it is sent, and posts no reply.
     */
    public void sendPermissionChange(InstalledApp appInfo, int action) {
        Message msg = loaderHandler.obtainMessage();
        msg.what = 3;
        msg.obj = appInfo;
        msg.arg1 = action;
        loaderHandler.sendMessage(msg);
    }

    /**
     * Stores the label through setPackageName and caches it by package name, falling back to the
     * package name when loadLabel returns null. The lock is held only for map access, so two
     * threads can both load a label and the later put wins.
     */
    private void loadLabel(ApplicationInfo info, InstalledApp entry) {
        String label = null;

        if (info == null || packageManager == null) {
            return;
        }

        synchronized (labelCache) {
            /* 根据包名获取对应的标签名 */
            label = labelCache.get(info.packageName);
        }
        if (label != null) {
            entry.setPackageName(label);
            return;
        }

        CharSequence csLabel = info.loadLabel(packageManager);

        if (csLabel != null) {
            label = csLabel.toString();
        } else {
            label = info.packageName;
        }
        synchronized (labelCache) {
            labelCache.put(info.packageName, label);
        }

        entry.setPackageName(label);
    }

    /**
     * Catches OutOfMemoryError from loading. A failed icon leaves the entry without one and is not
     * cached, so the next entry for that package tries again.
     */
    private void loadIcon(ApplicationInfo info, InstalledApp entry) {
        Drawable icon = null;

        if (info == null || packageManager == null) {
            return;
        }

        synchronized (iconCache) {
            icon = iconCache.get(info.packageName);
        }

        if (icon != null) {
            entry.setIcon(icon);
            return;
        }

        try {
            icon = info.loadIcon(packageManager);
        } catch (OutOfMemoryError e) {
            Logger.error("ApplicationsState", "load package name: " + info.packageName
                    + "'s  icon encounter out of memory");
        }

        if (icon != null) {
            synchronized (iconCache) {
                iconCache.put(info.packageName, icon);
            }
            entry.setIcon(icon);
        } else {
            Logger.debug("ApplicationsState", "cannot find the icon of  package name: " + info.packageName);
        }
    }

    /**
     * Each new entry gets its label and icon from the caches, or loads them and fills the caches.
     */
    private InstalledApp newEntry(ApplicationInfo info) {
        InstalledApp entry = new InstalledApp(info);
        loadLabel(info, entry);
        loadIcon(info, entry);

        return entry;
    }

    /**
     * items holds apps together with any header placeholders; grouped copies the mergeToDb result.
     */
    static class AppListResult {
        List<InstalledApp> items;
        int mainCount;
        int extraCount;
        boolean grouped;
        boolean hasSpecial;

        AppListResult() {
            items = new ArrayList<InstalledApp>();
        }
    }

    /**
     * Compares getPackageName, which holds the label set by loadLabel, with a Collator for the
     * default locale.
     */
    public static final Comparator<InstalledApp> nameComparator = new Comparator<InstalledApp>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(InstalledApp object1, InstalledApp object2) {
            return sCollator.compare(object1.getPackageName(), object2.getPackageName());
        }
    };

    /*
     * 按状态值从大到小排序，状态相同时按名称排序
     */
    public static final Comparator<InstalledApp> priorityComparator = new Comparator<InstalledApp>() {
        private final Collator sCollator = Collator.getInstance();

        public int compare(InstalledApp object1, InstalledApp object2) {
            if (object1.getStatus() != object2.getStatus()) {
                return object2.getStatus() - object1.getStatus();
            }

            return sCollator.compare(object1.getPackageName(), object2.getPackageName());
        }
    };

    /**
     * Registers three filters. Package broadcasts carry a package: URI and media broadcasts a
     * file: URI, so each filter needs its data scheme to match.
     */
    private class PackageReceiver extends BroadcastReceiver {

        /*
         * 手工注册,动态广播 Context.registerReceiver()
         */
        void registerReceivers() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.security.action.PERMISSION_STATE_CHANGED");
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            filter.addDataScheme("file");
            context.registerReceiver(this, filter);
        }

        /**
         * Looks the package up again and returns without change if it cannot be found. A package
         * already in the list replaces its entry in place, so one package never appears twice. The
         * protected-app filter of loadInstalledApps is not applied here.
         */
        void onPackageAdded(String packageName) {
            synchronized (installedApps) {
                int idx = indexOfPackage(packageName);
                ApplicationInfo pkgInfo = null;

                try {
                    pkgInfo = packageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException exce) {
                    pkgInfo = null;
                }

                if (pkgInfo == null) {
                    // package not really exist
                    return;
                }

                // A package already in the list replaces its old entry at the same position.
                if (idx >= 0) {
                    Logger.debug("ApplicationsState", "Package already exists!");
                    installedApps.set(idx, pkgInfo);
                } else {
                    installedApps.add(pkgInfo);
                }
            }
        }

        /**
         * Drops the cached icon and label first, so a package installed later under the same name
         * loads fresh ones.
         */
        void onPackageRemoved(String packageName) {
            synchronized (iconCache) {
                iconCache.remove(packageName);
            }
            synchronized (labelCache) {
                labelCache.remove(packageName);
            }

            synchronized (installedApps) {
                int index = indexOfPackage(packageName);
                Logger.debug("ApplicationsState", "removePackage: " + packageName + " @ " + index);
                if (index >= 0) {
                    Logger.debug("ApplicationsState", "removePackage: " + packageName);
                    installedApps.remove(index);
                }
            }
        }

        /**
         * Scans from the end and returns the last index whose packageName matches, or -1. Callers
         * hold the installedApps lock while using the index.
         */
        int indexOfPackage(String packageName) {
            int i = installedApps.size() - 1;
            for (; i >= 0; i--) {
                if (installedApps.get(i).packageName.equals(packageName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 收到了添加应用的广播
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Logger.debug("ApplicationsState", "receive bd:some package has been added");
                // For a package: URI the scheme-specific part is the package name.
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                onPackageAdded(packageName);

                Message msg = mainHandler.obtainMessage();
                msg.what = 2;
                // arg1 1 means added and 0 means removed, which CallbackHandler turns into
                // isRemoved false or true.
                msg.arg1 = 1;
                msg.obj = packageName;
                mainHandler.sendMessage(msg);
            }
            // 收到了卸载应用的广播
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                Logger.debug("ApplicationsState", "receive bd:some package has been removed");
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                onPackageRemoved(packageName);

                Message msg = mainHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = 0;
                msg.obj = packageName;
                mainHandler.sendMessage(msg);
            }
            //有权限被设置了
            else if ("com.baidu.security.action.PERMISSION_STATE_CHANGED".equals(action)) {
                Logger.debug("ApplicationsState", "receive bd:permission has been changed");
                int actionType = intent.getIntExtra("action_perm_type", -1);

                Message msg = mainHandler.obtainMessage();
                msg.what = 4;
                msg.arg1 = actionType;
                mainHandler.sendMessage(msg);
            }
            else if (Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                Logger.debug("ApplicationsState", "receive bd:sdcard, " + action);
                Message msg = mainHandler.obtainMessage();
                // Message 3 makes CallbackHandler reload the whole app list rather than change a
                // single package.
                msg.what = 3;
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Raises the thread to foreground priority while it handles a message and returns it to
     * background priority afterwards.
     */
    class LoaderHandler extends Handler {

        LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            //设置线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            AppListResult information = null;
            Integer action = null;
            boolean reply = true;

            switch (msg.what) {
                case 1:
                    information = rebuildAdapter(null);
                    break;
                case 2:
                    action = msg.arg1;
                    information = rebuildAdapter(action);
                    break;

                // This case has no break and falls into default, which does nothing more.
                case 3:
                    InstalledApp entry = (InstalledApp) msg.obj;
                    int status = entry.getStatus();
                    action = msg.arg1;

                    // Passes the uid from the entry's ApplicationInfo together with the action and
                    // the entry's current status.
                    permissionController.setActionPermission(entry.getAppInfo().uid, action, status);

                    //消息时什么内容都不需要发送回主线程
                    reply = false;

                default:
                    break;
            }
            /* 生成界面显示之后, 我们首先把消息传递到主线程*/
            if (reply) {
                Message uiMessage = mainHandler.obtainMessage();
                uiMessage.what = 1;
                uiMessage.obj = information;

                // A null action travels as -1, which CallbackHandler turns back into null. A
                // rebuild requested with action -1 is therefore reported as null.
                uiMessage.arg1 = action == null ? -1 : action;
                mainHandler.sendMessage(uiMessage);
            }

            /* 恢复线程优先级 */
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * Message 1 reports a rebuilt list, 2 a package added or removed, 3 a media event that reloads
     * the whole list, and 4 a permission broadcast.
     */
    class CallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    for (Callbacks callback : callbacks) {
                        if (callback != null) {
                            if (-1 == msg.arg1) {
                                callback.onRebuilt((AppListResult) msg.obj, null);
                            } else {
                                callback.onRebuilt((AppListResult) msg.obj, msg.arg1);
                            }
                        }
                    }
                    break;
                case 2:
                    for (Callbacks callback : callbacks) {
                        if (callback != null) {
                            String pkgName = (String) msg.obj;
                            if (msg.arg1 == 0) {
                                callback.onPackageChanged(pkgName, true);
                            } else {
                                callback.onPackageChanged(pkgName, false);
                            }
                        }
                    }
                    break;
                case 3:
                    // Reloads the full list on this thread while holding the old list's lock. The
                    // cache is replaced and callbacks are told only when the count changes, so a
                    // change that keeps the count equal is not reported here.
                    synchronized (installedApps) {
                        List<ApplicationInfo> installedApps = loadInstalledApps();
                        if (installedApps.size() != ApplicationsState.this.installedApps.size()) {
                            ApplicationsState.this.installedApps = installedApps;
                            for (Callbacks callback : callbacks) {
                                if (callback != null) {
                                    callback.onPackageChanged(null, false);
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    for (Callbacks callback : callbacks) {
                        if (callback != null) {
                            callback.onPermissionChanged(msg.arg1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
