/*
 * Scans external storage for leftover data, gathers it into one shared ResultLists, then totals
 * the size of each group. search() takes the lock and resets state, then walks the tree with
 * scanDirectory. Directories that match a stored rule whose package is not installed are
 * classified through FileClassifier; the other groups are totalled in SizeCounter passes. stop()
 * clears the scanning flag, which the recursion, each pass and DeleteCallback all check.
 * deleteFiles() takes the same lock, so deleting and scanning never overlap, and the getters
 * report totals from the last search.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.os.Environment;

import com.baidu.security.speedup.model.ItemInfo;
import com.baidu.security.speedup.model.ResultLists;
import com.baidu.security.speedup.model.ScanResult;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.FileExtensions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class FileSearcher {
	private static FileSearcher instance = null;
	private static Context appContext = null;
	/**
	 * Prefix cut from every scanned path to build rule keys.
	 */
	private static String rootPath;
	/**
	 * Scan root; DeleteCallback never removes directories at or above it.
	 */
	File externalStorage = null;
	/**
	 * Cleared by stop(). It is checked between directory entries and between passes, and
	 * DeleteCallback deletes nothing without it.
	 */
	boolean scanning;
	private int appCount;
	private long appSize;
	private int emptyDirCount;
	private long emptyDirSize;
	/**
	 * Installed packages keyed by package name, refreshed at the start of each search.
	 */
	private HashMap installedPackages;
	private int imageCount;
	private long imageSize;
	private int logCount;
	private long logSize;
	/**
	 * Guards scanning and deleting. scanDirectory takes it again on each recursion, which a Java
	 * monitor allows for the same thread.
	 */
	private Object lock;
	private HashMap rules;
	private ResultLists result;
	private int tmpCount;
	private long tmpSize;
	private PathListener pathListener = null;
	CompleteListener completeListener = null;

	/**
	 * Runs only inside getInstance, which sets appContext first because the rule load needs it.
	 */
	private FileSearcher () {
		externalStorage = Environment.getExternalStorageDirectory();
		FileSearcher.rootPath = externalStorage.getPath();
		lock = new Object();
		AppLogger.log("FileSearcher", "HEAD = " + FileSearcher.rootPath);
		result = new ResultLists();
		rules = AppTrashDb.getInstance().loadAll(FileSearcher.appContext);
	}

	// Returns -1 when storage is not mounted, 2 when the scan was stopped, 1 otherwise.
	private int scanDirectory (File dir) {
		int status = 1;
		synchronized (lock) {
			String externalStorageState = Environment.getExternalStorageState();
			if (!externalStorageState.equals("mounted")) {
				status = -1;
			} else {
				// A null listing, for an unreadable path or one that is not a directory, marks dir
				// as an empty directory, just like an empty listing.
				File[] items = dir.listFiles();
				String item = null;
				if (items != null) {
					File[] fileArr = items;
					int fileCount = fileArr.length;
					for (int i = 0; i < fileCount; i++) {
						File itemfile = fileArr[i];
						if (!scanning) {
							return 2;
						}
						if (pathListener != null) {
							pathListener.onPath(itemfile.getPath());
						}
						if (itemfile.isDirectory()) {
							item = itemfile.getPath();
							// The key is the path below the root, lowercased: with root
							// /mnt/sdcard, /mnt/sdcard/Foo/Bar gives /foo/bar.
							item = item.substring(FileSearcher.rootPath.length(), item.length()).toLowerCase();
							// A rule-matched directory is not descended into here. It is collected
							// only when the rule's versionName is not an installed package name,
							// and search() walks it later.
							if (rules.containsKey(item)) {
								ItemInfo info = (ItemInfo)rules.get(item);
								if (info != null) {
									boolean containsInstall = installedPackages.containsKey(info.versionName);
									if (!containsInstall) {
										result.getRamItems().add(itemfile);
									}
								}
							} else {
								// Excluded paths are compared with the same lowercased relative
								// key, so entries in that list need that form.
								boolean ignore = false;
								String[]  arr = FileExtensions.excludedStoragePaths;
								int fileCount1 = arr.length;
								for (int i1 = 0; i1 < fileCount1; i1++) {
									if (arr[i1].equals(item)) {
										ignore = true;
										break;
									}
								}
								if (!ignore) {
									scanDirectory(itemfile);
								}
							}
						} else if (itemfile.getName().endsWith(".log")) {
							// Files ending in .log go to the apk list, and .tmp files and
							// Thumbs.db go to the residue list; these suffix checks are
							// case-sensitive.
							result.getApkItems().add(itemfile);
						} else if (itemfile.getName().endsWith(".tmp") || itemfile.getName().equals("Thumbs.db")) {
							result.getResidueItems().add(itemfile);
						} else {
							String parent = itemfile.getParent();
							// Only files directly inside /DCIM/.thumbnails under the root (case
							// ignored) are collected; every other file is skipped.
							if (parent != null && parent.substring(FileSearcher.rootPath.length(), parent.length()).equalsIgnoreCase("/DCIM/.thumbnails")) {
								result.getPrivacyItems().add(itemfile);
							}
						}
					}
					if (items.length == 0) {
						result.getCacheItems().add(dir);
					}
				} else {
					result.getCacheItems().add(dir);
				}
				// Storage state is read again, so an unmount during the walk still reports -1.
				status = Environment.getExternalStorageState().equals("mounted") ? 1 : -1;
			}
		}
		return status;
	}

	public static FileSearcher getInstance (Context context) {
		// The context is replaced on every call, but the instance is built only once until
		// reset().
		appContext = context;
		if (instance == null) {
			instance = new FileSearcher();
		}
		return instance;
	}

	public static void reset () {
		instance  = null;
		appContext = null;
		WhiteListManager.reset();
	}

	private static void logList (String tag, List res) {
		for (File file: (List<File>)res) {
			AppLogger.log("FileSearcher", tag + " " + file.getPath());
		}
	}

	private void resetCounters () {
		appCount = 0;
		appSize = 0L;
		imageCount = 0;
		imageSize = 0L;
		logCount = 0;
		logSize = 0L;
		tmpCount = 0;
		tmpSize = 0L;
		emptyDirCount = 0;
		emptyDirSize = 0L;
	}

	public final void setAppStats (int count, long size) {
		appCount = count;
		appSize = size;
	}

	public final void setCompleteListener (CompleteListener l) {
		completeListener = l;
	}
	
	public final void setPathListener (PathListener l) {
		pathListener = l;
	}

	public final void deleteFiles (List files) {
		synchronized (lock) {
			FileWalker fw = new FileWalker();
			fw.setCallback(new DeleteCallback(this));
			fw.cleanFiles(files, FileSearcher.appContext);
		}
	}

	/**
	 * Returns null when storage is unmounted. When stopped, it returns the partly filled lists
	 * with counters zeroed; otherwise it returns the full result.
	 */
	public final synchronized ResultLists search () {
		ResultLists ret = null;
		synchronized (lock) {
			scanning = true;
			result.clear();
			resetCounters();
			WhiteListManager wlm = WhiteListManager.getInstance(appContext);
			installedPackages = wlm.getPackageMap();
			int res = scanDirectory(externalStorage);
			if (res == -1) {
				result.clear();
			} else {
				switch (res) {
				default:
					resetCounters();
					ret = result;
					break;
				case 1:
					FileWalker footprintsFW = new FileWalker();
					ScanStats footprintsScanStats = null;
					// Each collected directory gets its own ScanResult and its rule, found by the
					// same relative key; checked is set when the directory holds any junk.
					for (File footprint: (java.util.List<File>) result.getRamItems()) {
						ScanResult footprintScanResult = new ScanResult();
						footprintScanResult.fileCount = 0;
						footprintScanResult.fileSize = 0L;
						footprintScanResult.junkCount = 0;
						footprintScanResult.junkSize = 0L;
						footprintScanResult.info = null;
						footprintScanResult.selected = false;
						footprintScanResult.checked = false;
						footprintScanResult.appItems.clear();
						footprintScanResult.entries.clear();
						String item = footprint.getPath();
						item = item.substring(FileSearcher.rootPath.length(), item.length()).toLowerCase();
						ItemInfo info = (ItemInfo)rules.get(item);
						footprintScanResult.info = info;
						FileClassifier paths = new FileClassifier(this, info, footprintScanResult);
						footprintsFW.setCallback(paths);
						footprintsFW.traverse(footprint);
						footprintScanResult.selected = false;
						if (footprintScanResult.junkCount > 0) {
							footprintScanResult.checked = true;
						} else {
							footprintScanResult.checked = false;
						}
						result.getSystemItems().add(footprintScanResult);
					}
					// Sums the totals of every ScanResult, e.g. results with total counts 3 and 2
					// give appCount 5.
					for (ScanResult scanResult: (java.util.List<ScanResult>) result.getSystemItems()) {
						appCount += scanResult.getTotalCount();
						appSize += scanResult.getTotalSize();
					}
					logList("dirty App", result.getRamItems());
					if (scanning) {
						// One ScanStats is shared by the SizeCounter across all four passes, so it
						// is read and then reset after each pass. A pass runs only while scanning
						// is still set, and a skipped pass leaves its counters at zero.
						footprintsScanStats = new ScanStats(this);
						FileWalker privacyFW = new FileWalker();
						SizeCounter privacyScs = new SizeCounter(this, footprintsScanStats);
						privacyFW.setCallback(privacyScs);
						privacyFW.cleanFiles(result.getPrivacyItems(), FileSearcher.appContext);
						imageCount = footprintsScanStats.count;
						imageSize = footprintsScanStats.size;
						logList("dirty image cache", result.getPrivacyItems());
						footprintsScanStats.reset();
						if (scanning) {
							privacyFW.cleanFiles(result.getApkItems(), FileSearcher.appContext);
							logCount = footprintsScanStats.count;
							logSize = footprintsScanStats.size;
							logList("dirty log", result.getApkItems());
							footprintsScanStats.reset();
							if (scanning) {
								privacyFW.cleanFiles(result.getResidueItems(), FileSearcher.appContext);
								tmpCount = footprintsScanStats.count;
								tmpSize = footprintsScanStats.size;
								logList("dirty tmp", result.getResidueItems());
								footprintsScanStats.reset();
								if (scanning) {
									privacyFW.cleanFiles(result.getCacheItems(), FileSearcher.appContext);
									emptyDirCount = footprintsScanStats.count;
									emptyDirSize = footprintsScanStats.size;
									logList("dirty empty dir", result.getCacheItems());
								}
							}
						}
					}
					ret = result;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the live shared lists, which the next search() clears and refills.
	 */
	public final synchronized ResultLists getResult() {
		return this.result;
	}

	public final void stop () {
		scanning = false;
	}

	public final int getImageCount () {
		return imageCount;
	}

	public final int getAppCount () {
		return appCount;
	}

	public final int getMiscCount () {
		return this.logCount + this.tmpCount + this.emptyDirCount;
	}

	public final long getImageSize () {
		return imageSize;
	}

	public final long getAppSize () {
		return appSize;
	}

	public final long getMiscSize () {
		return emptyDirSize + this.logSize + this.tmpSize;
	}

	public final boolean isScanning () {
		return this.scanning;
	}
}
