/*
 * Keeps the in-memory list of scan findings (ScanItem entries) for apps and files and schedules
 * scan work on one background thread. The singleton's constructor starts ScanWorkerThread, which
 * takes tasks from taskQueue. startScan wraps each request in a ScanRequest, indexes it in
 * scanTasks by sequence and may end the running request first. The findings list stays null until
 * load fills it from AppInfoStore and VirusRecordStore through the RiskCreator; the count and find
 * methods then filter it by risk type and by the ignored, skipped, installed and attention flags.
 * Privacy and traffic callbacks update matching entries and call notifyListeners so registered
 * ScanCallbacks refresh.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.acs.AcsNative;
import com.baidu.security.R;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.appscan.TrafficListener;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.database.VirusRecordStore;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.controler.PermissionCallback;
import com.baidu.security.privacy.controler.PrivacyController;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

public final class ScanManager implements TrafficListener,
		PermissionCallback {
	
	/**
	 * Lazily created by getOrCreateInstance.
	 */
	private static ScanManager instance = null;
	public static final Integer[] SCAN_MODE_PRIORITIES;
	public static int SCAN_REQUEST_CODE;
	public static final Integer[] SCAN_PRIORITIES;
	public static final String[] MALWARE_NAMES;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	Context context;
	/**
	 * Findings list, null until load creates it; every method here checks for null first. Its
	 * iterators walk a snapshot, so the loops that remove entries while iterating do not throw.
	 */
	CopyOnWriteArrayList scanItems;
	List listeners;
	AppPrefs settings;
	private int workerCount;
	/**
	 * Sequence of the task ScanWorkerThread is executing: 0 before the first task, -1 after each
	 * one finishes, so a value above 0 means a task is running.
	 */
	int currentScanId;
	/**
	 * Maps ScanRequest.sequence to its request; startScan adds entries and cancelScan removes
	 * them.
	 */
	Hashtable scanTasks;
	/**
	 * Drained by ScanWorkerThread in the tasks' natural ordering; take() blocks while it is empty.
	 */
	PriorityBlockingQueue taskQueue;
	/**
	 * Tasks the worker finds isDone() after executing are parked here.
	 */
	PriorityQueue pendingTasks;
	/**
	 * Loop condition of ScanWorkerThread.
	 */
	boolean alive;
	RiskCreator dispatcher;
	LoadRiskTask asyncTask;
	/**
	 * Set once load completes; after that load does nothing.
	 */
	boolean loaded;
	/**
	 * True while load runs; queueCallback queues callbacks instead of running them during this
	 * time.
	 */
	boolean loading;
	/**
	 * Callbacks that arrived while the list was missing or loading.
	 */
	List pendingCallbacks;
	/**
	 * These counters are 0 from construction and no method of this class changes them.
	 */
	int virusCount;
	int adwareCount;
	int riskCount;
	int fakeCount;
	/**
	 * Risk types excluded by lookups called with skipIgnoredTypes; addIgnoredType keeps them
	 * unique.
	 */
	List ignoredTypes;
	int maxThreads;
	AcsNative acsNative;
	private boolean scanning;
	private boolean started;
	/**
	 * Static, so it is shared by every ScanManager; addIgnoredId keeps entries unique.
	 */
	private static ArrayList ignoredIds = new ArrayList();
	/**
	 * Package names added through addTrusted; null and duplicates are refused.
	 */
	private List trustedPackages;
	private boolean scanEnabled;
	
	static {
		ScanManager.SCAN_REQUEST_CODE = 9001;
		SCAN_MODE_PRIORITIES = new Integer[] { 8, 128, 16, 4, 2 };
		SCAN_PRIORITIES = new Integer[]{ 128, 16, 256, 32, 64 };
		MALWARE_NAMES = new String[]{
				"!Yzhc.", 
				"!Vyue.",
				"!UpdtKiller.",
				"!TucySms.",
				"!Syscatcher.",
				"!SunTu.",
				"!Stealer.",
				"!SMSZombie.",
				"!SerBG.",
				"!RuWapFraud.",
				"!RuFraud.",
				"!RogueLemon.",
				"!Qicsomos.",
				"!Pmx.",
				"!Placms.",
				"!PicCharger.",
				"!PhotoDialUI.",
				"!Pavel.",
				"!PartnerTracker.",
				"!Opfake.",
				"!MBoxPay.",
				"!MosfSMS.",
				"!Mobistate.",
				"!Maxit.",
				"!Mavms.",
				"!Mania.",
				"!Kmin.",
				"!JSmsHider.",
				"!JiFake.",
				"!Hispo.",
				"!Geinimi.",
				"!Fzbk.",
				"!FruitSMS.",
				"!Fjcon.",
				"!FishSMS.",
				"!Fidgo.",
				"!FeeSysPro.",
				"!FeeByGeo.",
				"!FeeBg.",
				"!FakeSysApp.",
				"!FakePlayer.",
				"!FakeInst.",
				"!FakeGoogleSec.",
				"!Extension.",
				"!Dropdialer.",
				"!Dlwx.",
				"!Depositmobi.",
				"!Cosha.",
				"!Brendsu.",
				"!BnxCharge.",
				"!BaseBrid.",
				"!BackStab.",
				"!Arspam.",
				"!App4Study.",
				"!Agent." };
		
	}
	
	/**
	 * Private; callers reach it only through getOrCreateInstance.
	 */
	private ScanManager(Context context) {
		this.maxThreads = 2;
		this.scanTasks = new Hashtable();
		this.started = true;
		this.trustedPackages = new CopyOnWriteArrayList();
		this.taskQueue = new PriorityBlockingQueue();
		this.pendingTasks = new PriorityQueue();
		this.alive = true;
		this.preferenceListener = new ScanPrefsListener(this);
		this.scanEnabled = true;
		this.dispatcher = new RiskCreator(this);
		this.workerCount = 1;
		this.scanItems = null;
		this.listeners = new CopyOnWriteArrayList();
		this.asyncTask = null;
		this.loaded = false;
		this.loading = false;
		this.pendingCallbacks = new CopyOnWriteArrayList();
		this.virusCount = 0;
		this.adwareCount = 0;
		this.riskCount = 0;
		this.fakeCount = 0;
		this.ignoredTypes = new ArrayList();
		this.scanning = false;
		
		this.context = context;
		settings = new AppPrefs(context);
		alive = true;
		// Registers this instance as a listener with both managers.
		PrivacyController.getInstance(this.context).addListener(this);
		TrafficExceptionManager.getInstance(this.context).addListener(this);
		// The worker blocks on taskQueue until the first task arrives.
		final ScanWorkerThread thread = new ScanWorkerThread(this);
		thread.start();
		settings.registerListener(this.preferenceListener);
		// Queued while building the instance, so it is already waiting before any startScan call
		// can add a request.
		final InitLibTask task = new InitLibTask(this);
		this.taskQueue.add(task);
	}
	
	/**
	 * The context given on the first call is the one kept; contexts passed later are ignored.
	 */
	public static ScanManager getInstance(final Context context) {
		return getOrCreateInstance(context, false);
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	private static synchronized ScanManager getOrCreateInstance(
			final Context context, final boolean b) {
		if (ScanManager.instance == null) {
			ScanManager.instance = new ScanManager(context);
		}
		return ScanManager.instance;
	}
	
	/**
	 * Returns true only when the package is found, has the 0x40000 application flag, has a
	 * non-empty sourceDir and that file is gone from disk; an unknown package gives false.
	 */
	final boolean isApkMissing(final String name) {
		boolean b = false;
		boolean flag = false;
		String sourceDir = null;
		final PackageInfo packageInfo2 = CommonUtils.getPackageInfo2(
				this.context, name);
		if (packageInfo2 != null && packageInfo2.applicationInfo != null) {
			if ((packageInfo2.applicationInfo.flags & 0x40000) != 0x0) {
				flag = true;
			}
			sourceDir = packageInfo2.applicationInfo.sourceDir;
		}
		if (flag && !TextUtils.isEmpty((CharSequence) sourceDir)
				&& !new File(sourceDir).exists()) {
			b = true;
		}
		return b;
	}
	
	/**
	 * Recomputes the privacy and data-restriction bits of appInfo.riskLevel and writes the level
	 * to AppInfoStore. Null input and any sourceType other than 0 return without change. Bits 0x20
	 * and 0x40 pair with permissions 0 and 1, the riskType 32 and 64 entries in onRequestResult,
	 * and 0x100 pairs with data restriction, riskType 256.
	 */
	void updateAppEntry(final AppInfo appInfo) {
		
        if (appInfo == null) {
            return; 
        }
        if (appInfo.sourceType != 0) {
            return;
        }
        PackageInfo packageInfo = null;
        // A missing package leaves packageInfo null, and the checks below treat that as a
        // non-platform app.
        try {
        	packageInfo = this.context.getPackageManager().getPackageInfo(appInfo.appPackName, 0);
        }
        catch (PackageManager.NameNotFoundException ex) {
        	ex.printStackTrace();
        }
        // An app with the system flag whose name is "android" or starts with "com.android."
        // returns early, which skips the later bits and the store write. For example, system app
        // com.android.phone returns here, while system app com.example.tool gets 0x20.
        if (this.isAllowed(appInfo, 0)) {
            // system apps from the platform itself are never flagged
            if (packageInfo == null || (packageInfo.applicationInfo.flags & 0x1) != 0x1 || (!packageInfo.applicationInfo.packageName.startsWith("com.android.") && !packageInfo.applicationInfo.packageName.equals("android"))) {
                appInfo.riskLevel |= 0x20;
            }
            else {
                return;
            }
            // isMalicious mirrors isPrivacyRestricted for permission 0.
            if (this.isPrivacyRestricted(appInfo, 0)) {
                appInfo.isMalicious = true;
            }
            else {
                appInfo.isMalicious = false;
            }
        }
        // Same pattern for permission 1, setting 0x40 and isSelected.
        if (this.isAllowed(appInfo, 1)) {
            if (packageInfo == null || (packageInfo.applicationInfo.flags & 0x1) != 0x1 || (!packageInfo.applicationInfo.packageName.startsWith("com.android.") && !packageInfo.applicationInfo.packageName.equals("android"))) {
                appInfo.riskLevel |= 0x40;
            }
            else {
                return;
            }
            if (this.isPrivacyRestricted(appInfo, 1)) {
                appInfo.isSelected = true;
            }
            else {
                appInfo.isSelected = false;
            }
        }
        // Makes 0x100 follow the traffic manager's current data restriction for the app's
        // category.
        if (TrafficExceptionManager.getInstance(this.context).isDataRestricted(appInfo.category)) {
            appInfo.riskLevel |= 0x100;
        }
        else {
            // When the bit was set and the restriction is now lifted, the package's riskType 256
            // entries are dropped from the list.
            if ((appInfo.riskLevel & 0x100) == 0x100 && this.scanItems != null) {
            	final CopyOnWriteArrayList scanItems = this.scanItems;
            	for (final ScanItem item : (CopyOnWriteArrayList<ScanItem>)scanItems) {
            		if (item.riskType == 256 && item.appInfo.packageName != null && appInfo.appPackName != null) {
            			if (appInfo.appPackName.equals(item.appInfo.packageName)) {
            				this.scanItems.remove(item);
            			}
            		}
            	}
            }
            // For example, a level of 0x162 becomes 0x062.
            appInfo.riskLevel &= 0xFEFF;
        }
        // Reached on every path except the early returns above, even when no bit changed.
        new AppInfoStore(this.context).updateSecurityLevel(appInfo.appPackName, appInfo.riskLevel);        
    }
	
	/**
	 * True when the controller grants permission n to the package and also lists it in suggestion
	 * list n with 2.
	 */
	private boolean isAllowed(final AppInfo appInfo, final int n) {
		final PrivacyController instance = PrivacyController
				.getInstance(this.context);
		if (instance.isEngineAvailable()) {
			return instance.hasPermission(appInfo.appPackName,
					Integer.valueOf(n))
					&& instance.isInSuggestList(n, 2, appInfo.appPackName);
		}
		return instance.hasPermission(appInfo.appPackName,
				Integer.valueOf(n))
				&& instance.isInSuggestList(n, 2, appInfo.appPackName);
	}
	
	/**
	 * With the engine available, either a decision of 2 for the category and permission n or a
	 * trusted category counts; without it, only a trusted category counts.
	 */
	private boolean isPrivacyRestricted(final AppInfo appInfo, final int n) {
		final PrivacyController instance = PrivacyController
				.getInstance(this.context);
		if (instance.isEngineAvailable()) {
			return instance.getDecision(appInfo.category, n) == 2
					|| instance.isTrusted(appInfo.category);
		}
		return instance.isTrusted(appInfo.category);
	}
	
	/**
	 * The int is boxed and compared with equals, so a repeated id is not added twice.
	 */
	public static void addIgnoredId(final int i) {
		if (!ScanManager.ignoredIds.contains(i)) {
			ScanManager.ignoredIds.add(i);
		}
	}

	/**
	 * Clears iconShown on every entry; entries of removed apps also lose scanned and
	 * isSelectedFlag.
	 */
	void resetIcons() {
		if (this.scanItems == null) {
			return;
		}
		for (final ScanItem item : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
			item.iconShown = false;
			if (item.appInfo.removed) {
				item.iconShown = false;
				item.appInfo.scanned = false;
				item.appInfo.isSelectedFlag = null;
				Logger.debugWithTag("ICON", item.appInfo.packageName + " reset Icon");
			}
		}
	}
	
	/**
	 * The request takes observer and retryCount from the caller, with mode 0, priority 4,
	 * minDuration 200 and a null path, label and store.
	 */
	public final int startScan(int mode, ScanObserver observer, int priority,
			int arg2, int retryCount, RiskStore store) {
		return startScan(0, null, observer, 4, 200, retryCount, null, null);
	}
	
	/**
	 * Delegates with minDuration 0 and a null store.
	 */
	public final int startScan(final int mode, final ScanObserver scanObserver,
            final int priority) {
        return this.startScan(mode, scanObserver, priority, 0, null);
    }
	
	/**
	 * arg2 becomes minDuration and retryCount is 0, so the worker runs the request without delay;
	 * the request gets a null store.
	 */
	public final int startScan(int mode, ScanObserver observer, int priority,
			int arg2, RiskStore store) {
		return startScan(mode, null, observer, priority, arg2, 0, null, null);
	}
	
	/**
	 * Registers a new ScanRequest under its sequence and queues it; the returned sequence is the
	 * key cancelScan expects. retryCount is the number of milliseconds ScanWorkerThread sleeps
	 * before executing the request.
	 */
	public final synchronized int startScan(final int mode, final String scanPath,
            final ScanObserver scanObserver, final int priority, final int minDuration,
            final int retryCount, final String target, final RiskStore riskStore) {
        final ScanRequest scanRequest = new ScanRequest(this, mode, scanObserver, minDuration, riskStore);
        scanRequest.setScanLabel(target);
        scanRequest.setPriority(priority);
        scanRequest.setScanPath(scanPath);
        scanRequest.retryCount = retryCount;
        this.scanTasks.put(scanRequest.sequence, scanRequest);
        Logger.debugWithTag("SCAN", "start  scan " + scanRequest.sequence + " Mode : " + mode + " Priority : " + priority);
        // Only a running task (sequence above 0) can be ended; a negative comparePriority of the
        // new request against it makes the running request get onComplete.
        if (this.currentScanId > 0) {
            final ScanRequest scanRequest2 = (ScanRequest) this.scanTasks.get(this.currentScanId);
            if (scanRequest2 != null && scanRequest.comparePriority(scanRequest2) < 0) {
                Logger.debugWithTag("SCAN", "Override " + this.currentScanId + " " + System.currentTimeMillis());
                scanRequest2.onComplete();
            }
            // Queued in both branches; the override only ends the running request.
            this.taskQueue.add(scanRequest);
        }
        else {
            this.taskQueue.add(scanRequest);
        }
        return scanRequest.sequence;
    }
	
	/**
	 * Only riskType is used; the three flags are fixed to needsAttention on, ignored apps skipped
	 * and ignoredTypes not skipped.
	 */
	public final int countByType(int riskType, boolean b, boolean b2, boolean b3) {
		return this.countMatching(riskType, true, false, true, false);
	}
	
	/**
	 * Counts entries of the given risk type. needAttention requires needsAttention, needReview
	 * requires needsReview, skipIgnoredApps drops items whose appInfo.ignored is set,
	 * skipIgnoredTypes skips ignoredTypes; skipped apps never count.
	 */
	public final int countMatching(int riskType, final boolean needAttention, final boolean needReview,
            final boolean skipIgnoredApps, final boolean skipIgnoredTypes) {
        // For example, with entries of types 32, 32 and 64 where one type-32 entry is skipped,
        // countMatching(32, false, false, false, false) gives 1.
        int count = 0;
		if (this.scanItems != null) {
			final CopyOnWriteArrayList scanItems = this.scanItems;
			for (final ScanItem next : (CopyOnWriteArrayList<ScanItem>)scanItems) {
				if ((!needReview || next.needsReview()) && (!needAttention || next.needsAttention()) && (!skipIgnoredApps || !next.appInfo.ignored) && (next.appInfo == null || !next.appInfo.isSkipped)) {
					if (skipIgnoredTypes && this.ignoredTypes.contains(next.riskType)) {
						continue;
					}
					if (next.riskType != riskType) {
						continue;
					}
					++count;
				}
			}
		}
        return count;
    }
	
	/**
	 * Returns the index-th (0-based) reviewable, unignored, unskipped entry of riskType, or null.
	 * For example, index 0 gives the first one. Only skipIgnoredTypes among the flags is used.
	 */
	public final ScanItem findEntry(final int index, final int riskType, final boolean b,
            final boolean b2, final boolean b3, final boolean skipIgnoredTypes) {
        int found = 0;
        if (this.scanItems == null) {
            return null;
        }
        final CopyOnWriteArrayList scanItems = this.scanItems;
        final Iterator<ScanItem> iterator = scanItems.iterator();
        while (iterator.hasNext()) {
            final ScanItem scanItem2 = iterator.next();
            if (!scanItem2.needsReview()) {
                continue;
            }
            if (scanItem2.appInfo.ignored) {
                continue;
            }
            if (scanItem2.appInfo.isSkipped) {
                continue;
            }
            if (skipIgnoredTypes && this.ignoredTypes.contains(scanItem2.riskType)) {
                continue;
            }
            if (scanItem2.riskType != riskType) {
                continue;
            }
            // found counts only entries that passed every filter, so index skips over filtered-out
            // ones.
            if (found == index) {
                return scanItem2;
            }
            ++found;
        }
        return null;
    }

	/**
	 * Returns the i-th (0-based) entry whose own ignored flag is set (not appInfo.ignored), whose
	 * app is neither removed nor skipped and whose riskType appears in array, or null. An entry
	 * counts once per matching array element. E.g. with ignored entries of types 16 and 32 and
	 * array {16, 32}, i = 1 returns the type-32 entry.
	 */
	public final ScanItem findFirstEntry(final int i, final Integer[] array) {
		int n = 0;
		ScanItem node = null;
		if (this.scanItems == null) {
			return node;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			node = iterator.next();
			if (!node.ignored || node.appInfo.removed
					|| node.appInfo.isSkipped) {
				continue;
			}
			final Integer[] array2 = array;
			for (int length = array2.length, j = 0; j < length; ++j) {
				if (array2[j] == node.riskType) {
					if (n == i) {
						return node;
					}
					++n;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first entry in list order that needs attention, belongs to an installed,
	 * unignored, unskipped app and has a riskType in array, else null.
	 */
	public final ScanItem findEntryByType(int n, Integer[] array,
			boolean b, boolean b2, boolean b3) {
		ScanItem node = null;
		if (this.scanItems == null) {
			return node;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			node = iterator.next();
			if (node.needsAttention()
					&& !node.appInfo.ignored
					&& !node.appInfo.isSkipped
					&& node.appInfo.installed) {
				Integer[] array2 = array;
				for (int length = array2.length, i = 0; i < length; ++i) {
					if (node.riskType == array2[i]) {
						return node;
					}
				}
			}
			
		}
		return null;
	}

	/**
	 * Collects entries of the listed risk types whose packageName, or else filePath, equals
	 * packageOrPath. needAttention and skipIgnoredApps filter as named, and skipped apps are
	 * always left out. An entry is added once per matching element of array.
	 */
	public final List findEntriesByPackage(final String packageOrPath, final Integer[] array,
            final boolean needAttention, final boolean b2, final boolean skipIgnoredApps) {
        final ArrayList<ScanItem> list = new ArrayList<ScanItem>();
        if (this.scanItems != null) {
            for (final ScanItem scanItem : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
                if (needAttention && !scanItem.needsAttention()) {
                    continue;
                }
                if (skipIgnoredApps && scanItem.appInfo.ignored) {
                    continue;
                }
                if (scanItem.appInfo.isSkipped) {
                    continue;
                }
                for (final int intValue : array) {
                    if (scanItem.riskType == intValue && scanItem.appInfo.packageName != null && scanItem.appInfo.packageName.equals(packageOrPath)) {
                        list.add(scanItem);
                    }
                    else if (scanItem.riskType == intValue && scanItem.appInfo.filePath != null && scanItem.appInfo.filePath.equals(packageOrPath)) {
                        list.add(scanItem);
                    }
                }
            }
        }
        return list;
    }
	
	/**
	 * Returns the distinct types from array that occur among matching entries, in the order they
	 * are first met in the list; ignored and skipped apps never count. E.g. entries of types 64,
	 * 32, 64 with array {32, 64} give [64, 32].
	 */
	public final List findTypes(final Integer[] array, boolean needAttention,
            final boolean needReview, final boolean b3) {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        if (this.scanItems != null) {
            for (final ScanItem item : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
                if (needReview && !item.needsReview()) {
                    continue;
                }
                if (needAttention && !item.needsAttention()) {
                    continue;
                }
                if (item.appInfo.ignored) {
                    continue;
                }
                if (item.appInfo.isSkipped) {
                    continue;
                }
                for (final int intValue : array) {
                    if (item.riskType != intValue || list.contains(item.riskType)) {
                        continue;
                    }
                    list.add(item.riskType);
                }
            }
        }
        return list;
    }
	
	/**
	 * True when at least one entry needs attention, has an unignored, unskipped app and a riskType
	 * in array; unlike findActiveEntries, the app need not be installed.
	 */
	public final boolean hasEntries(final Integer[] array) {
		return this.countActive(array, true, false, true) > 0;
	}
	
	/**
	 * Counts entries of the given risk types with the ignored flag set, skipping those of removed
	 * or skipped apps.
	 */
	public final int countIgnored(Integer[] array) {
		int size = 0;
		if (this.scanItems == null) {
			return size;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			ScanItem node = iterator.next();
			if (!node.ignored
					|| node.appInfo.removed
					|| node.appInfo.isSkipped) {
				continue;
			}
			Integer[] array2 = array;
			int length = array2.length;
			for (int i = 0; i < length; ++i) {
				// A type listed twice in array counts each matching entry twice.
				if (array2[i] == node.riskType) {
					++size;
				}
			}
		}
		return size;
	}
	
	/**
	 * Returns entries that need attention, belong to an installed, unignored, unskipped app and
	 * have a riskType in array; needReview adds the review test.
	 */
	public final List findActiveEntries(Integer[] array,
            final boolean b, final boolean needReview, final boolean b3) {
		List<ScanItem> list = new ArrayList<ScanItem>();
		if (this.scanItems != null) {
			for (final ScanItem item : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
                if (needReview && !item.needsReview()) {
                    continue;
                }
                if (!item.needsAttention()) {
                    continue;
                }
                if (item.appInfo.ignored) {
                    continue;
                }
                if (item.appInfo.isSkipped) {
                    continue;
                }
                if (!item.appInfo.installed) {
                    continue;
                }
                for (final int intValue : array) {
                    if (item.riskType == intValue) {
                        list.add(item);
                    }
                }
            }
		}
		return list;
	}
	
	public final void resume() {
		this.started = true;
	}
	
	/**
	 * array must not be null. Each entry counts once per matching array element, and the app need
	 * not be installed.
	 */
	public final int countActive(Integer[] array, boolean b,
			boolean b2, boolean b3) {
		int size = 0;
		if (this.scanItems == null) {
			return size;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			ScanItem node = iterator.next();
			if (!node.needsAttention()) {
				continue;
			}
			if (node.appInfo.ignored) {
				continue;
			}
			if (node.appInfo.isSkipped) {
				continue;
			}
			Integer[] array2 = array;
			for (int length = array2.length, i = 0; i < length; ++i) {
				if (array2[i] == node.riskType) {
					++size;
				}
			}
		}
		return size;
	}
	
	/**
	 * Counts the items of installed apps, of the given risk types, that need attention. The three
	 * flags are not read. A null array gives 0 rather than throwing.
	 */
	public final int countRisksNeedingAttention(final Integer[] array, final boolean b,
            final boolean b2, final boolean b3) {
        int n = 0;
		if (this.scanItems != null && array != null) {
			final CopyOnWriteArrayList scanItems = this.scanItems;
			for (final ScanItem next : (CopyOnWriteArrayList<ScanItem>)scanItems) {
				if (!next.needsAttention() || next.appInfo.ignored || next.appInfo.isSkipped || !next.appInfo.installed) {
					continue;
				}
				for (final int intValue : array) {
                    if (next.riskType == intValue) {
                        ++n;
                    }
                }
			}
		}
		return n;
	}

	/**
	 * Recomputes every entry's isSkipped as APK missing or filePath missing, then notifies
	 * listeners and refreshes the traffic notification. E.g. an app whose APK is present but whose
	 * recorded filePath is gone ends up skipped.
	 */
	public final void refreshState() {
		if (this.scanItems == null) {
			return;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		for (final ScanItem node : (CopyOnWriteArrayList<ScanItem>) muList) {
			if (this.isApkMissing(node.appInfo.packageName)) {
				node.appInfo.isSkipped = true;
			} else {
				node.appInfo.isSkipped = false;
			}
			// A true result from the APK test is kept, so this step only adds the file test.
			if (node.appInfo.isSkipped || isFileMissing(node.appInfo.filePath)) {
				node.appInfo.isSkipped = true;
			} else {
				node.appInfo.isSkipped = false;
			}
		}
		this.notifyListeners();
		NotificationHelper.showTrafficNotification(this.context);
	}
	
	public final void removeIgnoredType(final int i) {
		this.ignoredTypes.remove(Integer.valueOf(i));
	}
	
	/**
	 * Null or empty paths count as present, so an entry without a filePath is never skipped by
	 * this test.
	 */
	static boolean isFileMissing(final String pathname) {
		return !TextUtils.isEmpty((CharSequence) pathname)
				&& !new File(pathname).exists();
	}
	
	public static List getIgnoredIds() {
		return ScanManager.ignoredIds;
	}
	
	public static void clearIgnoredIds() {
		ScanManager.ignoredIds.clear();
	}
	
	public final void addTrusted(final String s) {
		if (s != null && !this.trustedPackages.contains(s)) {
			this.trustedPackages.add(s);
		}
	}
	
	/**
	 * Fills the findings list once, synchronously on the calling thread. The list is created
	 * first. Each stored app that is not deleted, not system and has a security level above 1 goes
	 * through updateAppEntry and is handed to the RiskCreator with 255. Each virus record is then
	 * added with its stored integer and the second field of queryVirus.
	 */
	public final void load() {
		if (this.scanItems == null && !this.loaded) {
			if (this.scanItems == null) {
				this.scanItems = new CopyOnWriteArrayList();
			}
			// Set before the queries so queueCallback holds callbacks until the list is complete.
			this.loading = true;
			final AppInfoStore appInfoStore = new AppInfoStore(
					this.context);
			final List queryAppInfos = appInfoStore
					.queryAppInfos("isdeleted=0 and isssytem=0 and securitylevel>"
							+ String.valueOf(1), null);
			final Iterator<AppInfo> iterator = queryAppInfos.iterator();
			while (iterator.hasNext()) {
				final AppInfo appInfo = iterator.next();
				this.updateAppEntry(appInfo);
				final RiskCreator dispatcher = this.dispatcher;
				dispatcher.addRisk(appInfo, 255);
			}
			queryAppInfos.clear();
			final VirusRecordStore virusRecordStore = new VirusRecordStore(
					this.context);
			final Map allVirus = virusRecordStore.getAllVirus();
			for (final Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) allVirus.entrySet()) {
				this.dispatcher.addRecord(entry.getKey(), ((Integer) allVirus.get(entry.getKey())).intValue(), virusRecordStore.queryVirus(entry.getKey())[1], 0);
			}
			this.loading = false;
			this.loaded = true;
		}
	}
	
	public final void removeTrusted(final String o) {
		if (o != null && this.trustedPackages.contains(o)) {
			this.trustedPackages.remove(o);
		}
	}
	
	public final void resetStatus() {
		FakewareDatabase.getInstance(this.context);
	}
	
	public final int getAdwareCount() {
		return this.adwareCount;
	}
	
	public final int getVirusCount() {
		return this.virusCount;
	}
	
	public final int getFakeCount() {
		return this.fakeCount;
	}
	
	public final int getRiskCount() {
		return this.riskCount;
	}
	
	/**
	 * If the list exists and no load is running, the callback runs at once on this thread, but
	 * only when loaded is set. If the list is null or a load is running, the callback is kept in
	 * pendingCallbacks, and a LoadRiskTask is executed while asyncTask is still null and no load
	 * is running.
	 */
	public final void queueCallback(TaskCallback taskCallback) {
		if (
                this.scanItems != null && !this.loading) {
            if (this.loaded) {
                taskCallback.onTaskDone();
            }
        }
        else {
            this.pendingCallbacks.add(taskCallback);
            if (this.asyncTask == null && !this.loading) {
                (this.asyncTask = new LoadRiskTask(this)).execute(new Void[0]);
            }
        }
	}
	
	/**
	 * For installed entries of package s, permission 0 updates riskType 32 entries and permission
	 * 1 updates riskType 64 entries: flagged becomes true only for result 2. Listeners are
	 * notified once per updated entry; any other n changes nothing.
	 */
	@Override
	public final void onRequestResult(final String s, final int n,
			final int n2) {
		if (this.scanItems == null) {
			return;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			ScanItem node = iterator.next();
			if (!node.appInfo.installed) {
				continue;
			}
			if (node.appInfo.packageName == null) {
				continue;
			}
			if (!node.appInfo.packageName.equals(s)) {
				continue;
			}
			switch (n) {
			case 0:
				if (node.riskType == 32) {
					node.flagged = 2 == n2;
					this.notifyListeners();
				}
				break;
			case 1:
				if (node.riskType == 64) {
					node.flagged = 2 == n2;
					this.notifyListeners();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Drops every TrafficScanItem without notifying listeners.
	 */
	@Override
	public final void onTrafficReset() {
		if (this.scanItems == null) {
			return;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			ScanItem node = iterator.next();
			if (node instanceof TrafficScanItem) {
				this.scanItems.remove(node);
			}
		}
	}
	
	/**
	 * Marks installed entries of package s removed and without a package; listeners are notified
	 * once per matched entry, so an app with three entries causes three updates.
	 */
	public final void setAppRemoved(final String s) {
        if (this.scanItems != null && s != null) {
            for (final ScanItem scanItem : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
                if (!scanItem.appInfo.installed || scanItem.appInfo.packageName == null || !scanItem.appInfo.packageName.equals(s)) {
                    continue;
                }
                scanItem.appInfo.removed = true;
                scanItem.appInfo.hasPackage = false;
                this.notifyListeners();
            }
        }
    }


	/**
	 * Ends the request if it is still registered, then drops its key; an unknown sequence changes
	 * nothing. n is boxed to Integer, matching the keys startScan stores.
	 */
	public final void cancelScan(int n) {
		ScanRequest scanRequest = (ScanRequest) this.scanTasks
				.get(n);
		if (scanRequest != null) {
			scanRequest.onComplete();
		}
		this.scanTasks.remove(n);
	}
	
	public final void addListener(final ScanCallback scanCallback) {
		this.listeners.add(scanCallback);
	}
	
	@Override
	public final void onAppListLoaded(final List list) {
	}

	/**
	 * For installed entries of package o, an entry whose app was ignored is kept: its ignored,
	 * hasPackage and removed flags are reset and ignore(context, false) is called. Any other entry
	 * is removed from the list. Each match notifies listeners.
	 */
	public final void removeApp(final String o) {
		if (this.scanItems == null || o == null) {
			return;
		}
		final CopyOnWriteArrayList muList = this.scanItems;
		Iterator<ScanItem> iterator = muList.iterator();
		while (iterator.hasNext()) {
			ScanItem node = iterator.next();
			if (!node.appInfo.installed) {
				continue;
			}
			if (node.appInfo.packageName == null) {
				continue;
			}
			if (!node.appInfo.packageName.equals(o)) {
				continue;
			}
			if (node.appInfo.ignored) {
				node.appInfo.ignored = false;
				node.appInfo.hasPackage = true;
				node.appInfo.removed = false;
				node.ignore(this.context, false);
			} else {
				this.scanItems.remove(node);
			}
			this.notifyListeners();
		}
	}
	
	/**
	 * Only riskType 16 entries of package s are handled, and each must be a ReplaceItem or the
	 * cast throws. An entry whose app still has its package is confirmed and marked handled. A
	 * confirmed entry without the package logs an event. If external storage is not ready, the
	 * sdcard_unmount message is shown and confirmed stays set. Otherwise a second event is logged,
	 * the app is downloaded and opened by label, and confirmed is cleared.
	 */
	public final void promptSdcard(final String s, final Handler handler) {
        if (this.scanItems != null && s != null) {
            for (final ScanItem item : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
                if (!item.appInfo.installed || item.appInfo.packageName == null || !item.appInfo.packageName.equals(s) || item.riskType != 16) {
                    continue;
                }
                final ReplaceItem replaceItem = (ReplaceItem) item;
                final Context context = this.context;
                if (replaceItem.appInfo.hasPackage) {
                    replaceItem.appInfo.confirmed = true;
                    replaceItem.markHandled(context);
                    continue;
                }
                if (replaceItem.appInfo.confirmed) {
                    BehaviorDatabase.getInstance(context).sendRecordNumber("1014001");
                    if (!CommonUtils.isExternalStorageReady()) {
                        CommonUtils.showMessageById(context, R.string.sdcard_unmount, handler);
                        continue;
                    }
                    BehaviorDatabase.getInstance(context).sendRecordNumber("1014005");
                    CommonUtils.downloadAndOpenApp(context, replaceItem.label, handler);
                    replaceItem.appInfo.confirmed = false;
                }
            }
        }
    }


	/**
	 * Acts only once the list exists. When the restriction turns on, a visible, unhandled riskType
	 * 256 result built from the installed package is saved through the RiskCreator.
	 * PackageFlagThread then sets 0x100 in the store, even when the package is not found. When the
	 * restriction turns off, only the first installed riskType 256 entry of the package gets
	 * closeNetwork and starts a ClearFlagThread.
	 */
	@Override
	public final void onRestrictionChanged(final String s, final boolean b) {
        if (this.scanItems != null) {
            if (b) {
                final PackageInfo packageInfo2 = CommonUtils.getPackageInfo2(this.context, s);
                if (packageInfo2 != null) {
                    final RiskCreator dispatcher = this.dispatcher;
                    final ScanResult scanResult = new ScanResult();
                    scanResult.setSecurityInfo(256, Boolean.valueOf(true), Boolean.valueOf(true),
                            packageInfo2.applicationInfo.packageName, packageInfo2.applicationInfo.sourceDir);
                    scanResult.setVersion(packageInfo2.versionName);
                    scanResult.setTags((String[]) null);
                    scanResult.isVisible = true;
                    scanResult.isHandled = false;
                    scanResult.isIgnored = false;
                    scanResult.isHidden = false;
                    scanResult.setProgressType(packageInfo2.applicationInfo.uid);
                    dispatcher.saveRisk(scanResult);
                }
                new PackageFlagThread(this, s).start();
            }
            else {
                final CopyOnWriteArrayList<ScanItem> scanItems = this.scanItems;
                for (final ScanItem low : scanItems) {
                    if (low.appInfo.installed && low.appInfo.packageName != null) {
                    	if (low.appInfo.packageName.equals(s) && low.riskType == 256) {
                    		low.closeNetwork = true;
                            new ClearFlagThread(this, s).start();
                            return;
                    	}
                    }
                }
                return;
            }
        }
    }
	
	public final boolean isTrusted(final String s) {
		return this.trustedPackages.contains(s);
	}
	
	/**
	 * Returns true when type i is not currently in ignoredTypes.
	 */
	public final boolean isIgnored(final int i) {
		return !this.ignoredTypes.contains(i);
	}
	
	public final void addIgnoredType(final int i) {
		if (!this.ignoredTypes.contains(i)) {
			this.ignoredTypes.add(i);
		}
	}
	
	public final void removeListener(final ScanCallback scanCallback) {
		this.listeners.remove(scanCallback);
	}
	
	/**
	 * Iterates a fresh copy, so callbacks that add or remove listeners do not change this pass;
	 * onRiskUpdated runs on the caller's thread.
	 */
	public final void notifyListeners() {
		final CopyOnWriteArrayList list = new CopyOnWriteArrayList(
				this.listeners);
		final Iterator<ScanCallback> iterator = list.iterator();
		while (iterator.hasNext()) {
			iterator.next().onRiskUpdated();
		}
	}
	
	/**
	 * Sets flagged from the new trust state on installed riskType 32 and 64 entries of package s,
	 * notifying once per entry.
	 */
	@Override
	public final void onTrustChanged(final String s, final boolean flagged) {
        if (this.scanItems != null) {
            for (final ScanItem scanItem : (CopyOnWriteArrayList<ScanItem>) this.scanItems) {
                if (!scanItem.appInfo.installed || scanItem.appInfo.packageName == null || !scanItem.appInfo.packageName.equals(s) || (scanItem.riskType != 32 && scanItem.riskType != 64)) {
                    continue;
                }
                if (flagged) {
                    scanItem.flagged = true;
                }
                else {
                    scanItem.flagged = false;
                }
                this.notifyListeners();
            }
        }
    }

	/**
	 * Observer for the service side: a result, the start and the end of a scan under the names
	 * that the background service and the one-key cleanup override.
	 */
	public static abstract class ScanListener extends ScanObserver {
		public void onScanResult(ScanResult2 scanResult) {
		}

		public void onStart2() {
		}

		public void onScanFinished() {
		}

		@Override
		public void onResult(ScanResult result) {
			// Copies the level, the secure and dangerous flags, the name and the path into a
			// ScanResult2.
			ScanResult2 scanResult = new ScanResult2();
			scanResult.setSecurity(result.securityLevel, result.isSecure, result.isDangerous, result.name, result.path);
			onScanResult(scanResult);
		}

		@Override
		public void onPause() {
			// onPause is delivered as onStart2 and onStart as onScanFinished, so subclasses
			// override those names.
			onStart2();
		}

		@Override
		public void onStart() {
			onScanFinished();
		}
	}
}
