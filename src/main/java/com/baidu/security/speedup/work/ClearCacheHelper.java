/*
 * Measures the cache size of each installed app and asks the system to free app caches, calling
 * hidden PackageManager methods through reflection. getCacheList queries one package at a time and
 * blocks on lock until PkgSizeObserver delivers that package's result, which the observer adds to
 * mCacheList as a NamedSize of package name and cache bytes. searchList sorts that list and turns
 * it into PackageItem rows for display. clearCache asks to free nearly all of the data partition
 * and tells the ClearCacheFinishListener when the system reports completion. stop ends a running
 * scan.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.security.speedup.model.NamedSize;
import com.baidu.security.speedup.model.PackageItem;
import com.baidu.security.speedup.util.AppLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ClearCacheHelper {

    private static final String TAG = "ClearCacheHelper";

    private static ClearCacheHelper instance = null;

    private Context mContext = null;

    private ArrayList mDataList;

    /**
     * Filled only by PkgSizeObserver, which runs while the scanning thread waits, so entries are
     * added one package at a time.
     */
    ArrayList mCacheList = null;

    ClearCacheFinishListener mListener;

    /**
     * Shared by getCacheList and PkgSizeObserver; each callback or failed query calls notifyAll on
     * it to release the waiting scan.
     */
    Object lock = new Object();

    PackageManager pm;

    private PkgSizeObserver mPkgSizeObserver;

    /**
     * Read before each package in getCacheList and reset when a new scan starts.
     */
    private boolean isStop = false;

    /**
     * Chooses both the reflected method signature and whether small caches are dropped.
     */
    boolean mAbove42Version = false;

    private ClearCacheHelper(Context context) {
        init(context);
    }

    /**
     * Returns the total size of the data partition, not the free space: block count times block
     * size. Both are held in long before the multiply, so 1,000,000 blocks of 4096 bytes gives
     * 4,096,000,000 without int overflow.
     */
    private long getEnvironmentSize() {
        File path;
        long availableBlocks;
        long blockSize;
        path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getBlockCount();
        return availableBlocks * blockSize;
    }

    public static synchronized ClearCacheHelper getInstance(Context context) {
        if (instance == null)
            instance = new ClearCacheHelper(context);
        return instance;
    }

    private void init(Context context) {
        mContext = context;
        mAbove42Version = isAbove42Version();
        mCacheList = new ArrayList();
        mDataList = new ArrayList();
        pm = mContext.getPackageManager();
        mPkgSizeObserver = new PkgSizeObserver(this);
    }

    /**
     * Compares the release string against "4.2" as text: "4.2.2" gives a positive result and true,
     * "4.1" a negative one and false. An empty release string gives false.
     */
    private boolean isAbove42Version() {
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version)) {
            int code = version.compareTo("4.2");
            AppLogger.debug(TAG, "code = " + code);
            if (code > 0 || code == 0) {
                return true;
            }
        }
        return false;
    }

    private void queryPacakgeSizeAbove42Version(String packageName)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        if (packageName != null) {
            try {
                // Looks up the three-argument form, with an int between the package name and the
                // observer, among the methods declared on the runtime PackageManager class.
                Method getPackageSizeInfo = pm.getClass()
                        .getDeclaredMethod("getPackageSizeInfo", String.class,
                                int.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, packageName, 0, mPkgSizeObserver);
            } catch (Exception e) {
                e.printStackTrace();
                // wake the waiting caller, no callback will come
                synchronized (lock) {
                    lock.notifyAll();
                }
                // Rethrowing makes getCacheList skip its wait for this package.
                throw e;
            }
        }
    }

    private void queryPacakgeSizeUnder42Version(String packageName)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        if (packageName != null) {
            try {
                // getMethod finds the two-argument public form, including inherited methods.
                Method getPackageSizeInfo = pm.getClass().getMethod(
                        "getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, packageName, mPkgSizeObserver);
            } catch (Exception e) {
                e.printStackTrace();
                // wake the waiting caller, no callback will come
                synchronized (lock) {
                    lock.notifyAll();
                }
                throw e;
            }
        }
    }

    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private final ClearCacheHelper helper;

        PkgSizeObserver(ClearCacheHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // On 4.2 and later, only caches over 25600 bytes are kept, so a 20000-byte cache is
            // dropped there but kept on older releases. Zero sizes and failed queries are never
            // recorded.
            if (succeeded && (pStats.cacheSize != 0)) {
                if (helper.mAbove42Version) {
                    if (pStats.cacheSize > 25600) {
                        helper.mCacheList.add(new NamedSize(pStats.packageName, pStats.cacheSize));
                    }
                } else {
                    helper.mCacheList.add(new NamedSize(pStats.packageName, pStats.cacheSize));
                }
                AppLogger.debug(TAG, "packageName = " + pStats.packageName
                        + "mCacheList size = " + pStats.cacheSize);
            }
            // Runs whether or not the query succeeded, so the scan always moves on to the next
            // package.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public synchronized ArrayList getCacheList(boolean useCache) {
        // With useCache true and a non-empty list, the existing list is returned without a new
        // scan.
        if (!useCache || mCacheList == null || mCacheList.isEmpty()) {
            isStop = false;
            long begin = System.currentTimeMillis();
            List<ApplicationInfo> installedPackages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            long begin1 = System.currentTimeMillis();
            AppLogger.debug(TAG, "get install app time = " + (begin1 - begin));
            mCacheList.clear();
            if (installedPackages != null) {
                for (ApplicationInfo packageInfo : installedPackages) {
                    if (isStop) {
                        mCacheList.clear();
                        // A stopped scan clears the partial results and returns null.
                        return null;
                    }
                    String packageName = packageInfo.packageName;
                    // the size query answers asynchronously through mPkgSizeObserver, which wakes this thread
                    synchronized (lock) {
                        try {
                            if (mAbove42Version) {
                                queryPacakgeSizeAbove42Version(packageName);
                            } else {
                                queryPacakgeSizeUnder42Version(packageName);
                            }
                            lock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                            lock.notifyAll();
                        }
                    }
                }
            }
            AppLogger.debug(TAG, "get Cache time = " + (System.currentTimeMillis() - begin1));
        }
        return mCacheList;
    }

    private void sortList() {
        if (mCacheList != null && !mCacheList.isEmpty()) {
            try {
                // Sorts by cache size, largest first; equal sizes are ordered by app label with a
                // Chinese-locale Collator. For example, 300 KB comes before 120 KB.
                Collections.sort(mCacheList, new Comparator<NamedSize>() {
                    public int compare(NamedSize lhs, NamedSize rhs) {
                        int ret = 0;
                        if (lhs.getSize() > rhs.getSize()) {
                            return -1;
                        } else if (lhs.getSize() < rhs.getSize()) {
                            return 1;
                        }
                        ApplicationInfo app1 = null;
                        ApplicationInfo app2 = null;
                        try {
                            app1 = pm.getApplicationInfo(lhs.getPath(), PackageManager.GET_UNINSTALLED_PACKAGES);
                            app2 = pm.getApplicationInfo(rhs.getPath(), PackageManager.GET_UNINSTALLED_PACKAGES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // When either package can no longer be found, the two entries count as
                        // equal.
                        if (app1 == null || app2 == null) {
                            return ret;
                        }
                        Collator sCollator = Collator.getInstance(Locale.CHINESE);
                        return sCollator.compare((app1.loadLabel(pm).toString()),
                                app2.loadLabel(pm).toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The number of bytes subtracted from the partition size in the free-storage request.
     */
    private static final long DATA_SIZE = 1L;

    public void clearCache() {
        try {
            PackageManager packMan = mContext.getPackageManager();
            Method mFreeStorage = packMan.getClass().getMethod(
                    "freeStorageAndNotify", Long.TYPE,
                    IPackageDataObserver.class);
            // asking for almost the whole data partition makes the system free all app caches
            Long localObject2 = new Long(getEnvironmentSize() - DATA_SIZE);
            Object[] arrayOfObject2 = new Object[2];
            arrayOfObject2[0] = localObject2;
            mFreeStorage.invoke(packMan, localObject2,
                    new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String arg0,
                                boolean arg1) {
                            // The listener is called from the system callback; when reflection
                            // fails, the exception is only logged and the listener is not called.
                            if (mListener != null) {
                                mListener.onFinish();
                            }
                        }

                    });
        } catch (Exception e) {
            AppLogger.debug(TAG, "EXCEPTION");
            e.printStackTrace();
        }
    }

    /**
     * Emptying the list makes the next getCacheList(true) scan again.
     */
    public void clearData() {
        if (mCacheList != null && !mCacheList.isEmpty()) {
            mCacheList.clear();
        }
    }

    /**
     * Counts entries with a non-zero size. The observer adds only non-zero sizes, so this equals
     * the list length.
     */
    public int getNumberProblem() {
        int num = 0;
        if (mCacheList != null) {
            for (NamedSize namedSize : (ArrayList<NamedSize>) mCacheList) {
                if (namedSize.getSize() != 0) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * May rescan through getCacheList, then builds rows for apps whose info and icon still load,
     * each checked and labeled with its formatted size. If the scan was stopped, the list is empty
     * and so is the result.
     */
    public ArrayList searchList(boolean useCache) {
        getCacheList(useCache);
        mDataList.clear();
        if (mCacheList != null && !mCacheList.isEmpty()) {
            sortList();
            for (NamedSize namedSize : (ArrayList<NamedSize>) mCacheList) {
                if (namedSize.getSize() != 0) {
                    PackageItem packageItem = new PackageItem();
                    ApplicationInfo app1 = null;
                    try {
                        app1 = pm.getApplicationInfo(namedSize.getPath(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Drawable icon = null;
                    if (app1 != null) {
                        icon = app1.loadIcon(pm);
                    }
                    if (icon != null) {
                        packageItem.setIcon(icon);
                        packageItem.setLabel(app1.loadLabel(pm).toString());
                        packageItem.setSummary(com.baidu.security.speedup.util.SizeFormatter.formatSize(namedSize.getSize()));
                        packageItem.setChecked(true);
                        packageItem.setPath(namedSize.getPath());
                        mDataList.add(packageItem);
                    }
                }
            }
        }
        return mDataList;
    }

    public long getTotalCacheSize() {
        long sum = 0;
        // Sums the bytes of the entries from the last scan; the list is created in init, so it is
        // never null here.
        for (NamedSize namedSize : (ArrayList<NamedSize>) mCacheList) {
            sum += namedSize.getSize();
        }
        return sum;
    }

    public void setListener(ClearCacheFinishListener listenerFinish) {
        this.mListener = listenerFinish;
    }

    public void onDestroy() {
        // Only drops the static reference; the next getInstance builds a fresh helper, and
        // existing references keep working.
        instance = null;
    }

    public void stop() {
        // A package query already waiting is finished before the scan sees the flag.
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }

    public interface ClearCacheFinishListener {
        void onFinish();
    }
}
