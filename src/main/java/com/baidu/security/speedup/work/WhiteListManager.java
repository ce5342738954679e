/*
 * Keeps package name lists and package lookups. On first use it writes a fixed white list, plus
 * entries chosen by Build.MANUFACTURER and Build.MODEL, into the private preferences file
 * process_clean_white_list, each stored as the string true. It then marks the file initialized, so
 * later instances only read it. getWhiteList() returns the stored map plus the current home
 * launcher and default input method. A separate protected set comes from a fixed array, and
 * FileSearcher uses getPackageMap() to tell which rule owners are still installed.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.baidu.security.speedup.util.AppLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class WhiteListManager {
	private static WhiteListManager instance = null;
	/**
	 * Application context, replaced on each getInstance call; reset() does not clear it.
	 */
	private static Context appContext = null;
	private PackageManager packageManager;
	/**
	 * Written to preferences only on first initialization, so later edits to this array do not
	 * reach a device whose list is already stored.
	 */
	private static final String[] systemWhiteList = {
		"android",
		"com.android.phone",
		"com.android.mms",
		"com.android.settings",
		"com.android.systemui",
		"com.android.providers.settings",
		"com.android.providers.applications",
		"com.android.providers.contacts",
		"com.android.providers.userdictionary",
		"com.android.providers.telephony",
		"com.android.providers.drm",
		"com.android.providers.downloads",
		"com.android.providers.media"
	};
	/**
	 * Copied into protectedSet and kept apart from the stored white list.
	 */
	private static final String[] protectedPackages = {
		"com.baidu.security",
		"com.android.providers.contacts",
		"com.android.providers.media",
		"com.android.providers.telephony",
		"com.baidu.appsearch"
	};
	private HashSet protectedSet;
	/**
	 * Also written only at first initialization, after the system entries.
	 */
	private static final String[] vendorWhiteList = {
		"cn.opda.a.phonoalbumshoushou",
		"com.tencent.mm"
	};

	/**
	 * appContext must already be set, which getInstance does before calling this.
	 */
	private WhiteListManager () {
		packageManager = appContext.getApplicationContext().getPackageManager();
		loadWhiteList();
		loadProtectedSet();
	}

	public static final WhiteListManager getInstance (Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold a
		// short-lived context.
		appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new WhiteListManager();
		}
		return instance;
	}

	public static void reset () {
		// Only the instance is dropped. The next getInstance rebuilds both sets, but the
		// preferences stay marked initialized, so the white list is not written again.
		instance = null;
	}

	private void loadProtectedSet () {
		protectedSet = new HashSet();
		String[] arr = protectedPackages;
		int length = arr.length;
		for (int i = 0; i < length; i++) {
			String stuffPackage = arr[i];
			this.protectedSet.add(stuffPackage);
		}
	}

	// Fills the stored white list once, with device specific entries by manufacturer and model.
	private void loadWhiteList () {
		SharedPreferences wlPreferences = appContext.getSharedPreferences("process_clean_white_list", Context.MODE_PRIVATE);
		// The flag goes out in the same commit as the entries, so a first run that ends before
		// committing leaves it false and the list is built on the next run.
		boolean wlInitialized = wlPreferences.getBoolean("process_clean_white_list_init", false);
		if (!wlInitialized) {
			SharedPreferences.Editor editor = wlPreferences.edit();
			String[] arr = systemWhiteList;
			int length = arr.length;
			for (int i = 0; i < length; i++) {
				String stuff = arr[i];
				editor.putString(stuff, Boolean.toString(true));
			}
			arr = vendorWhiteList;
			length = arr.length;
			for (int i = 0; i < length; i++) {
				String stuff = arr[i];
				editor.putString(stuff, Boolean.toString(true));
			}
			// The manufacturer match ignores case and takes at most one branch. Its entries are
			// added alongside the model entries below, and a key written by both stays a single
			// entry with value true.
			String manufacturer = Build.MANUFACTURER;
			AppLogger.log("PackageInfoSearcher", manufacturer);
			if (manufacturer.equalsIgnoreCase("HTC")) {
				editor.putString("com.android.htccontacts", Boolean.toString(true));
				editor.putString("com.android.htcdialer", Boolean.toString(true));
				editor.putString("com.htc.messagecs", Boolean.toString(true));
				editor.putString("com.htc.idlescreen.shortcut", Boolean.toString(true));
				editor.putString("com.android.providers.htcCheckin", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("ZTE")) {
				editor.putString("zte.com.cn.alarmclock", Boolean.toString(true));
				editor.putString("com.android.utk", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("huawei")) {
				editor.putString("com.huawei.widget.localcityweatherclock", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("Sony Ericsson")) {
				editor.putString("com.sonyericsson.provider.useragent", Boolean.toString(true));
				editor.putString("com.sonyericsson.provider.customization", Boolean.toString(true));
				editor.putString("com.sonyericsson.secureclockservice", Boolean.toString(true));
				editor.putString("com.sonyericsson.widget.digitalclock", Boolean.toString(true));
				editor.putString("com.sonyericsson.digitalclockwidget", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("samsung")) {
				editor.putString("com.samsung.inputmethod", Boolean.toString(true));
				editor.putString("com.sec.android.app.controlpanel", Boolean.toString(true));
				editor.putString("com.sonyericsson.provider.customization", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("motorola")) {
				editor.putString("com.motorola.numberlocation", Boolean.toString(true));
				editor.putString("com.motorola.android.fota", Boolean.toString(true));
				editor.putString("com.motorola.atcmd", Boolean.toString(true));
				editor.putString("com.motorola.locationsensor", Boolean.toString(true));
				editor.putString("com.motorola.blur.conversations", Boolean.toString(true));
				editor.putString("com.motorola.blur.alarmclock", Boolean.toString(true));
				editor.putString("com.motorola.blur.providers.contacts", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("LGE")) {
				editor.putString("com.lge.clock", Boolean.toString(true));
			} else if (manufacturer.equalsIgnoreCase("magnum2x")) {
				editor.putString("ty.com.android.TYProfileSetting", Boolean.toString(true));
			}
			String model = Build.MODEL;
			AppLogger.log("PackageInfoSearcher", model);
			// Models are tested in a nested chain: the first three names add one process entry,
			// and the next model adds two. After that come a pair that gets the three entries at
			// the bottom, a single model, a pair that gets three entries, another single model,
			// and a pair that gets one. Only then is the flat list of remaining models tried; any
			// unlisted model adds nothing here.
			if (!model.equalsIgnoreCase("HTC Sensation Z710e") &&
				!model.equalsIgnoreCase("HTC Sensation G14") &&
				!model.equalsIgnoreCase("HTC Z710e")) {
				if (model.equalsIgnoreCase("LT18i")) {
					editor.putString("com.sonyericsson.provider.customization", Boolean.toString(true));
					editor.putString("com.sonyericsson.provider.useragent", Boolean.toString(true));
				} else if (!model.equalsIgnoreCase("U8500") &&
						   !model.equalsIgnoreCase("U8500 HiQQ")) {
					if (model.equalsIgnoreCase("MT15I")) {
						editor.putString("com.sonyericsson.eventstream.calllogplugin", Boolean.toString(true));
					} else if (!model.equalsIgnoreCase("GT-I9100") &&
							   !model.equalsIgnoreCase("GT-I9100G")) {
						if (model.equalsIgnoreCase("DROIDX")) {
							editor.putString("com.motorola.blur.contacts.data", Boolean.toString(true));
							editor.putString("com.motorola.blur.contacts", Boolean.toString(true));
						} else if (!model.equalsIgnoreCase("DROID2") && !model.equalsIgnoreCase("DROID2 GLOBA")) {
							if (model.equalsIgnoreCase("U8800+")) {
								editor.putString("com.huawei.android.gpms", Boolean.toString(true));
							} else if (model.equalsIgnoreCase("LG-P503")) {
								editor.putString("com.lge.simcontacts", Boolean.toString(true));
							} else if (model.equalsIgnoreCase("XT702")) {
								editor.putString("com.motorola.usb", Boolean.toString(true));
								editor.putString("com.android.alarmclock", Boolean.toString(true));
							} else if (model.equalsIgnoreCase("e15i")) {
								editor.putString("com.sec.ccl.csp.app.secretwallpaper.themetwo", Boolean.toString(true));
							} else if (model.equalsIgnoreCase("zte-c n600")) {
								editor.putString("com.android.wallpaper", Boolean.toString(true));
								editor.putString("com.android.musicvis", Boolean.toString(true));
								editor.putString("com.android.magicsmoke", Boolean.toString(true));
							}
						} else {
							editor.putString("com.motorola.blur.contacts", Boolean.toString(true));
						}
					} else {
						editor.putString("com.samsung.inputmethod", Boolean.toString(true));
						editor.putString("com.sec.android.app.controlpanel", Boolean.toString(true));
						editor.putString("com.sec.android.app.FileTransferManager", Boolean.toString(true));
					}
				} else {
					editor.putString("android.process.launcherdb", Boolean.toString(true));
					editor.putString("com.motorola.process.system", Boolean.toString(true));
					editor.putString("com.nd.assistance.ServerService", Boolean.toString(true));
				}
			} else {
				editor.putString("android.process.acore", Boolean.toString(true));
			}
			editor.putBoolean("process_clean_white_list_init", true);
			// commit() writes synchronously before the constructor returns, so a following
			// getWhiteList call sees the entries.
			editor.commit();
		}
	}
	
	public final List getInstalledApplications () {
		// GET_UNINSTALLED_PACKAGES also returns packages that were removed but whose data was
		// kept.
		return this.packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	public final HashMap getProcessMap () {
		// Keyed by process name; apps that share a process name overwrite each other, so the last
		// one listed wins.
		List<ApplicationInfo> processList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		HashMap processMap = new HashMap();
		for (ApplicationInfo info : processList) {
			processMap.put(info.processName, info);
			AppLogger.log("123456", "    " + info.processName);
		}
		return processMap;
	}

	public final HashMap getPackageMap () {
		// Keyed by package name; FileSearcher.search() looks up each rule's versionName here to
		// decide whether a directory is left over.
		final List<PackageInfo> packageList = this.packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		final HashMap packageMap = new HashMap();
		for (final PackageInfo info: packageList) {
			packageMap.put(info.packageName, info);
			AppLogger.log("123456", "    " + info.packageName);
		}
		return packageMap;
	}

	public final PackageManager getPackageManager2 () {
		return this.packageManager;
	}

	// Stored white list plus the current home launcher and default input method.
	public final HashMap getWhiteList () {
		// Read from the same preferences file, so stored entries carry the string true; the
		// additions below go into this returned map.
		HashMap<String, String>out = (HashMap<String, String>)WhiteListManager.appContext.getSharedPreferences("process_clean_white_list", Context.MODE_PRIVATE).getAll();
		Context context = appContext;
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.HOME");
		ResolveInfo localResolveInfo = context.getPackageManager().resolveActivity(localIntent, 0);
		String str = null;
		// A resolved home activity whose package is android is not added.
		if ((localResolveInfo.activityInfo != null) && (!localResolveInfo.activityInfo.packageName.equals("android")))
		str = localResolveInfo.activityInfo.packageName;
		// Existing keys are left unchanged, so a stored value is never overwritten.
		if ((str != null) && (!out.containsKey(str))) {
			out.put(str, Boolean.toString(true));
			AppLogger.log("PackageInfoSearcher", str);
		}
		String str2 = Settings.Secure.getString(WhiteListManager.appContext.getContentResolver(), "default_input_method");
		// The setting holds a component string such as com.example.ime/.Service, from which the
		// part before the slash, com.example.ime, is taken. A null setting or one without a slash
		// adds nothing.
		int i = (str2 == null) ? -1 : str2.indexOf("/");
		String str1 = (i < 0) ? null : str2.substring(0, i);
		if ((str1 != null) && (!out.containsKey(str1))) {
			out.put(str1, Boolean.toString(true));
			AppLogger.log("PackageInfoSearcher", str1);
		}
		return out;
	}

	public final HashSet getProtectedSet () {
		// Returns the live set, so changes made by callers show up in later calls.
		return this.protectedSet;
	}
}
