/*
 * Singleton that scans running app processes and kills the ones the user selected. scanProcesses
 * keeps processes with a uid above 1000, drops packages in the hard keep set, and builds ApkItem
 * entries that are unchecked when preferences whitelist the package. A full scan also attaches
 * per-app memory and an icon; a light scan skips both. cleanSelected then kills each checked
 * package, reports progress and removes the killed entries from the shared processList. A
 * cancelled flag, set from cancel(), stops either operation between items.
 */
package com.baidu.security.speedup.work;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.baidu.security.speedup.model.ApkItem;
import com.baidu.security.speedup.model.AppItem;
import com.baidu.security.speedup.util.FileSizeFormatter;
import com.baidu.security.speedup.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 为进程清理工作的类，使用Debug.MemoryInfo获取各个进程占用的内存
 * 
 */
public class ProcessCleaner {
	private static ProcessCleaner instance; // 单例ProcessCleaner实例
	private CleanProgressListener listener; // 回调函数listener
	private static Context context;
	private ActivityManager activityManager;

	/**
	 * Filled by scanProcesses and then read or changed by countSelected, getSelectedSizeText,
	 * cleanSelected and refreshWhiteFlags; scanProcesses returns this same list to its caller.
	 */
	ArrayList<AppItem> processList; // 扫描得到的进程列表

	/**
	 * Cleared at the start of each scan and by resetCancel but not by cleanSelected, so a cancel
	 * issued after a scan makes cleanSelected do nothing until one of those runs.
	 */
	private boolean cancelled;

	private long lastCleanedSize;
	private long lastScanTime;

	/**
	 * Number of entries removed by the latest removeCleanedItems call.
	 */
	private int cleanedCount;

	/**
	 * 进度回调接口
	 * 
	 * 
	 */
	public interface CleanProgressListener {
		/**
		 * 回报当前进度
		 * 
		 * @param total
		 *            待处理的数量
		 * @param current
		 *            已经处理的数量
		 * @param isCanceled
		 *            是否取消
		 */
		public void onProgress(int total, int current, boolean isCanceled);
	}

	/**
	 * Private constructor. Call getInstance() instead.
	 */
	private ProcessCleaner() {
		cancelled = false;
		// Reads the static context, which getInstance assigns just before calling this
		// constructor.
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		processList = new ArrayList<AppItem>();
	}

	/**
	 * get instance
	 * 
	 * @param ctx
	 *            the context
	 * @return return a ProcessCleaner object
	 */
	public static final ProcessCleaner getInstance(Context ctx) {
		// Replaced on every call; reset sets it to null, so getInstance must be called again
		// before the instance is rebuilt.
		context = ctx;
		if (instance == null) {
			instance = new ProcessCleaner();
		}

		return instance;
	}

	private HashMap<String, Long> collectMemoryUsage(
			List<ActivityManager.RunningAppProcessInfo> processes,
			HashMap<String, ApplicationInfo> appInfoMap) {

		// Pass the running process id array
		int[] pids = new int[processes.size()];

		System.currentTimeMillis();

		HashMap<String, Long> map = new HashMap<String, Long>();

		// 分离系统应用，只获取普通非系统应用的pid
		int i = 0;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Uid 1000 is the Android system uid; only processes above it are measured, matching
			// the filter used in scanProcesses.
			if (info.uid > 1000) {
				pids[i] = info.pid;
				i++;
			}
		}

		long time = System.currentTimeMillis();
		// retrieve the process memory pss information
		Debug.MemoryInfo[] memoryInfos = activityManager
				.getProcessMemoryInfo(pids);

		Logger.debug("ProcessCleanHelper",
				"get system memory time = " + (System.currentTimeMillis() - time));

		int n = 0;
		// This loop applies the same uid filter in the same order as the first one, so counter n
		// stays aligned with the pid slot that received each process.
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.uid > 1000) {
				ApplicationInfo applicationInfo = appInfoMap
						.get(info.processName);

				if (applicationInfo == null) {
					// Falls back to the process's first package, looked up in the process-name
					// map; this matches apps whose process is named after their package.
					applicationInfo = appInfoMap.get(info.pkgList[0]);
				}

				if (applicationInfo != null) {
					Long l = (map.get(applicationInfo.processName) == null ? 0L
							: map.get(applicationInfo.processName));

					// getTotalPss is in kilobytes and is converted to bytes, then summed per app;
					// two processes of 12,000 KB and 3,000 KB give 15,360,000 bytes.
					map.put(applicationInfo.processName, l + memoryInfos[n]
							.getTotalPss() * 1024);

				} else {
					Logger.debug("ProcessCleanHelper",
							"NULL PROGRESS NAME =  " + info.processName);
				}
				n++;
			}
		}

		return map;
	}

	/**
	 * scan all processes
	 * 
	 * @return scan result to caller
	 */
	public synchronized List<AppItem> scanProcesses(boolean isLight) {
		// Synchronized with cleanSelected so a scan and a clean never run together, while cancel()
		// is not synchronized and can set the flag during either one.
		long startTime = System.currentTimeMillis();

		processList.clear();

		cancelled = false;

		System.currentTimeMillis();

		ProcessCleanWhiteList white = ProcessCleanWhiteList
				.getInstance(context);

		long time = System.currentTimeMillis();
		// retrieve all running process

		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();

		Logger.debug("ProcessCleanHelper", "runlist time = " + (System.currentTimeMillis() - time));

		// the returned applicationInfoMap uses processName as key to store the app info.
		HashMap<String, ApplicationInfo> appInfoMap = white
				.getApplicationInfoMap();

		time = System.currentTimeMillis();

		HashMap<String, Long> memoryInfoMap = null;

		// A light scan skips the memory query; later memory lookups are guarded by the isLight
		// checks.
		if (isLight == false) {
			memoryInfoMap = collectMemoryUsage(processes,
					appInfoMap);
		}

		Logger.debug("ProcessCleanHelper",
				"running memery time = " + (System.currentTimeMillis() - time));

		PackageManager packageManager = context.getPackageManager();

		// retrieve All white list
		HashMap<String, String> whiteListMap = white.getWhiteListMap();

		// HashSet for white list searching
		HashSet<String> whiteSet = white.getWhiteSet();

		time = System.currentTimeMillis();

		// 使用set用来去重
		HashSet<AppItem> items = new HashSet<AppItem>();

		// search all running applications
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if ( info.uid <= 1000 ) {
				continue;
			}
			// stop current scanner if got the command to stop
			if (cancelled == true) {
				processList.clear();
				// Callers must handle null, which means the scan was cancelled and processList was
				// emptied.
				return null;
			}

			// retrieve the process info
			ApplicationInfo applicationInfo = appInfoMap.get(info.processName);

			if (applicationInfo == null) {
				applicationInfo = appInfoMap.get(info.pkgList[0]);
			}

			// Packages in the hard keep set never appear in the result.
			if (applicationInfo == null || whiteSet.contains(applicationInfo.packageName)) {
				continue;
			}

			// 用户设置为白名单的进程默认不选中
			String isWhiteKey = whiteListMap.get(applicationInfo.packageName);
			boolean isShow = true;
			// Packages stored as "true" in preferences are still listed but start unchecked.
			if (isWhiteKey != null
					&& isWhiteKey.equals(Boolean.toString(true))) {
				isShow = false;
			}

			if (applicationInfo != null) {
				// according to memory info to retrieve more process info
				if (isLight == false
						&& memoryInfoMap.get(applicationInfo.processName) == null) {
					continue;
				}

				Drawable loadIconDrawable = null;
				boolean isLoadIconException = false;

				if (isLight == false) {
					try {
						loadIconDrawable = applicationInfo
								.loadIcon(packageManager);
					} catch (Exception e) {
						// A failed icon load keeps the item without an icon, whereas a plain null
						// return drops it below.
						isLoadIconException = true;
					}
				}

				// 如果图标对象为null同时不为轻量级扫描 && 并没有抛出异常则跳过
				if (loadIconDrawable == null && isLight == false && !isLoadIconException) {
					continue;
				}

				// ApkItem fields are reused: packageName2 holds the package, apkPath the process
				// name, versionCode the pid, and installed stays false until cleanSelected kills
				// the package.
				ApkItem apkItem = new ApkItem();
				if (applicationInfo.processName != null) {
					if (isShow) {
						apkItem.setChecked(true);
					} else {
						apkItem.setChecked(false);
					}

					if (!isLight) {
						apkItem.setIcon(loadIconDrawable);

						// Formats the byte total from collectMemoryUsage; setSize below stores the
						// same number for selection totals.
						String sizeString = FileSizeFormatter
							.formatSize(memoryInfoMap.get(applicationInfo.processName));
						apkItem.setSizeText(sizeString);

						if (memoryInfoMap != null) {
							apkItem.setSize(memoryInfoMap
									.get(applicationInfo.processName));
						}
					}

					apkItem.setTitle(applicationInfo.loadLabel(packageManager)
							.toString());

					apkItem.setPackageName2(applicationInfo.packageName);
					apkItem.setApkPath(applicationInfo.processName);
					apkItem.setVersionCode(info.pid);
					apkItem.setInstalled(false);

					items.add(apkItem);

				}
			}
		}

		if (cancelled == true) {
			processList.clear();
			return null;
		}

		// Copying from a HashSet means processList order follows set iteration, not the order of
		// the running processes.
		for (AppItem item : items) {
			processList.add(item);
		}

		Logger.debug("ProcessCleanHelper", "put data time = "
				+ (System.currentTimeMillis() - time));

		Logger.debug("ProcessCleanHelper", "searching time = "
				+ (System.currentTimeMillis() - startTime));

		logItems();

		// Catches a cancel that arrived while the list was being copied or logged.
		if (cancelled == false) {
			return processList;
		} else {
			processList.clear();
			return null;
		}
	}

	private void logItems() {
		for (AppItem item : processList) {
			ApkItem processItem = (ApkItem) item;
			Logger.debug("ProcessCleanHelper",
					"TITLE = " + processItem.getTitle() + " packageName = "
							+ processItem.getPackageName2() + " processName = "
							+ processItem.getApkPath() + " hashCode = "
							+ processItem.hashCode());
		}
	}

	public int countSelected() {
		int count = 0;
		for (AppItem item : processList) {
			if (item.isChecked()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Sums the byte sizes of checked items. Items from a light scan never had setSize called.
	 */
	public String getSelectedSizeText() {
		long size = 0L;

		for (AppItem pinfo : processList) {
			if (pinfo.isChecked()) {
				size += ((ApkItem) pinfo).getSize();
			}
		}
		return FileSizeFormatter.formatSize(size);
	}

	/**
	 * 清空选项
	 * 
	 * @return returns the size of process mem number it cleaned
	 */
	public synchronized long cleanSelected() {
		// Returns the bytes freed as estimated from scan-time PSS sums; nothing is measured after
		// the kill.
		long cleanedSize = 0;

		lastScanTime = System.currentTimeMillis();

		if (cancelled == false && processList != null && !processList.isEmpty()) {
			int total = countSelected();
			int current = 0;
			// With nothing checked, progress is reported as one step of one so the listener still
			// sees completion.
			if (total == 0) {
				if (listener != null) {
					// 如果total为0，则为1步完成
					listener.onProgress(1, current + 1, false);
				}

				Logger.debug("ProcessCleanHelper", "no process need clean");

				setLastCleanedSize(cleanedSize);
				return cleanedSize;
			}

			for (AppItem appItem : processList) {
				// On cancel, the listener gets the progress so far with the cancelled flag, killed
				// items are removed, and the partial size is recorded.
				if (cancelled == true) {
					if (listener != null) {
						listener.onProgress(total, current, true);
					}

					Logger.debug("ProcessCleanHelper", "STOP");

					removeCleanedItems();

					setLastCleanedSize(cleanedSize);
					return cleanedSize;
				}

				if (appItem.isChecked()) {
					current++;
					ApkItem appApkItem = (ApkItem) appItem;
					cleanedSize += appApkItem.getSize();

					// using ActivityManager to kill the process
					activityManager.killBackgroundProcesses(appApkItem.getPackageName2());

					Logger.debug("ProcessCleanHelper", appApkItem.getPackageName2()
							+ "   " + cleanedSize);

					// Marks the item as killed so removeCleanedItems drops it.
					appApkItem.setInstalled(true);

					if (listener != null) {
						// lastCleanedSize is updated here only when a listener is set and the last
						// checked item has just been handled; without a listener it keeps its
						// earlier value.
						if (total == current
								|| total == 0) {
							setLastCleanedSize(cleanedSize);
						}
						listener.onProgress(total, current, false);
					}
				}
			}

			Logger.debug("ProcessCleanHelper", "clean finish");

			removeCleanedItems();
		}

		return cleanedSize;
	}

	/**
	 * cancel the clean processes operation
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * reset cancel command
	 */
	public void resetCancel() {
		cancelled = false;

	}

	/**
	 * add progress listener
	 * 
	 * @param l
	 *            the progress listener
	 */
	public void setListener(CleanProgressListener l) {
		listener = l;
	}

	/**
	 * 删除已经清理的内容
	 */
	private void removeCleanedItems() {
		// Removes entries that are both checked and marked killed, leaving unchecked entries for
		// the next clean.
		Iterator<AppItem> iterator = processList.iterator();
		
		int removeItemCount = 0;

		while (iterator.hasNext()) {
			ApkItem processItem = (ApkItem) iterator.next();
			if (processItem.isChecked() && processItem.isInstalled()) {
				iterator.remove();
				removeItemCount++;
			}
		}
		
		cleanedCount = removeItemCount;
	}

	/**
	 * 重新读取白名单，刷新各进程的选中状态
	 */
	public List<AppItem> refreshWhiteFlags() {
		// Re-reads the stored pairs plus the current launcher and input method, and recomputes
		// each entry's check state in place. It returns the same list object.
		ProcessCleanWhiteList white = ProcessCleanWhiteList
				.getInstance(context);
		HashMap<String, String> whiteMap = white.getWhiteListMap();
		String flag;

		for (AppItem info : processList) {
			// for all processes in processList
			ApkItem processItem = (ApkItem) info;
			flag = whiteMap.get(processItem.getPackageName2());

			Logger.debug("ProcessCleanHelper", processItem.getPackageName2() + " "
					+ flag);

			// whitelisted processes are unselected, the others selected
			if (flag == null
					|| !flag.equals(Boolean.toString(true)))
				processItem.setChecked(true);
			else
				processItem.setChecked(false);
		}

		return processList;
	}

	public int getCleanedCount() {
		return cleanedCount;
	}

	/**
	 * 清空缓存
	 * 
	 */
	public static void reset() {
		// Drops both singletons; the next getInstance call must supply a context before the
		// constructor runs.
		context = null;
		instance = null;

		ProcessCleanWhiteList.reset();
	}

	private void setLastCleanedSize(long lastCleanedSize) {
		this.lastCleanedSize = lastCleanedSize;
	}

	public long getLastCleanedSize() {
		return lastCleanedSize;
	}
}
