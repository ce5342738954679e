package com.baidu.security.privacy.controler;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import com.baidu.security.privacy.TransactionMap;
import com.baidu.security.privacy.util.Logger;
import com.baidu.security.privacy.permission.PrivacyPackageLists;
import com.baidu.security.privacy.policy.ClientPolicyManager;
import com.baidu.security.privacy.policy.Policy;
import com.baidu.security.privacy.policy.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogicManager {
	private Context context;
	private PackageManager packageManager;
	private TransactionMap transactionMap;
	private ClientPolicyManager stateStore;
	private static String logTag = "LogicManager";
	private static LogicManager instance;
	private static Object lock = new Object();
	private List<PermissionListener> listeners;
	private class StateHolder
	{
		/**
		 * -1 is the value getEngineHealth returns when no answer arrived in time.
		 */
		public int state = -1;
	}
	
	public static LogicManager getInstance(Context context) {
		synchronized (lock) {
			// Only the context of the first call is kept; later calls ignore theirs.
			if (instance == null) {
				instance = new LogicManager(context);
			}
		}
		return instance;
	}
	
	private LogicManager(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
		transactionMap = new TransactionMap();
		stateStore = new ClientPolicyManager();
		// Copy-on-write lets the notify loops iterate while listeners are added from other
		// threads.
		listeners = new CopyOnWriteArrayList<PermissionListener>();
	}

	/**
	 * get package name from uid
	 * 
	 * @param uid
	 * @param pid
	 * @return if the package is found return the name of the package, otherwise null;
	 */
	public String getPackageName(int uid, Integer pid) {
		String packageName = null;
		// Negative uids never resolve, and null is returned.
		if (uid >= 0) {
			
			String[] packages = packageManager.getPackagesForUid(uid);
			// A null or empty array leaves packageName null.
			if ((packages != null) && (packages.length == 1)) {
				packageName = packages[0];
				Logger.debug(logTag, "packages.length==1" + " uid: " + uid + " package name: "+packageName);
			} else if ((packages != null) && (packages.length > 1)) {
	
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Without a pid or the activity service there is no way to pick among the packages
				// sharing this uid, so the first one is taken.
				if ((pid == null) || (am == null)) {
					Logger.debug(logTag, "return package name: "+packageName+" uid: " + uid);
					return packages[0];
				}
				List<RunningAppProcessInfo> info = am.getRunningAppProcesses();
				if (info == null) {
					return packages[0];
				}
				// If no running process has this pid, packageName stays null and null is returned.
				for (RunningAppProcessInfo process : info) {
					try {
						if (process.pid == pid) {
							packageName = process.processName;
							Logger.debug(logTag, "packages.length>1" + " uid: " + uid + " pid: "+pid+" process name: "+packageName);
							
							if (packageName != null) {
								try {
									// A process name need not be a package name, so it is checked
									// against the package manager. When it is unknown, the first
									// package of the uid replaces it.
									packageManager.getApplicationInfo(packageName, 0);
								} catch (NameNotFoundException ne) {
									Logger.warn(
											logTag,
											"can not find package information from process name="
													+ packageName);
									ne.printStackTrace();
									packageName = packages[0];
								}
							}
							break;
						}
					} catch (Exception e) {
						packageName = packages[0];
					}
				}
			}
			Logger.debug(logTag, "return package name: "+packageName + " uid: "+uid + " pid: "+pid);
		}
		return packageName;
	}

	/**
	 * get uid from the package name
	 * 
	 * @param packageName
	 *            =null return -1;
	 * @return uid, if there is no application named packageName return -1;
	 */
	public int getUidForPackage(final String packageName) {
		int uid = -1;
		if (packageName != null) {
			ApplicationInfo packageInfo = null;
			try {
				packageInfo = packageManager.getApplicationInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo != null) {
				uid = packageInfo.uid;
			}
		}
		return uid;
	}

	public Drawable getAppIcon(final int uid) {
		Drawable icon = null;
		if (uid >= 0) {
			final String packageName = getPackageName(uid, null);
			if (packageName != null) {
				try {
					icon = packageManager.getApplicationIcon(packageName);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return icon;
	}
	
	public String getAppLabel(String pkgName){
		CharSequence label = pkgName;
		if(pkgName != null){
			try {
				ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
				CharSequence text = packageManager.getText(info.packageName, info.labelRes, info);
				// keep the package name when the app has no label
				if (text != null) {
					label = text;
				}
			} catch (NameNotFoundException e) {
				Logger.warn(logTag, "can not find package information of package name=" + pkgName);
				e.printStackTrace();
			}
		}
		// A null package name gives "", and an unresolved one gives the name itself.
		return label == null ? "":label.toString();
	}
	
	/**
	 * add a rule if the rule had not exist
	 * 
	 * @param app
	 */
	public void applyAction(final PermissionChangeEvent app) { 
		int type = app.getActionType();
		int uid = app.getUid();
		String packageName = app.getPackageName();
		int operate = app.getDecision();
		
		// The policy is keyed by the calling uid, while the rule and the notification use the uid
		// of the target package.
		if (stateStore.getPolicy(uid) == null) {
			Policy item = new Policy(uid, false);
			stateStore.updatePolicy(item);
		}
		
		int targetUid = getUidForPackage(packageName);
		// If the target package is not installed, nothing is stored and no listener is called.
		if (targetUid >= 0) {
			Rule rule = new Rule(0, uid, targetUid, "holder",
					0, operate, type);
			stateStore.updateRule(rule);
			
			// notify listeners who are interested in the change of permission status.
			this.notifyPermissionChanged(targetUid, packageName, type, operate);
		}
	}
	
	/**
	 * @param uid
	 * @param type 
	 * UNKNOWN = -10, CALL = 0, SMS = 1, CALLLOG = 2, SMSLOG = 3, MMS = 4, LOCATION = 5, IMSI = 6, IMEI = 7;
	 * 
	 * @param result
	 */
	public void setActionPermission(int uid, int type, int result) {
		
		// Types outside 0..7 are ignored: nothing is stored and no listener is told.
		if(type == 0 || 1 == type ||
		   4 == type || 2 == type ||
		   5 == type || 6 == type ||
		   3 == type || 7 == type){
			// Any result other than 1 or 2, for example 0, is stored as 3.
			if(result != 1 && result != 2){
				result = 3; // by default set promp for each permission type 
			}
			if(stateStore.getPolicy(uid) == null){
				Policy item = new Policy(uid, false);
				stateStore.updatePolicy(item);
			}
			
			Rule rule = new Rule(0, uid, uid, "holder", 0, result, type);
			
			stateStore.updateRule(rule);		
			
			// Listeners are called on the calling thread, which is a new background thread when
			// this is reached through setActionPermissionAsync.
			notifyPermissionChanged(uid, getPackageName(uid, null), type, result);
		}
		return;
	}
	
	public void setActionPermissionAsync(final int uid, final int type, final int result){
		Runnable r = new Runnable(){
			@Override
			public void run() {
				setActionPermission(uid, type, result);
			}
		};
		
		new Thread(r).start();
	}
	
	/**
	 * set security mode
	 * 
	 * @param secure
	 *            true indicates security mode
	 */
	public void setDefaultState(boolean secure) {
		// The policy is stored on a new thread, so it may not be in place yet when this method
		// returns.
		final Policy state = new Policy(-1000, secure);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				stateStore.updatePolicy(state);
			}
		};
		new Thread(r).start();
	}

	/**
	 * Lists the actions the package holds a permission for, with the default
	 * state of each action overridden by the stored rules.
	 * 
	 * @param packageName
	 * @return
	 */
	public List<PermissionChangeEvent> getActionsForPackage(final String packageName) {
		List<PermissionChangeEvent> actions = new ArrayList<PermissionChangeEvent>();

		// add action into list
		List<Integer> types = new ArrayList<Integer>();
		Map<Integer, Integer> operates = new HashMap<Integer, Integer>();

		// An unknown or null package gives an empty list, not null.
		int uid = getUidForPackage(packageName);
		if (uid < 0) {
			return actions;
		}

		List<Rule> rules = null;

		Policy state = stateStore.getPolicy(uid);
		if (state != null) {
			rules = state.getRulesCopy();
		}

		// collect the default states first, then override them with the stored rules
		boolean hasCallPermission = false;
		boolean hasSmsPermission = false;
		boolean hasCallLogPermission = false;
		boolean hasSmsLogPermission = false;
		boolean hasMmsPermission = false;
		boolean useLocPermission = false;
		boolean hasPhsPermission = false;
		boolean hasImePermission = false;

		// check call
		final PackageManager pkgManager = this.packageManager;
		if (pkgManager.checkPermission(Manifest.permission.CALL_PHONE,
				packageName) == PackageManager.PERMISSION_GRANTED) {
			hasCallPermission = true;
		}

		// check sending SMS
		if (pkgManager.checkPermission(Manifest.permission.SEND_SMS,
				packageName) == PackageManager.PERMISSION_GRANTED) {
			hasSmsPermission = true;
		}

		// check reading or writing contacts
		if (pkgManager.checkPermission(Manifest.permission.WRITE_CONTACTS,
				packageName) == PackageManager.PERMISSION_GRANTED
				|| pkgManager.checkPermission(Manifest.permission.READ_CONTACTS,
						packageName) == PackageManager.PERMISSION_GRANTED) {
			// One contacts grant yields both type 2 and type 4, as hasPermissionForAction also
			// treats them.
			hasCallLogPermission = true;
			hasMmsPermission = true;
		}

		// check reading or writing SMS
		if (pkgManager.checkPermission("android.permission.WRITE_SMS",
				packageName) == PackageManager.PERMISSION_GRANTED
				|| pkgManager.checkPermission(Manifest.permission.READ_SMS,
						packageName) == PackageManager.PERMISSION_GRANTED) {
			hasSmsLogPermission = true;
		}

		// check using location
		if (pkgManager
						.checkPermission(
								Manifest.permission.ACCESS_COARSE_LOCATION,
								packageName) == PackageManager.PERMISSION_GRANTED
				|| pkgManager
						.checkPermission(
								Manifest.permission.ACCESS_FINE_LOCATION,
								packageName) == PackageManager.PERMISSION_GRANTED) {
			useLocPermission = true;
		}

		// check reading phone state
		if (pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE,
				packageName) == PackageManager.PERMISSION_GRANTED) {
			// READ_PHONE_STATE yields both type 6 and type 7.
			hasPhsPermission = true;
			hasImePermission = true;
		}


		// The order 0, 1, 2, 4, 3, 5, 6, 7 used here is the order of the returned actions.
		if (hasCallPermission) {
			operates.put(0,
					getPermissionState(0, packageName));
			types.add(0);
		}

		if (hasSmsPermission) {
			operates.put(1,
					getPermissionState(1, packageName));
			types.add(1);
		}

		if (hasCallLogPermission) {
			operates.put(2,
					getPermissionState(2, packageName));
			types.add(2);
		}

		if (hasMmsPermission) {
			operates.put(4,
					getPermissionState(4, packageName));
			types.add(4);
		}

		if (hasSmsLogPermission) {
			operates.put(3,
					getPermissionState(3, packageName));
			types.add(3);
		}

		if (useLocPermission) {
			operates.put(5,
					getPermissionState(5, packageName));
			types.add(5);
		}

		if (hasPhsPermission) {
			operates.put(6,
					getPermissionState(6, packageName));
			types.add(6);
		}
		
		if (hasImePermission) {
			operates.put(7, getPermissionState(
					7, packageName));
			types.add(7);
		}

		// Rules overwrite the defaults in list order, so a later rule for the same type wins.
		// Rules for types the package holds no permission for are ignored.
		if (rules != null && rules.size() >= 0) {
			for (Rule rule : rules) {
				if (operates.containsKey(rule.getActionType()))
					operates.put(rule.getActionType(), rule.getMatchedResult());
			}
		}

		for (int i = 0; i < types.size(); i++) {
			PermissionChangeEvent action = new PermissionChangeEvent(types.get(i), uid,
					packageName, operates.get(types.get(i)));
			actions.add(action);
		}
		return actions;
	}

	/**
	 * count the number of apps for each action;
	 * 
	 * skips android system apps and this app;
	 * 
	 * @return map[key=actionType, value=appNum]
	 */
	public HashMap<Integer, Integer> countAppsPerAction() {

		HashMap<Integer, Integer> appCount = null;

		// A null list from the package manager makes this method return null, not an empty map.
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);

		if (apps != null) {
			appCount = new HashMap<Integer, Integer>();

			int callCount = 0;
			int smsCount = 0;
			int callLogCount = 0;
			int smsLogCount = 0;
			int mmsCount = 0;
			int locCount = 0;
			int imsiCount = 0;
			int imeiCount = 0;

			for (int i = 0; i < apps.size(); i++) {
				ApplicationInfo app = apps.get(i);

				// Non-system apps are counted. System apps are counted too, unless their package
				// is "android" or starts with "com.android.". This app is never counted. One app
				// adds to every type it holds a permission for.
				if (app != null
						&& app.packageName != null
						&& ((app.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
								|| (!app.packageName.startsWith("com.android.") && !app.packageName
								.equals("android")))
						&& !app.packageName.equals("com.baidu.security")) {
					if (hasPermissionForAction(app.packageName, 0))
						callCount++;

					if (hasPermissionForAction(app.packageName, 1))
						smsCount++;

					if (hasPermissionForAction(app.packageName, 2))
						callLogCount++;

					if (hasPermissionForAction(app.packageName, 3))
						smsLogCount++;

					if (hasPermissionForAction(app.packageName, 4))
						mmsCount++;

					if (hasPermissionForAction(app.packageName, 5))
						locCount++;

					if (hasPermissionForAction(app.packageName, 6))
						imsiCount++;

					if (hasPermissionForAction(app.packageName, 7))
						imeiCount++;
				}
			}
			appCount.put(0, callCount);
			appCount.put(1, smsCount);
			appCount.put(2, callLogCount);
			appCount.put(3, smsLogCount);
			appCount.put(4, mmsCount);
			appCount.put(5, locCount);
			appCount.put(6, imsiCount);
			appCount.put(7, imeiCount);
		}
		return appCount;
	}

	public boolean hasPermissionForAction(String packageName, final Integer actionType){
		if(packageName == null){
			return false;
		}
		
		boolean isAllowed = false; // true once a matching permission is granted
		
		final PackageManager pkgManager = this.packageManager;
		
		// A null type becomes -10 and enters at the first case. Each case breaks only when its
		// check passed or a type was given, so a null type falls through every check: null means
		// "holds any of the watched permissions". An explicit -10 checks CALL_PHONE only.
		switch(actionType == null ? -10 : actionType.intValue()){
		case -10:
		case 0:{ // check call permission
			if(pkgManager.checkPermission(Manifest.permission.CALL_PHONE, packageName) == 
					PackageManager.PERMISSION_GRANTED){
				isAllowed = true;
			}
			if(isAllowed || actionType != null){ // a null type falls through to the next check
				break;
			}
		}
		case 1:{ // check send sms permission
			if(pkgManager.checkPermission(Manifest.permission.SEND_SMS, packageName) == 
					PackageManager.PERMISSION_GRANTED){
				isAllowed = true;
			}
			if(isAllowed || actionType != null){
				break;
			}
		}
		// Types 2 and 4 are both decided by the contacts permissions, as in getActionsForPackage.
		case 2:
		case 4:{ // check contacts access
			if(pkgManager.checkPermission(Manifest.permission.WRITE_CONTACTS, packageName) == 
					PackageManager.PERMISSION_GRANTED || 
					pkgManager.checkPermission(Manifest.permission.READ_CONTACTS, packageName) == 
					PackageManager.PERMISSION_GRANTED){
				isAllowed = true;
			}
			if(isAllowed || actionType != null){
				break;
			}
		}
		case 3:{ // check sms access
			if(pkgManager.checkPermission("android.permission.WRITE_SMS", packageName) == 
					PackageManager.PERMISSION_GRANTED || 
					pkgManager.checkPermission(Manifest.permission.READ_SMS, packageName) == 
					PackageManager.PERMISSION_GRANTED){
				isAllowed = true;
			}
			if(isAllowed || actionType != null){
				break;
			}
		}
		case 5:{ // check location access
			if(pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName) == 
					PackageManager.PERMISSION_GRANTED || 
					pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName) == 
					PackageManager.PERMISSION_GRANTED){
				isAllowed = true;
			}
			if(isAllowed || actionType != null){
				break;
			}
		}
		case 7:
		// Types 6 and 7 both depend on READ_PHONE_STATE. This last group always breaks, so the
		// fall-through ends here.
		case 6:{ // check phone state
			if(pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == 
					PackageManager.PERMISSION_GRANTED){
				isAllowed = true;
			}
			break;
		}
		default:{
			break;
		}
		}
		
		return isAllowed;
	}

	/**
	 * resolve permission state for uid and action type
	 * 
	 * @param state
	 * @param actionType
	 * @return
	 */
	private int resolveState(Policy state, int actionType) {
		int uid = -1;
		if (state != null) {
			uid = state.getUid();
			// A trusted policy answers 1 for every type without looking at its rules.
			if (!state.isTrusted()) {
				List<Rule> rules = state.getRulesCopy();
				if (rules != null && rules.size() >= 0) {
					for (Rule rule : rules) {
						// The first rule for the type wins. With no such rule, resolution falls
						// back to the package defaults below.
						if (actionType == rule.getActionType()) {
							return rule.getMatchedResult();
						}
					}
				}
			} else {
				return 1;
			}
		}
		// With a null policy, uid stays -1 and getPackageName returns null, so the result is the
		// type's plain default; for example type 0 gives 3.
		String packageName = getPackageName(uid, null);
		return getPermissionState(actionType, packageName);
	}

	/**
	 * 
	 * @param uid
	 * @param actionType
	 * @return
	 */
	public int resolvePermission(final int uid, final int actionType) {
		int result;
		if (uid >= 0) {
			Policy state = stateStore.getPolicy(uid);
			result = resolveState(state, actionType);
		}
		else
		{
			result = defaultPermissionState(actionType);
		}
		return result;
	}

	private static int defaultPermissionState(int actionType) {
		int result;
		// Types 0 and 1 default to prompt (3). Every other type, unknown ones included, defaults
		// to 1.
		switch (actionType) {
		case 0:
		case 1:
			result = 3;
			break;

		default:
			result = 1;
			break;
		}
		Logger.debug(logTag, "actionType= " + actionType + " default permission state: "
						+ result);
		return result;
	}

	/**
	 * get permission state for action
	 * 
	 * @param actionType
	 * @param packageName
	 * @return
	 */
	public int getPermissionState(int actionType, String packageName) {
		int actionMark;
		// Each type maps to the bit 1 << type (for example type 5 gives 32), so it can be tested
		// against a rule's actionMask. Unknown types get 0 and match no rule.
		switch (actionType) {
		case 0:
			actionMark = 1;
			break;
		case 1:
			actionMark = 2;
			break;
		case 2:
			actionMark = 4;
			break;
		case 3:
			actionMark = 8;
			break;
		case 4:
			actionMark = 16;
			break;
		case 6:
			actionMark = 64;
			break;
		case 7:
			actionMark = 128;
			break;
		case 5:
			actionMark = 32;
			break;
		default:
			actionMark = 0;
			break;
		}
		// The first match wins, in this order: a system or white-listed app (1), then default
		// allow (1), default denied (2) and default prompt (3). With no match, or with a null
		// package, the type's default applies.
		if (packageName != null) {
			// system app white list filter
			if (isInWhiteList(packageName)) {
				return 1;
			}

			// check default allow rule
			for (int i = 0; i < PrivacyPackageLists.ruleSetOne.length; i++) {
				if ((PrivacyPackageLists.ruleSetOne[i].value & actionMark) != 0) {
					if (packageName.equals(PrivacyPackageLists.ruleSetOne[i].text)) {
						Logger.debug(logTag, "package: " + packageName
								+ " actionType: " + actionType
								+ " allow default");
						return 1;
					}
				}
			}

			// check default denied rule
			for (int i = 0; i < PrivacyPackageLists.ruleSetTwo.length; i++) {
				if ((PrivacyPackageLists.ruleSetTwo[i].value & actionMark) != 0) {
					if (packageName.equals(PrivacyPackageLists.ruleSetTwo[i].text)) {
						Logger.debug(logTag, "package: " + packageName
								+ " actionType: " + actionType
								+ " denied default");
						return 2;
					}
				}
			}

			// check default promp rule
			for (int i = 0; i < PrivacyPackageLists.ruleSetThree.length; i++) {
				if ((PrivacyPackageLists.ruleSetThree[i].value & actionMark) != 0) {
					if (packageName.equals(PrivacyPackageLists.ruleSetThree[i].text)) {
						Logger.debug(logTag, "package: " + packageName
								+ " actionType: " + actionType
								+ " prompt default");
						return 3;
					}
				}
			}
		}
		return defaultPermissionState(actionType);
	}

	/**
	 * Merges the stored policies into the app list and stores a state for
	 * apps that have none yet.
	 * 
	 * @param apps
	 * @return whether the engine is usable
	 */
	public boolean mergeToDb(List<InstalledApp> apps, final Integer actionType) {
		boolean engineWorking = isEngineUsable();
		if (apps != null) {
			List<Policy> states = null;
			if (engineWorking) {
				states = this.stateStore.getPolicies();
			}
			Logger.debug(logTag, "merge to Db the engine's state: " + engineWorking);
			for (InstalledApp app : apps) {
				// engine is not running or not in working state, set for all default allowed

				if (!engineWorking) {
					app.setStatus(1);
					continue;
				}
				// A stored policy found below replaces the enabled flag set here. It also replaces
				// the status when a type is given.
				if (isInWhiteList(app.getAppInfo().packageName)) {
					app.setEnabled(true);
					app.setStatus(1);
				}

				boolean isExisted = false;
				if (states != null) {
					for (Policy tempState : states) {
						if (tempState != null) {
							if (app.getAppInfo().uid == tempState.getUid()) {
								isExisted = true;
								app.setEnabled(tempState.isTrusted());
								if (actionType != null) {
									app.setStatus(resolveState(tempState, actionType));
								}
								break;
							}
						}
					}
				}

				// sort order from the suggest lists
				if (actionType != null) {
					// System apps always get sort order 3, whatever the suggest lists hold.
					if (isInSuggestList(actionType, 1, app.getAppInfo().packageName)
							&& (app.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						app.setSortOrder(1);
					} else if (isInSuggestList(
							actionType,
							2,
							app.getAppInfo().packageName)
							&& (app.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						app.setSortOrder(2);
					} else {
						app.setSortOrder(3);
					}
				}

				// An app with no stored policy gets one stored on a new thread per app. That is a
				// trust state when no type is given, otherwise a rule with the app's current
				// status.
				if (!isExisted && engineWorking) {
					if (actionType == null) {
						setUidStateAsync(app.getAppInfo().uid, app.isEnabled());
					} else {
						setActionPermissionAsync(app.getAppInfo().uid,
								actionType, app.getStatus());
					}
				}
			}
		}
		return engineWorking;
	}
	
	/**
	 * set uid state, in other words, client app package state
	 * @param uid
	 * @param states
	 */
	public void setUidState(final int uid, boolean states){	
		Policy policy = new Policy(uid, states);
		this.stateStore.updatePolicy(policy);
		// notify listeners who are interested in the change of package status.
		notifyPackageStateChanged(uid, getPackageName(uid, null), states);
	}
	
	/**
	 * set uid state asynchronously
	 * @param uid
	 * @param states
	 */
	public void setUidStateAsync(final int uid, final boolean states){
		Runnable r = new Runnable(){
			@Override
			public void run() {
				setUidState(uid, states);
			}
			
		};
		
		new Thread(r).start();
	}

	public boolean isInWhiteList(String app) {
		boolean isInWhiteList = false;
		PackageManager packageManager = context.getPackageManager();
		if (app != null) {
			final String packageName = app;
			ApplicationInfo packageInfo = null;
			try {
				packageInfo = packageManager.getApplicationInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				Logger.debug(logTag, "can not find the package name: " + packageName);
			}
			if (packageInfo != null) {
				// Every app with the system flag counts as white-listed. The white list itself is
				// checked only for other apps.
				if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					isInWhiteList = true;
				} else {
					for (int i = 0; i < PrivacyPackageLists.baiduPackages.length; i++) {
						if (PrivacyPackageLists.baiduPackages[i].equals(packageName)) {
							isInWhiteList = true;
							Logger.debug(logTag, "App is in white list:" + packageName);
							break;
						}
					}
				}
			}
		}
		return isInWhiteList;
	}
	
	public boolean isInSuggestList(int security_level, int action_type, String app)  {
		boolean isInSuggestList = false;
		PackageManager packageManager = context.getPackageManager();
		if (app != null) {
			final String packageName = app;
			ApplicationInfo packageInfo = null;
			try {
				packageInfo = packageManager.getApplicationInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				Logger.debug(logTag, "can not find the package name: " + packageName);
			}
			String[] suggest_list = null;
			
			// Only 1 selects the protected lists; any other value uses the unprotected ones.
			switch(action_type) {
			case 1:
				// security_level indexes the list arrays, so it must lie within their bounds or
				// this throws.
				suggest_list = PrivacyPackageLists.permissionPackageGroups[security_level];
				break;
			case 2:
				suggest_list = PrivacyPackageLists.featurePackageGroups[security_level];
				break;
			default:
				suggest_list = PrivacyPackageLists.featurePackageGroups[security_level];
				break;
			}
			
			if (packageInfo != null) {
				for (int i = 0; i < suggest_list.length; i++) {
					// Entries match as prefixes of the package name, and an uninstalled package
					// never matches.
					if (packageName.startsWith(suggest_list[i])) {
						isInSuggestList = true;
						Logger.debug(logTag, "App is in suggest list:" + packageName);
						break;
					}
				}
			}
		}
		return isInSuggestList;		
	}
	
	
	/**
	 * Returns the stored trust state of the app. If none is stored yet,
	 * stores and returns whether the app is in the white list.
	 * 
	 * @param appInfo
	 * @return
	 */
	public boolean checkAppPermission(ApplicationInfo appInfo) {
		boolean enabled = false;
		if (appInfo != null) {

			// system level
			if (isInWhiteList(appInfo.packageName)) {
				enabled = true;
			}
			// A stored policy overrides the white-list result.
			Policy homeState = stateStore.getPolicy(appInfo.uid);
			
			// user level
			if (homeState != null) {
				enabled = homeState.isTrusted();
			} else {
				// With no stored policy, the white-list result is stored synchronously and
				// listeners are told of it.
				setUidState(appInfo.uid, enabled);
			}
		}
		return enabled;
	}

	/**
	 * check if an application is protected.
	 * 
	 * @param appInfo
	 * @param actualCheck
	 *            set false to also store a trusted state for a protected app
	 *            that has no stored state yet
	 * @return
	 */
	public boolean isProtectedApp(ApplicationInfo appInfo, boolean actualCheck) {
		boolean protectedApp = false;
		// Protected means a system app named "android" or under "com.android.", or this app
		// whatever its flags.
		if (appInfo != null
				&& ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && 
						(appInfo.packageName.startsWith("com.android.") || appInfo.packageName.equals("android"))
				|| appInfo.packageName.equals("com.baidu.security"))) {
			// With actualCheck false, a protected app that has no policy yet gets a trusted one
			// stored in the background.
			if (!actualCheck && stateStore.getPolicy(appInfo.uid) == null) {
				setUidStateAsync(appInfo.uid, true);
			}
			protectedApp = true;
		}
		return protectedApp;
	}

	/**
	 * The first step to check whether the client's request can be approved or
	 * denied. Using the default checking policy
	 * 
	 * This version checks per package
	 * 
	 * @param uid
	 * @return true if the app is allowed false if it is denied
	 */
	public boolean isAppAllowed(int uid) {
		return isUidAllowed(uid, null);
	}
	
	/**
	 * The first step to check whether the client's request can be approved or
	 * denied. Using the default checking policy
	 * @param uid
	 * @param pid
	 * @return
	 */
	public boolean isUidAllowed(int uid, Integer pid){
		boolean enabled = false;
		if (uid >= 0) {
			final String aimAppPackageName = getPackageName(uid, pid);
			ApplicationInfo appInfo = null;
			try {
				appInfo = packageManager.getApplicationInfo(aimAppPackageName,
						0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// If the package cannot be resolved, appInfo stays null and the app counts as not
			// allowed; nothing is stored.
			enabled = checkAppPermission(appInfo);
		}
		return enabled;
	}
	
	/**
	 * check if this app is installed in sdcard
	 * 
	 * @return
	 */
	public boolean isInSdcard() {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo("com.baidu.security", 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null
				&& (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	/**
	 * The engine does not work while this app is installed in sdcard, so
	 * that is checked before the engine's status.
	 * 
	 * @return
	 */
	public boolean isEngineUsable() {
		boolean engineWorking = false;
		// The install location is checked first, which skips the engine check's wait of up to 300
		// ms when the app is in sdcard.
		if (isInSdcard()) {
			// engine is not useable, need re-installation
			Logger.debug(logTag, "this app is installed in sdcard, the engine didn't work well");
			engineWorking = false;
		} else {
			engineWorking = isEngineWorking2();
		}
		return engineWorking;
	}

	/**
	 * Reads the policy version in the background, waiting at most 300 ms
	 * 
	 * @return the policy version, -1 if no answer came in time
	 */
	public int getEngineHealth() {
		final StateHolder holder = new StateHolder();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				int tState = stateStore.getMode();
				synchronized (holder) {
					holder.state = tState;
					Logger.debug(logTag, "notify: engine's health state is: " + holder.state);
					holder.notify();
				}
			}
		};
		// The worker starts while this lock is held, so it cannot set the state and call notify
		// until wait() releases the lock. A notify sent before the wait would be lost, and the
		// caller would then always wait the full 300 ms.
		synchronized(holder){
			try {  
				new Thread(r).start();
				Logger.debug(logTag, "waiting the result of engine state...");
				// This returns after 300 ms at most. If the worker has not answered by then, state
				// keeps its initial -1, and the worker thread still runs to its end in the
				// background.
				holder.wait(300);	// waiting 300ms
				Logger.debug(logTag, "the engine's  state is: " + holder.state);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return holder.state;
		}
	}
	
	/**
	 * The engine works when the policy version is 0
	 * 
	 * @return
	 */
	public boolean isEngineWorking2() {
		Logger.debug(logTag, "enter isEngineWorking() method");
		// Only version 0 counts as working, so the -1 from a timeout does not.
		return getEngineHealth() == 0;
	}

	public boolean checkRootState() {
		boolean isRooted = true;
		SharedPreferences sharedPrefs = this.context.getSharedPreferences("security_guarder", Context.MODE_PRIVATE);
		final String rootState = "root_state";
		boolean hasRooted = sharedPrefs.getBoolean(rootState, false);
		// The first call that finds the engine usable stores the flag and returns true. After
		// that, the stored flag is returned. With no stored flag and an unusable engine, the
		// result is false.
		if (!hasRooted && isEngineUsable()) {
			sharedPrefs.edit().putBoolean(rootState, true).commit();
		}
		else
		{
			isRooted = hasRooted;
		}
		return isRooted;
	}
	
	/**
	 * Get the state of the engine
	 * 
	 * @return
	 */
	public int getEngineState() {
		// 0 means usable. Otherwise the result is -2 for rooted and in sdcard, 1 for rooted but
		// with startup not yet recorded, and -1 for everything else.
		int state = 0;
		if (isEngineUsable()) {
			Logger.debug(logTag, "getEngineState::engine is healthy");
		} else {
			boolean inSdcard = isInSdcard();
			SharedPreferences sharedPrefs = this.context.getSharedPreferences("security_guarder", Context.MODE_PRIVATE);
			final String rootState = "root_state";
			final String startupState = "engine_startup_completed";
			boolean hasRooted = sharedPrefs.getBoolean(rootState, false);
			boolean hasStarted = sharedPrefs.getBoolean(startupState, false);
			
			if(hasRooted && inSdcard){// installed in sdcard, need to re-install
				Logger.debug(logTag, "getEngineState:: engine has start completely, has root, in sdcard");
				state = -2;
			} else if(hasRooted && !hasStarted) {	// starting
				Logger.debug(logTag, "getEngineState:: engine is starting...");
				state = 1;
			} else{	// no root
				Logger.debug(logTag, "getEngineState:: engine has start completely, has no root, or no reason");
				state = -1;
			}
		}
		return state;
	}
	
	
	public void initEngineAsync() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				initEngine();
			}
		};
		
		new Thread(r).start();
	}
	
	/**
	 * Initial the engine by setting policies
	 */
	public void initEngine() {
		// set uid state
		setUidState(-2000, true);
		setUidState(-2001, true);
		setUidState(-2002, true);
		
		// getUidForPackage returns -1 for a package that is not installed, and the rules below are
		// still added with that uid as target.
		int mmsUid = this.getUidForPackage("com.android.mms");
		int contactsUid = this.getUidForPackage("com.android.contacts");
		
		Rule rule = new Rule(0, -2000, 1001, "android.app.IActivityManager", 
				34, 
				1, 8);
		Rule rule1 = new Rule(0, -2000, mmsUid, "android.app.IActivityManager", 
				34, 
				1, 8);
		Rule rule2 = new Rule(0, -2000, contactsUid, "android.app.IActivityManager", 
				34, 
				1, 8);
		
		stateStore.updateRule(rule);
		stateStore.updateRule(rule1);
		stateStore.updateRule(rule2);
	}

	public static interface PermissionListener {
		public void onPermissionChanged(int uid, String packageName,
				int actionType, int state);

		public void onPackageStateChanged(int uid, String packageName,
				boolean enabled);
	}
	
	public void addListener(PermissionListener listener) {
		// Duplicates are skipped, so a listener is called once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	private void notifyPermissionChanged(int uid, String packageName,
			int actionType, int state) {
	
		for(PermissionListener listener : listeners) {
			listener.onPermissionChanged(uid, packageName, actionType, state);
		}
	}

	private void notifyPackageStateChanged(int uid, String packageName, boolean state) {

		for(PermissionListener listener : listeners) {
			listener.onPackageStateChanged(uid, packageName, state);
		}
	}
}
