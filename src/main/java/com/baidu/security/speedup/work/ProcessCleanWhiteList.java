/*
 * Singleton that decides which packages the process cleaner must spare. The first construction on
 * a device seeds a SharedPreferences file with fixed system and protected packages plus
 * manufacturer- and model-specific ones, each mapped to the string "true", and records an init
 * flag so seeding runs only once. Each construction also builds an in-memory set from a separate
 * keep list. getWhiteListMap later merges the stored pairs with the current home launcher and
 * input method. The helpers returning installed applications and packages give ProcessCleaner
 * lookup maps for the running processes.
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

import com.baidu.security.speedup.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 白名单管理
 * 
 */
public class ProcessCleanWhiteList {
	/**
	 * Packages in this set are dropped from scan results entirely by ProcessCleaner.scanProcesses,
	 * whereas packages marked in preferences are still listed but left unchecked.
	 */
	private HashSet<String> whiteList;
	/**
	 * Static and overwritten on every getInstance call; the constructor reads it, so it must be
	 * assigned before the first instance is created.
	 */
	private static Context appContext;
	private PackageManager packageManager;

	/**
	 * Written into preferences only during the one-time seeding, so changing this array does not
	 * reach devices that were already seeded.
	 */
	private static final String[] systemPackages = { "android",
			"com.android.phone", "com.android.mms", "com.android.settings",
			"com.android.systemui", "com.android.providers.settings",
			"com.android.providers.applications",
			"com.android.providers.contacts",
			"com.android.providers.userdictionary",
			"com.android.providers.telephony",
			"com.android.providers.drm", "com.android.providers.downloads",
			"com.android.providers.media" };

	/**
	 * Never stored in preferences; rebuilt into the in-memory set each time an instance is
	 * constructed.
	 */
	private static final String[] keepPackages = {
			"com.baidu.security",
			"com.android.providers.contacts",
			"com.android.providers.media",
			"com.android.providers.telephony",
			"com.baidu.appsearch"};

	private static final String[] protectedPackages = {
		"cn.opda.a.phonoalbumshoushou",
		"com.tencent.mm"
	};

	private static ProcessCleanWhiteList instance;

	/**
	 * Dropping the instance makes the next getInstance run the constructor again; preferences are
	 * not re-seeded because the init flag stays stored.
	 */
	public static void reset() {
		instance = null;
	}

	/**
	 * Creates the instance lazily but refreshes the application context on every call, including
	 * calls that return an existing instance.
	 */
	public static final ProcessCleanWhiteList getInstance(Context context) {
		appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new ProcessCleanWhiteList();
		}

		return instance;
	}

	/**
	 * 白名单
	 * 
	 * 分三类：系统应用， 白名单文件中读取用户自定义的， 以及该机型需要保留的应用
	 */
	private ProcessCleanWhiteList() {
		// The package manager comes from the application context, so the singleton does not keep
		// the caller's context.
		packageManager = appContext.getApplicationContext()
				.getPackageManager();

		addDefaultWhiteList();
		buildWhiteSet();

	}

	/**
	 * create white list collection
	 */
	private void buildWhiteSet() {
		whiteList = new HashSet<String>();

		for (String packageName : keepPackages) {
			whiteList.add(packageName);
		}
	}

	/**
	 * add default white list
	 * 
	 */
	private void addDefaultWhiteList() {
		// Mode 0 is Context.MODE_PRIVATE; the same preferences file is read back by
		// getWhiteListMap.
		SharedPreferences prefs = appContext.getSharedPreferences(
				"process_clean_white_list", 0);

		boolean init = prefs
				.getBoolean(
						"process_clean_white_list_init",
						false);

		// Seeding is skipped once the flag is true, so user edits to the stored pairs are never
		// overwritten by the defaults.
		if (!init) {
			SharedPreferences.Editor editor = prefs.edit();

			for (String packageName : systemPackages) {
				// Values are stored as the string "true" rather than a boolean, because readers
				// compare against Boolean.toString(true).
				editor.putString(packageName, Boolean.toString(true));
			}

			for (String packageName : protectedPackages) {
				editor.putString(packageName, Boolean.toString(true));
			}

			// Manufacturer and model entries are both applied; a package named by both simply
			// writes the same key twice with the same value.
			addManufacturerWhiteList(editor);
			addModelWhiteList(editor);

			editor.putBoolean(
					"process_clean_white_list_init",
					true);
			// The flag is committed in the same batch as the entries, so a failed commit leaves
			// the flag unset and seeding runs again next time.
			editor.commit();
		}
	}

	/**
	 * add some default protecting white list
	 * 
	 * @param editor
	 *            SharedPreferences.Editor
	 */
	private void addManufacturerWhiteList(SharedPreferences.Editor editor) {
		String manufacture = Build.MANUFACTURER;
		Logger.debug("PackageInfoSearcher", manufacture);
		// Matching ignores case and only the first matching branch adds entries, e.g. a
		// manufacturer of "SAMSUNG" takes the samsung branch and adds three packages.
		if (manufacture.equalsIgnoreCase("HTC")) {
			editor.putString("com.android.htccontacts", Boolean.toString(true));
			editor.putString("com.android.htcdialer", Boolean.toString(true));
			editor.putString("com.htc.messagecs", Boolean.toString(true));
			editor.putString("com.htc.idlescreen.shortcut",
					Boolean.toString(true));
			editor.putString("com.android.providers.htcCheckin",
					Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("ZTE")) {
			editor.putString("zte.com.cn.alarmclock", Boolean.toString(true));
			editor.putString("com.android.utk", Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("huawei")) {
			editor.putString("com.huawei.widget.localcityweatherclock",
					Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("Sony Ericsson")) {
			editor.putString("com.sonyericsson.provider.useragent",
					Boolean.toString(true));
			editor.putString("com.sonyericsson.provider.customization",
					Boolean.toString(true));

			editor.putString("com.sonyericsson.secureclockservice",
					Boolean.toString(true));
			editor.putString("com.sonyericsson.widget.digitalclock",
					Boolean.toString(true));
			editor.putString("com.sonyericsson.digitalclockwidget",
					Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("samsung")) {
			editor.putString("com.samsung.inputmethod", Boolean.toString(true));
			editor.putString("com.sec.android.app.controlpanel",
					Boolean.toString(true));
			editor.putString("com.sonyericsson.provider.customization",
					Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("motorola")) {
			editor.putString("com.motorola.numberlocation",
					Boolean.toString(true));
			editor.putString("com.motorola.android.fota",
					Boolean.toString(true));
			editor.putString("com.motorola.atcmd", Boolean.toString(true));
			editor.putString("com.motorola.locationsensor",
					Boolean.toString(true));
			editor.putString("com.motorola.blur.conversations",
					Boolean.toString(true));
			editor.putString("com.motorola.blur.alarmclock",
					Boolean.toString(true));
			editor.putString("com.motorola.blur.providers.contacts",
					Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("LGE")) {
			editor.putString("com.lge.clock", Boolean.toString(true));
		} else if (manufacture.equalsIgnoreCase("magnum2x")) {
			editor.putString("ty.com.android.TYProfileSetting",
					Boolean.toString(true));
		}
	}

	/**
	 * add some default protecting white list
	 * 
	 * @param editor
	 *            SharedPreferences.Editor
	 */
	private void addModelWhiteList(SharedPreferences.Editor editor) {
		String model = Build.MODEL;
		Logger.debug("PackageInfoSearcher", model);
		// Keyed on the device model, independent of the manufacturer branch above, so one device
		// can receive entries from both methods.
		if (model.equalsIgnoreCase("HTC Sensation Z710e")
				|| model.equalsIgnoreCase("HTC Sensation G14")
				|| model.equalsIgnoreCase("HTC Z710e")) {
			editor.putString("android.process.acore", Boolean.toString(true));
		} else if (model.equalsIgnoreCase("LT18i")) {
			editor.putString("com.sonyericsson.provider.customization",
					Boolean.toString(true));
			editor.putString("com.sonyericsson.provider.useragent",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("U8500")
				|| model.equalsIgnoreCase("U8500 HiQQ")) {
			editor.putString("android.process.launcherdb",
					Boolean.toString(true));
			editor.putString("com.motorola.process.system",
					Boolean.toString(true));
			editor.putString("com.nd.assistance.ServerService",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("MT15I")) {
			editor.putString("com.sonyericsson.eventstream.calllogplugin",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("GT-I9100")
				|| model.equalsIgnoreCase("GT-I9100G")) {
			editor.putString("com.samsung.inputmethod", Boolean.toString(true));
			editor.putString("com.sec.android.app.controlpanel",
					Boolean.toString(true));
			editor.putString("com.sec.android.app.FileTransferManager",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("DROIDX")) {
			editor.putString("com.motorola.blur.contacts.data",
					Boolean.toString(true));
			editor.putString("com.motorola.blur.contacts",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("DROID2")
				|| model.equalsIgnoreCase("DROID2 GLOBA")) {
			editor.putString("com.motorola.blur.contacts",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("U8800+")) {
			editor.putString("com.huawei.android.gpms", Boolean.toString(true));
		} else if (model.equalsIgnoreCase("LG-P503")) {
			editor.putString("com.lge.simcontacts", Boolean.toString(true));
		} else if (model.equalsIgnoreCase("XT702")) {
			editor.putString("com.motorola.usb", Boolean.toString(true));
			editor.putString("com.android.alarmclock", Boolean.toString(true));
		} else if (model.equalsIgnoreCase("e15i")) {
			editor.putString("com.sec.ccl.csp.app.secretwallpaper.themetwo",
					Boolean.toString(true));
		} else if (model.equalsIgnoreCase("zte-c n600")) {
			editor.putString("com.android.wallpaper", Boolean.toString(true));
			editor.putString("com.android.musicvis", Boolean.toString(true));
			editor.putString("com.android.magicsmoke", Boolean.toString(true));
		}
	}

	/**
	 * retrieve all installed applications in this phone
	 * 
	 * @return List<ApplicationInfo>
	 */
	public List<ApplicationInfo> getInstalledApplications() {
		// GET_UNINSTALLED_PACKAGES also returns apps that were uninstalled but kept their data.
		return packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	/**
	 * Keys the map by process name because ProcessCleaner looks up running processes by their
	 * process name; if two apps share a process name, the later one in the list replaces the
	 * earlier one.
	 */
	public HashMap<String, ApplicationInfo> getApplicationInfoMap() {
		// all installed applications
		List<ApplicationInfo> installedApplications = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		HashMap<String, ApplicationInfo> applicationInfoMap = new HashMap<String, ApplicationInfo>();

		// put the ApplicationInfo information to a map which for retrieve
		for (ApplicationInfo applicationInfo : installedApplications) {
			applicationInfoMap.put(applicationInfo.processName,
					applicationInfo);
			Logger.debug("123456",
					"    "
							+ applicationInfo.processName);
		}

		return applicationInfoMap;
	}

	/**
	 * Same construction as getApplicationInfoMap, but keyed by package name.
	 */
	public HashMap<String, PackageInfo> getPackageInfoMap() {
		// all installed packages
		List<PackageInfo> installedPackages = packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		HashMap<String, PackageInfo> applicationInfoMap = new HashMap<String, PackageInfo>();

		// put the PackageInfo information to a map which for retrieve
		for (PackageInfo applicationInfo : installedPackages) {
			applicationInfoMap.put(applicationInfo.packageName,
					applicationInfo);
			Logger.debug("123456",
					"    "
							+ applicationInfo.packageName);
		}

		return applicationInfoMap;
	}

	public PackageManager getPackageManager2() {
		return packageManager;
	}

	/**
	 * Returns every stored pair plus the default launcher and input method as "true". Those two
	 * additions exist only in the returned map and are not written back to preferences.
	 */
	public HashMap<String, String> getWhiteListMap() {
		SharedPreferences prefs = appContext.getSharedPreferences(
				"process_clean_white_list", 0);

		HashMap<String, String> whiteList = (HashMap<String, String>) prefs
				.getAll();

		String defaultLauncher = getHomeLauncherPackage(appContext);

		// The containsKey check keeps any value already stored for the launcher, so a stored value
		// other than "true" wins over the default.
		if (defaultLauncher != null && !whiteList.containsKey(defaultLauncher)) {
			whiteList.put(defaultLauncher, Boolean.toString(true));
			Logger.debug("PackageInfoSearcher", defaultLauncher);
		}

		String defaultIME = Settings.Secure.getString(
				appContext.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);

		// the setting is "package/component"; keep only the package part
		if (defaultIME != null && defaultIME.indexOf("/") >= 0) {
			defaultIME = defaultIME.substring(0, defaultIME.indexOf("/"));
		} else {
			// A value without a slash cannot be split, so no input method is added;
			// "com.example.ime/.Service" would yield "com.example.ime".
			defaultIME = null;
		}
		if (defaultIME != null && !whiteList.containsKey(defaultIME)) {
			whiteList.put(defaultIME, Boolean.toString(true));
			Logger.debug("PackageInfoSearcher", defaultIME);
		}

		return whiteList;
	}

	/**
	 * 获取默认的launcher包名
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	private String getHomeLauncherPackage(Context context) {
		// Resolves the activity that would handle a HOME intent. When no default launcher is
		// chosen, the system chooser answers; it lives in the "android" package and is therefore
		// rejected.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		final ResolveInfo info = context.getPackageManager().resolveActivity(
				intent, 0);

		if (info.activityInfo != null
				&& !info.activityInfo.packageName.equals("android")) {
			return info.activityInfo.packageName;
		} else {
			return null;
		}
	}

	/**
	 * Returns the live set built from keepPackages, not a copy.
	 */
	public HashSet<String> getWhiteSet() {
		return whiteList;
	}
}
