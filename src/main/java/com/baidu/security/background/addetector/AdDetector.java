/*
 * Scans installed apps for known ad-plugin classes and groups the apps that contain them into
 * category tabs for display. The signature map from SignatureStore maps dex class names to
 * AdConfig entries. scan and scanAndStore read preference flags to choose between a full scan and
 * an incremental one. Either way, scanApps walks the app list from AppInfoStore and saves each
 * app's matched class names back to the store. groupTabs or buildScanResults then turns the
 * matches into display records. The lists in tabs, tabApps and appsByPackage are filled as side
 * effects, and the cancelled flag is checked inside every loop.
 */
package com.baidu.security.background.addetector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.SignatureStore;
import com.baidu.security.prefs.AppPrefs;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public final class AdDetector {
    /**
     * Static, so it is shared by every instance and replaced each time an instance is constructed.
     */
    private static AppPrefs prefs;
    public static String[] tabOrder = new String[]{"1", "6", "4", "5", "3"};
    /**
     * One BlockRecord per displayed tab; its packageName holds a category id or the all-apps
     * label, and its uid holds that tab's app count.
     */
    public List tabs;
    /**
     * Holds one app list per tab, at the same index as the matching entry in tabs.
     */
    public ArrayList tabApps;
    /**
     * Keyed by each AdInfo's label field; buildScanResults clears it and keeps only the first
     * record seen per key.
     */
    public HashMap appsByPackage;
    private Context context;
    private SignatureStore store;
    /**
     * Only the constructor sets this to false, so after cancel() every later scan on this instance
     * returns early.
     */
    private boolean cancelled;
    /**
     * Category ids 1 to 12; in groupTabs the filtered list for id n ends up at index n-1.
     */
    private String[] tabIds;
    /**
     * The displayed tab order; id "4" gets no tab of its own because groupTabs merges its apps
     * into category 3.
     */
    private String[] groupTabIds;
    private AppInfoStore appList;

    public AdDetector(Context ctx) {
        tabIds = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
        groupTabIds = new String[] { "1", "6", "4", "5" };
        tabs = new ArrayList();
        tabApps = new ArrayList();
        appsByPackage = new HashMap();
        cancelled = false;
        prefs = new AppPrefs(ctx);
        context = ctx;
        cancelled = false;
        // 插件库
        store = new SignatureStore(context);
        prefs = new AppPrefs(context);
        // 已经扫描过的APP数据库
        appList = new AppInfoStore(context);
    }

    /**
     * Reads the package info of one APK file and enumerates its dex classes. Returns an AdInfo
     * only when at least one class name is a key of classes; an empty path, unreadable package
     * info or no match all yield null.
     */
    private AdInfo loadAppInfo(HashMap classes, String apkFile) {
        
        if(TextUtils.isEmpty(apkFile)) return null;
        //得到PackageInfo 的具体信息
        PackageInfo packInfo = CommonUtils.getPackageInfo2(context, apkFile);
        if (packInfo == null)
            return null;
        AdInfo adInfo = new AdInfo();
        ApplicationInfo appInfo = packInfo.applicationInfo;

        String version = "";
        try {
            // The loaded display label goes into packageName and the package name goes into label;
            // later code, including the appsByPackage keys, uses these fields as assigned here.
            adInfo.packageName = ((appInfo.loadLabel(context.getPackageManager())).toString());
            adInfo.label = appInfo.packageName;
            // sourceDir is used below as the dex path; if an exception is thrown before this line,
            // the path stays empty, DexFile fails and the method returns null.
            version = appInfo.sourceDir;
            adInfo.description = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        File f = new File(version);
        boolean found = false;

        try {
            for (Enumeration<String> e = new DexFile(f).entries(); e.hasMoreElements();) {
                String className = e.nextElement();
                if (classes.containsKey(className)) {
                    // Adds one AdConfig per matching class, so an app may collect the same config
                    // several times; buildScanResults later deduplicates by config name.
                    adInfo.ips.add(classes.get(className));
                    found = true;
                }
            }
            // 只返回含有插件的APP
            if (found) {
                return adInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns AdInfo records for apps with at least one matching class. In incremental mode,
     * earlier hits are rebuilt from the store and only unscanned apps get a dex read; otherwise
     * every stored item is read. On cancel it returns what it has collected so far and leaves the
     * success flags untouched.
     */
    private ArrayList scanApps(HashMap classes, ProgressListener reporter, boolean isDiffSdkScan) {
        ArrayList adList = new ArrayList();
        List adAppList = new ArrayList();
        List allAppList = new ArrayList();
        if (cancelled) {
            Logger.debug("Robin AdDeteciorImpl cancel ad detector");
        } else {
            String version = "";
            // 已经扫描过的
            if (isDiffSdkScan) {
            	// Apps that an earlier run found to contain plugins; their ips are rebuilt from
            	// the stored class string rather than by reading the dex again.
            	adAppList = appList.getAddetectorScanList();
            	allAppList = appList.getUnscannedList();
            	for (int i = 0; i < adAppList.size(); i++) {
	                if (cancelled) {
	                    return adList;
	                }
	                AdInfo adInfo = ((AdInfo) adAppList.get(i));
	                adInfo.icon = CommonUtils.getAppIcon(context,adInfo.label);
	                if(!TextUtils.isEmpty(((AdInfo) adAppList.get(i)).category)){
	                	if(((AdInfo) adAppList.get(i)).category.contains(";")){
	                		 String[] classLs = ((AdInfo) adAppList.get(i)).category.split(";");
	    	                 for (String class1 : classLs) {
	    	                    AdConfig adConig = (AdConfig) classes.get(class1);
	    	                    adInfo.ips.add(adConig);
	    	                 }
	                	}else {
	                		AdConfig adConig = (AdConfig) classes.get(((AdInfo) adAppList.get(i)).category);
			                adInfo.ips.add(adConig);
	                	}
	                }
	                adList.add(adInfo);
            	}
            }else {
            	// A full scan reads the whole stored app list, which is needed when no scan has
            	// succeeded yet or the signature version has changed.
            	allAppList = appList.getAddetectorItems();
            }
            int adSize = allAppList.size();
            Logger.debug("___已经进行过广告扫描过的的APP__" + adAppList.size());
            Logger.debug("___未进行广告扫描过的的APP__" + allAppList.size());
            Logger.debug("__开始扫描广告_apps____" + adSize);

            if (allAppList != null && allAppList.size() > 0) {
                for (int i = 0; i < allAppList.size(); i++) {
                    if (cancelled) { // 判断是否停止，如果停止，则退出，返回已经扫描的数据
                        return adList;
                    }

                    // 循环扫描所有没有扫描过的item
                    AdInfo adAppInfo = (AdInfo) allAppList.get(i);
                    AdInfo adInfo = new AdInfo();
                    try {
                		adInfo.packageName = adAppInfo.packageName;
                		adInfo.label = adAppInfo.label;
                        adInfo.signature = adAppInfo.signature;
                        adInfo.versionCode = adAppInfo.versionCode;
                        version = adAppInfo.version;
                        adInfo.icon = CommonUtils.getAppIcon(context,adAppInfo.label);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    // Marked before the dex is read, so an app whose dex fails to load is still
                    // recorded as scanned.
                    appList.markAddetectorScanned(adInfo.label);
                    Logger.debugWithTag("ADDECT", "start scan " + adInfo.label);
                    try {
                        // version holds the app's stored version field, which is used here as the
                        // path of the dex to read.
                        File f = new File(version);
                    	boolean isAd = false;
                    	String classesValue = "";
                        DexFile dexFile = new DexFile(f);
                        for (Enumeration<String> e = dexFile.entries(); e.hasMoreElements();) {
                            String className = e.nextElement();
                            Logger.debugWithTag("ADDECT", "class : " + className);
                            if (classes.containsKey(className)) {
                            	//设置每个app的分类列表信息
                            	if(TextUtils.isEmpty(classesValue)){
                            		classesValue = classesValue + className;
                            	}else {
                            		classesValue = classesValue + ";" + className;
                            	}
                            	//设置每个app的分类的插件信息
                                adInfo.ips.add(classes.get(className));
                            	isAd = true;
                            }
                        }
                        dexFile.close();
                        if(isAd){
                            Logger.debug("__classesValue___" + i +"===" + classesValue);
                            Logger.debug("__插件__adAppInfo.appName___" + adInfo.packageName);
                            Logger.debugWithTag("ADDECT", "has add plugon");
                            // Saves the matched class names so that a later incremental scan can
                            // rebuild this app's hits without reading its dex.
                            appList.setAddetectorClasses(adInfo.label, classesValue);
                            adList.add(adInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress is reported only while no scan has ever completed successfully.
                    if (reporter != null && !prefs.isHasSuccessScanAddetector()) {
                        reporter.onProgress();
                    }
                }
                // Reached only when the loop finishes without cancel and the list is non-empty;
                // these two values steer the mode chosen by scan and scanAndStore.
                prefs.setHasSuccessScanAddetector(true);
                prefs.setLastScanAddetectorVersion(prefs.getSignatureVersion());
            }
        }
        return adList;
    }

    /**
     * Turns each hit into a display AdInfo: distinct config names joined with commas, one url per
     * distinct name, distinct category ids as tags, and a risk equal to the number of distinct
     * names. For example, configs X{1,4}, X{6} and Y{1} give "X,Y", two urls, tags [1,4,6] and
     * risk 2.
     */
    private List buildScanResults(ArrayList adAppList) {
        ArrayList scanResults = new ArrayList();
        if (adAppList != null && adAppList.size() > 0) {
            // Cleared before filling, so after each call the map reflects only the latest input
            // list.
            appsByPackage.clear();
            for (int i = 0; i < adAppList.size(); i++) {
                //判断是否取消此操作
                if (cancelled) {
                    break;
                }
                AdInfo appInfo = (AdInfo) adAppList.get(i);
                String packageName = appInfo.packageName;
                String label = appInfo.label;
                String description = appInfo.description;
                String signature = appInfo.signature;
                int versionCode = appInfo.versionCode;
                Drawable icon = appInfo.icon;
                List adConfigList = appInfo.ips;
                
                StringBuffer tipsBuff = new StringBuffer();
                List urlList = new ArrayList();
                List tips = new ArrayList();
                List iconList = new ArrayList();
                for (int j = 0; j < adConfigList.size(); j++) {
                    AdConfig adConfig = (AdConfig) adConfigList.get(j);
                    String name = adConfig.name;
                    String[] ips = adConfig.ips;
                    String url = adConfig.url;

                    if (!tips.contains(name)) {
                        tips.add(name);
                        tipsBuff.append(name);
                        urlList.add(url);
                        tipsBuff.append(",");
                    }

                    // ips holds the category ids; filterAppsByClass compares them with the tab
                    // ids.
                    for (int k = 0; k < ips.length; k++) {
                        String ip = ips[k];
                        if (!iconList.contains(ip)) {
                            iconList.add(ip);
                        }
                    }
                }
                int riskNum = urlList.size();
                // Only the first record per label is kept in the map, while every input record
                // still yields an entry in the returned list.
                if (!appsByPackage.containsKey(label)) {
                    // The substring drops the trailing comma that follows the last appended name.
                    AdInfo adInfo = new AdInfo(packageName, urlList, tipsBuff.toString().substring(0,
                            tipsBuff.length() - 1), label, description, iconList, riskNum, signature,
                            versionCode, icon);
                    appsByPackage.put(label, adInfo);
                }
                AdInfo adInfo1 = new AdInfo(packageName, urlList, tipsBuff.toString().substring(0,
                        tipsBuff.length() - 1), label, description, icon);
                adInfo1.tags = iconList;
                adInfo1.risk = riskNum;
                scanResults.add(adInfo1);
            }
        }
        return scanResults;
    }

    /**
     * Keeps the apps that have a config listing adClass among its ids, with tips and urls limited
     * to those configs. Each name is added once; for example, an app with configs A{1}, B{2} and
     * A{1} gives "A" for adClass "1".
     */
    private List filterAppsByClass(ArrayList adAppList, String adClass) {
        ArrayList scanResults = new ArrayList();
        if (adAppList != null && adAppList.size() > 0) {
            for (int i = 0; i < adAppList.size(); i++) {
                if (cancelled) {
                    break;
                }
                AdInfo appInfo = (AdInfo) adAppList.get(i);
                String packageName = appInfo.packageName;
                String label = appInfo.label;
                String description = appInfo.description;
                List adConfigList = appInfo.ips;
                Drawable icon = appInfo.icon;

                StringBuffer tips = new StringBuffer();
                List urlList = new ArrayList();
                List catgs = new ArrayList();
                boolean found = false;
                for (int j = 0; j < adConfigList.size(); j++) {
                    AdConfig adConfig = (AdConfig) adConfigList.get(j);
                    String name = adConfig.name;
                    String[] ips = adConfig.ips;
                    String url = adConfig.url;

                    for (int k = 0; k < ips.length; k++) {
                        if (ips[k].equals(adClass)) {
                            if (!catgs.contains(name)) {
                                catgs.add(name);
                                tips.append(name);
                                urlList.add(url);
                                tips.append(",");
                                found = true;
                            }
                            // Stops after the first matching id of this config, so a config is
                            // counted once even if its ids list adClass twice.
                            break;
                        }
                    }
                }
                // Apps with no config in this category are left out of the result.
                if (found) {
                    AdInfo adInfo = new AdInfo(packageName, urlList, tips.toString().substring(0,
                            tips.length() - 1), label, description, icon);
                    scanResults.add(adInfo);
                }
            }
        }

        return scanResults;
    }

    /**
     * Rebuilds tabs and tabApps from scratch. With hits, the order is categories 1, 6, a merged
     * 3+4 tab, 5, then an all-apps tab. Without hits, zero-count records for ids 1, 6, 4 and 5
     * plus all-apps are added to tabs, while tabApps stays empty.
     */
    private void groupTabs(ArrayList scanResults) {
        tabApps.clear();
        tabs.clear();
        if (scanResults != null && scanResults.size() > 0) {
            List catgs = new ArrayList();
            ArrayList adResults = new ArrayList();

            for (int i = 0; i < tabIds.length; i++) {
                List ls = filterAppsByClass(scanResults, tabIds[i]);
                // filterAppsByClass never returns null, so each of the 12 ids adds one entry and
                // index id-1 stays valid below.
                if (ls != null) {
                    BlockRecord mPackRecord = new BlockRecord();
                    mPackRecord.packageName = tabIds[i];
                    mPackRecord.uid = ls.size();
                    catgs.add(mPackRecord);
                    adResults.add(ls);
                }
            }

            // filter display layout
            for (int i = 0; i < groupTabIds.length; i++) {
                if (!groupTabIds[i].equals("4")) {
                    tabs.add((BlockRecord) catgs.get(Integer.valueOf(groupTabIds[i]).intValue() - 1));
                    tabApps.add((List) adResults.get(Integer.valueOf(groupTabIds[i]).intValue() - 1));
                } else if (groupTabIds[i].equals("4")) {
                    // 将第4类中不重复的APP合并到第3类
                    List ls = (List) adResults.get(2);
                    List billingls = (List) adResults.get(3);
                    for (int k = 0; k < billingls.size(); k++) {
                        AdInfo item = (AdInfo) billingls.get(k);
                        String p = item.label;
                        boolean found = false;
                        for (int l = 0; l < ls.size(); l++) {
                            AdInfo r = (AdInfo) ls.get(l);
                            String pk = r.label;
                            if (pk.equals(p)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            ls.add(item);
                        }
                    }
                    tabApps.add(ls);
                    BlockRecord mPackRecord = new BlockRecord();
                    // The merged tab carries id "3" and the combined count.
                    mPackRecord.packageName = "3";
                    mPackRecord.uid = ls.size();
                    tabs.add(mPackRecord);
                }
            }

            BlockRecord mPackRecord = new BlockRecord();
            mPackRecord.packageName = context.getResources().getString(R.string.all_apps);
            mPackRecord.uid = scanResults.size();
            tabs.add(mPackRecord);
            // This also refills appsByPackage as a side effect.
            List results = buildScanResults(scanResults);

            tabApps.add(results);
        } else {
            for (int i = 0; i < groupTabIds.length; i++) {
                BlockRecord mPackRecord = new BlockRecord();
                mPackRecord.packageName = groupTabIds[i];
                mPackRecord.uid = 0;
                tabs.add(mPackRecord);
            }

            BlockRecord mPackRecord = new BlockRecord();
            mPackRecord.packageName = context.getResources().getString(R.string.all_apps);
            mPackRecord.uid = 0;
            tabs.add(mPackRecord);
        }
    }

    /**
     * Checks a single APK file against the current signature map and returns its display record,
     * or null when the file yields no match.
     */
    public final AdInfo scanSingleApp(String apkFile) {
        HashMap classes = store.getSignatureMap();
        AdInfo adAppInfo = loadAppInfo(classes, apkFile);
        if (adAppInfo == null)
            return null;
        ArrayList adAppList = new ArrayList();
        adAppList.add(adAppInfo);
        List scanResult = buildScanResults(adAppList);
        // Index 0 always exists here because buildScanResults gets one record and cancel is the
        // only thing that could skip it.
        return (AdInfo) scanResult.get(0);
    }

    /**
     * Chooses the scan mode: a full scan if none has succeeded or the signature version has
     * changed, otherwise an incremental scan. Then it fills the tabs. Returns the raw hit list, or
     * null if cancelled.
     */
    public final ArrayList scan(ProgressListener progressListener) {
        // 初始化插件库
        HashMap classes = store.getSignatureMap();
        ArrayList adAppList = new ArrayList();
        Logger.debug("__mpref.getHasSuccessScanADDetector()____" + prefs.isHasSuccessScanAddetector());
        Logger.debug("_equals__" + prefs.getLastScanAddetectorVersion().equals(prefs.getSignatureVersion()));
        Logger.debug("_equals__" + prefs.getLastScanAddetectorVersion() + "===" + prefs.getSignatureVersion());
        // 当广告扫描从来没有进行过
        if (!prefs.isHasSuccessScanAddetector()) {
            // 开始扫描广告
            adAppList = scanApps(classes, progressListener, false);// 第一次扫描
        } else if (prefs.isHasSuccessScanAddetector()) {
            if (!prefs.getLastScanAddetectorVersion().equals(prefs.getSignatureVersion())) {
                // 开始扫描广告
                adAppList = scanApps(classes, progressListener, false);// 插件库升级之后扫描
            } else {
                adAppList = scanApps(classes, progressListener, true);// 第一次扫描之后进行增量扫描
            }
        }
        //分类
        if (cancelled) {
            // On cancel the partial list is thrown away and tabs are not rebuilt.
            adAppList = null;
        } else
            groupTabs(adAppList);

        return adAppList;
    }

    /**
     * Sets the flag that every scan loop checks; it is never cleared on this instance.
     */
    public final synchronized void cancel() {
        cancelled = true;
    }

    /**
     * Chooses the scan mode the same way scan does, but reports no progress. It builds display
     * records and passes them to AdBlockManager instead of filling tabs, and returns null when
     * cancelled.
     */
    public final ArrayList scanAndStore(ProgressListener progressListener) {
        // 初始化插件库
        HashMap classes = store.getSignatureMap();
        // 初始化每个app中存储的插件
        ArrayList adAppList = new ArrayList();
        Logger.debug("__mpref.getHasSuccessScanADDetector()____" + prefs.isHasSuccessScanAddetector());
        Logger.debug("_equals__" + prefs.getLastScanAddetectorVersion().equals(prefs.getSignatureVersion()));
        Logger.debug("_equals__" + prefs.getLastScanAddetectorVersion() + "===" + prefs.getSignatureVersion());
        // 当广告扫描从来没有进行过
        if (!prefs.isHasSuccessScanAddetector()) {
            // 开始扫描广告
            adAppList = scanApps(classes, null, false);// 第一次扫描
        } else if (prefs.isHasSuccessScanAddetector()) {
            // 开始扫描广告
            if (!prefs.getLastScanAddetectorVersion().equals(prefs.getSignatureVersion())) {
                adAppList = scanApps(classes, null, false);// 插件库升级之后扫描
            } else {
                adAppList = scanApps(classes, null, true);// 第一次扫描之后进行增量扫描
            }
        }
        //分类
        List results = null;
        if (cancelled) {
            results = null;
        } else {
            results = buildScanResults(adAppList);
            AdBlockManager.getInstance(context).initAdStates((ArrayList) results);
        }
        return (ArrayList) results;
    }
}
