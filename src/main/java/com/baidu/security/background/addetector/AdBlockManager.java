package com.baidu.security.background.addetector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.baidu.security.background.firewall.IpFirewall;
import com.baidu.security.cloud.filter.IpListClient;
import com.baidu.security.common.Logger;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 
 * AdBlockManager: To process the ad detect and block application's request
 * network information.
 * 
 * 
 */
public final class AdBlockManager {
	// Singleton instance lock object.
	private static final Object instanceLock = new Object();
	// Global instance of AdBlockManager.
	private static AdBlockManager instance = null;

	// user blocked ad log shared preferences
	private final SharedPreferences blockedLogPrefs;
	// AD blocker uid state ad block or not shared preferences
	final SharedPreferences adBlockPrefs;
	// To hold the block ips for each AD
	final SharedPreferences blockedIpPrefs;
	// To note that the pop ups has been displayed for certain AD
	private final SharedPreferences popupLogPrefs;
	SharedPreferences configPrefs;

	Context context;
	// AD ips block firewall
	IpFirewall ipFirewall;

	// Network connectivity service manager
	ConnectivityManager connectivityManager;

	PrivacyController privacyController;
	AdDomainDb domainCache;

	AdDetector adInfoStore;

	// AD's sockets lookup service client
	IpListClient serverIpLookup;

	// Data lock object for update the block states
	static final Object dataLock = new Object();

	// Flag that if the start to use ad blocker time had been recorded
	boolean startTimeRecorded;

	/**
	 * Return the single instance of ad block manager.
	 */
	static public AdBlockManager getInstance(Context context) {
		// The lock ensures concurrent first calls create only one instance. The first caller's
		// context is kept for every later call.
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new AdBlockManager(context);
			}
		}
		return instance;
	}

	/**
	 * Create an ad block manager instance
	 */
	private AdBlockManager(Context context) {
		// Mode 0 is MODE_PRIVATE. NetworkResetTask opens "ad_config_pref" by name too, so both
		// places must keep the same file name.
		this.adBlockPrefs = context.getSharedPreferences(
		        "ad_block_pref", 0);
		this.popupLogPrefs = context.getSharedPreferences(
		        "ad_popup_log_pref", 0);
		this.blockedLogPrefs = context.getSharedPreferences(
		        "ad_blocked_log_pref", 0);
		this.configPrefs = context.getSharedPreferences(
		        "ad_config_pref", 0);
		this.blockedIpPrefs = context.getSharedPreferences(
		        "ad_blocked_ip_pref", 0);

		this.context = context;
		this.ipFirewall = new IpFirewall(context);
		this.privacyController = PrivacyController.getInstance(context);
		this.domainCache = AdDomainDb.getInstance(context);
		this.adInfoStore = new AdDetector(context);
		this.serverIpLookup = new IpListClient(context, null);
		this.connectivityManager = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);

		// This mirrors whether the key exists, so getStartTime returns null until StartTimeTask
		// has run once.
		this.startTimeRecorded = configPrefs
		        .contains("start_use_ad_block_time");
	}

	/**
	 * Get the uid state of the application.
	 * 
	 * @param uidString The string format uid of the application
	 * @param defaultState Not used, -1 is returned if not recorded
	 * @return The state of given uid application, -1 if not recorded
	 */
	private int getUidState(String uidString, int defaultState) {
		// State bits: 0x80 means the state came from the local scan or default, 1 means
		// applyAdState or clearUid has run, 2 means the ips are blocked, 4 means the ad tag "1"
		// was present.
		int uidSate = 0;
		synchronized (adBlockPrefs) {
			uidSate = adBlockPrefs.getInt(uidString, -1);
		}
		return uidSate;
	}

	/**
	 * Record the blocked ip for the uid if it is not recorded yet.
	 * 
	 * @param uidStr The uid of application
	 * @param ip The blocked ip
	 */
	void addBlockedIp(String uidStr, String ip) {
		String ipStr;
		synchronized (blockedIpPrefs) {
			ipStr = blockedIpPrefs.getString(uidStr, "");
		}
		if (!"".equals(ipStr)) { // next ip start with ';'
			ipStr += ";";
		}
		String[] ipss = ipStr.split(";");
		for (String is : ipss) {
			if (is.equals(ip)) {
				return;
			}
		}
		synchronized (blockedIpPrefs) {
			blockedIpPrefs.edit().putString(uidStr, ipStr + ip).commit();
		}
	}

	/**
	 * Block the ips of the AD's domains for the app
	 * @param ad The AD information object 
	 * @param uid The related app's uid
	 * @return Boolean value, true for success and else for fail
	 */
	boolean checkAdIps(AdInfo ad, int uid) {
		boolean result = false;
		// Returns false without touching the firewall unless the uid is non-negative, the ad has
		// domains and a label, and the privacy policy is accepted.
		if (uid >= 0 && ad != null && ad.domains != null && ad.label != null
		        && privacyController.isEngineAvailable()) {
			NetworkInfo networkInfo = connectivityManager
			        .getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				Log.d("AdBlockManager",
				        "addForBiddenIpForUid::the network didn't connected");
				// Offline counts as success, so the caller still sets bit 2 and RetryBlockTask
				// resolves the ips once a connection exists.
				result = true; // not connect to the network
			} else {
				// For "a.com,b.com", two resolver threads are started.
				String[] domains = ad.domains.split(",");
				if (domains != null && domains.length != 0) {
					long timeStart = System.currentTimeMillis();
					int domainCount = domains.length;
					// Each IpResolveThread counts down once on every path, so await returns only
					// after every domain has been tried.
					CountDownLatch latch = new CountDownLatch(domainCount);
					// The threads share this Bundle and synchronize on it; "_result" becomes true
					// if any domain's ips were added.
					Bundle resultWraper = new Bundle();

					// one thread per domain, wait for all of them
					for (String domain : domains) {
						new IpResolveThread(this, latch, domain, uid,
						        resultWraper).start();
					}

					try {
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					result = resultWraper.getBoolean("_result",
					        false);
					long timerEnd = System.currentTimeMillis();
					Log.d("time", "====totle time: " + (timerEnd - timeStart)
					        + " and result: " + result);
				}
			}
		}

		return result;
	}

	/**
	 * Apply the ad related block state to AD
	 * @param ad The AD's information object
	 * @param uid The host application's uid 
	 * @return Boolean value as true or false
	 */
	private boolean applyAdState(AdInfo ad, Integer uid) {
		boolean result = false;

		// Nothing is changed and false is returned when the policy is not accepted or ad is null.
		if (!privacyController.isEngineAvailable() || ad == null) {
			return result;
		}

		if (uid == null) {
			// With no uid given, it is looked up from ad.label.
			uid = privacyController.getUid(ad.label);
		}

		result = checkAdIps(ad, uid);

		String uidStr = String.valueOf(uid);
		int uidState = 0;
		uidState = getUidState(uidStr, -1);

		// On first sight, the scanned initial state is stored before it is overwritten below.
		if (-1 == uidState) {
			resetUidState(uid);
			uidState = getUidState(uidStr, -1);
		}
		// bit 0x02 marks the uid's ips as blocked
		if (result) {
			// Clearing 0x80 and setting bit 1 marks the state as set by blocking. For example, 133
			// (0x85) becomes 7 on success, or 5 on failure.
			putUidState(uidStr, uidState & ~0x80 | 1 | 2);
		} else {
			putUidState(uidStr, (uidState & ~0x80 | 1) & ~2);
		}

		// Record the start time that the user start to use the ads dector
		if (!this.startTimeRecorded) {
			// StartTimeTask rechecks the flag under dataLock, so several tasks started here still
			// record the time only once.
			new Thread(new StartTimeTask(this)).start();
		}
		return result;
	}

	/**
	 * Put application's state into shared preference by uid as key.
	 * 
	 * @param uidStr The uid of application
	 * @param uidState The current state of application
	 */
	private void putUidState(String uidStr, int uidState) {
		// commit writes synchronously, so the state is on disk before this returns.
		synchronized (adBlockPrefs) {
			adBlockPrefs.edit().putInt(uidStr, uidState).commit();
		}
	}

	/**
	 * Remove network block of the application.
	 * 
	 * @param uid The uid of application
	 * @return Boolean value as true or false
	 */
	private boolean clearUid(int uid) {
		boolean result = false;

		// The firewall rules are removed first, then bit 2 is cleared while bit 4 is kept. For
		// example, 7 becomes 5.
		if (privacyController.isEngineAvailable() && uid >= 0) {
			result = removeIps(uid);
			String uidStr = String.valueOf(uid);
			int uidState = getUidState(uidStr, -1);
			if (-1 == uidState) {
				resetUidState(uid);
				uidState = getUidState(uidStr, -1);
			}
			putUidState(uidStr, (uidState & ~0x80 | 1) & ~2);
		}

		return result;
	}

	/**
	 * Store the initial state of the application by uid,
	 * based on the local detection of the package.
	 * 
	 * @param uid The uid of application
	 */
	void resetUidState(int uid) {
		String pkg = privacyController.getPackageName(uid, null);
		// whether the package belongs to advertisement
		AdInfo info = adInfoStore.scanSingleApp(pkg);

		String uidStr = String.valueOf(uid);
		if (info == null) {
			// 128 means only 0x80 set, 129 is 0x80|1, and 133 is 0x80|4|1 for apps tagged "1".
			putUidState(uidStr, 128);
		} else {
			boolean flag = false;
			List tags = info.tags;
			if (tags != null) {
				for (Object s : info.tags) {
					// if contains ad
					if ("1".equals(s)) {
						flag = true;
						break;
					}
				}
			}

			if (flag) {
				putUidState(uidStr, 133);
			} else {
				putUidState(uidStr, 129);
			}
		}
	}

	/**
	 * Get the blocked ips for the application,
	 * the string will split into callee.
	 * 
	 * @param uidStr The uid of application
	 * @return The blocked ip list of AD
	 */
	private String[] getIps(String uidStr) {
		String ips = "";
		synchronized (blockedIpPrefs) {
			ips = blockedIpPrefs.getString(uidStr, "");
		}
		// A missing entry yields a single empty element, never an empty array.
		return ips.split(";");
	}

	/**
	 * Remove the ad network block.
	 * 
	 * @param uid The application uid
	 * @return Boolean value as true or false
	 */
	private boolean removeIps(int uid) {
		boolean flag = false;
		if (uid >= 0 && privacyController.isEngineAvailable()) {
			String uidStr = String.valueOf(uid);
			String[] ips = getIps(uidStr);
			if (ips == null || ips.length == 0) {
				return flag; // if no ip then do nothing
			}
			for (String ip : ips) {
				boolean result = false;
				// removeIp is called for the same ip until it reports false.
				do {
					result = ipFirewall.removeIp(ip, uid);
					Log.d("ip", "del ip: " + ip + ": " + result);
					// Equivalent to flag = flag || result, so flag stays true once any removal
					// succeeded.
					if (!flag && result || flag) {
						flag = true;
					} else {
						flag = false;
					}
				} while (result);
			}
			// The stored ip list is dropped only when at least one rule was removed.
			if (flag) {
				synchronized (blockedIpPrefs) {
					blockedIpPrefs.edit().remove(uidStr).commit();
				}
			}
		}
		return flag;
	}

	/**
	 * Get the blocked AD count
	 * 
	 * @return The blocked ads' count
	 */
	public final int getBlockedCount() {
		// This counts uids in the blocked log, not the sum of their counts.
		Map<String, Integer> log = (Map<String, Integer>) blockedLogPrefs.getAll();
		return log.size();
	}

	/**
	 * Unblock application with uid
	 * 
	 * @param uid The uid of application
	 */
	public final void unblockUid(int uid) {
		clearUid(uid);
	}

	/**
	 * Init the AD's block state base on their tags.
	 * 
	 * @param ads The list of AD
	 */
	public final synchronized void initAdStates(List ads) {
		long timeStart = System.currentTimeMillis();

		if (ads != null) {
			for (AdInfo ad : (List<AdInfo>) ads) {
				int uidState = 129;

				List tags = ad.tags;
				if (tags != null) {
					// Tags must be Strings here, while resetUidState compares them with equals and
					// accepts any type.
					for (String tag : (List<String>) tags) {
						// if ad flag exist then set uid state to black list
						if ("1".equals(tag)) {
							uidState = 133;
							break;
						}
					}
				}

				int uid = privacyController.getUid(ad.label);
				String uidStr = String.valueOf(uid);
				// do not overwrite an existing state
				if (!adBlockPrefs.contains(uidStr)) {
					putUidState(uidStr, uidState);
				}
			}
		}

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm
		        .getInstalledApplications(0);
		// Every installed uid still without an entry gets 128, so after this call each installed
		// app has a state.
		for (ApplicationInfo pkg : packages) {
			String uidStr = String.valueOf(pkg.uid);
			if (!adBlockPrefs.contains(uidStr)) {
				putUidState(uidStr, 128);
			}
		}

		Logger.debugWithTag("AdBlockManager",
		        "spend time: " + (System.currentTimeMillis() - timeStart));
	}

	/**
	 * Block an AD's network according to the AD's information provided.
	 */
	public final boolean blockAd(AdInfo ad) {
		return applyAdState(ad, null);
	}

	/**
	 * Is the application with the package name is marked as added.
	 * 
	 * @param pkgName	The package name
	 * @return		A boolean value to indicate if the package is a AD
	 */
	public final boolean isPackageBlocked(String pkgName) {
		int uid = privacyController.getUid(pkgName);
		String uidStr = String.valueOf(uid);

		int unblockState = getUidState(uidStr, -1);
		if (-1 == unblockState) {
			// With no entry, the state is computed in the background and false is returned; a
			// later call reads the stored value.
			new Thread(new UidResetTask(this, uid)).start(); // get the state
		} else if ((unblockState & 2) > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Get the popup window pop count for the AD application.
	 * 
	 * @param pkgName	The package name of the application
	 * @return			The count of pop up window showed for this AD
	 */
	public final int getPopupCount(String pkgName) {
		int uid = privacyController.getUid(pkgName);
		String uidStr = String.valueOf(uid);
		// Returns 0 when no popup was logged for the uid.
		return popupLogPrefs.getInt(uidStr, 0);
	}

	/**
	 * Get the blocked AD's application list.
	 * 
	 * @return	The list of AD applications blocked
	 */
	public final List getBlockedApps() {
		List<PackageEntry> result = new ArrayList<PackageEntry>();
		Map<String, Integer> all = (Map<String, Integer>) blockedLogPrefs
		        .getAll();
		Set<String> usrKeys = all.keySet();
		if (!usrKeys.isEmpty()) {
			String[] usrs = new String[usrKeys.size()];
			usrKeys.toArray(usrs);

			ApplicationInfo applicationInfo;
			PackageManager pm = context.getPackageManager();
			for (String uidStr : usrs) {
				applicationInfo = null;
				// get the package info from machine.
				String[] pkgs = pm
				        .getPackagesForUid(Integer.valueOf(uidStr));
				if (pkgs != null) {
					// A shared uid can map to several packages. The first one the scan detects as
					// an ad wins; otherwise the first package is used.
					String pkg = pkgs[0];
					if (pkgs.length > 1) {
						for (int i = 0; i < pkgs.length; i++) {
							// get the first pkg name which is ad if multiply.
							AdInfo ad = adInfoStore.scanSingleApp(pkgs[i]);
							if (ad != null) {
								pkg = pkgs[i];
								break;
							}
						}
					}

					try {
						applicationInfo = pm.getApplicationInfo(pkg, 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

				// the application info may be null if not found
				int count = all.get(uidStr);
				// The entry carries a null ApplicationInfo when the package is not found.
				result.add(new PackageEntry(applicationInfo, count));
			}
		}

		return result;
	}

	/**
	 * Reset current existing detected AD's state.
	 * Result as true or false
	 */
	public final synchronized boolean resetAllAdStates() {
		boolean result = false;

		Logger.debugWithTag("AdBlockManager", "reset app's AD block information");

		Map<String, Integer> all = (Map<String, Integer>) adBlockPrefs.getAll();
		Set<String> pkgSet = all.keySet();
		if (pkgSet.isEmpty()) {
			return result; // none keys
		}

		String[] pkgs = new String[pkgSet.size()];
		pkgSet.toArray(pkgs);
		int uid;
		int state;
		AdInfo info;
		for (String uidStr : pkgs) {
			// Uids with bit 2 set are reblocked from a fresh scan. The returned value is that of
			// the last uid handled.
			if ((2 & all.get(uidStr)) > 0) { // ips are blocked
				uid = Integer.valueOf(uidStr);
				String pkg = privacyController.getPackageName(uid, null);
				info = adInfoStore.scanSingleApp(pkg);
				result = applyAdState(info, uid);

			} else {
				state = all.get(uidStr);
				// A state such as 5 (0x80 clear, bit 1 set, bit 2 clear) was blocked and then
				// cleared, so any leftover firewall rules are removed.
				if ((0x80 & state) == 0
				        && (1 & state) > 0
				        && (2 & state) == 0) {
					result = removeIps(Integer.valueOf(uidStr));
				}
			}
		}

		return result;
	}

	/**
	 * Refresh the detected application's states.
	 */
	public final void refreshAdStates() {
		Thread thread = new Thread(new RetryBlockTask(this));
		thread.start();
	}

	/**
	 * Get the time stamp when the user started to use the ad block.
	 * 
	 * @return	The time that the user start to use the AD block.
	 */
	public final Long getStartTime() {
		if (!startTimeRecorded) {
			// null rather than 0 tells callers that ad blocking was never used.
			return null;
		}

		long startTime = configPrefs.getLong("start_use_ad_block_time",
		        0);
		return startTime;
	}
}
