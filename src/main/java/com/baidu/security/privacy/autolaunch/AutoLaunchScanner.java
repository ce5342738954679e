/*
 * Finds installed user apps whose broadcast receivers listen for configured trigger or wake
 * actions, and turns those receivers on or off. getAutoLaunchApps fetches the stored settings,
 * filters the installed apps and hands each one to scanApp. scanApp parses the APK, builds one
 * ComponentState per matching receiver and reconciles the result with the app's stored setting.
 * applyAppState pushes a state through AutoLaunchManager and, when asked, saves it through
 * ClientPolicyManager; the action and ignore sets are filled once in the constructor and only read
 * afterwards.
 */
package com.baidu.security.privacy.autolaunch;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.util.DisplayMetrics;

import com.baidu.security.privacy.policy.AutoLaunchSetting;
import com.baidu.security.privacy.policy.ClientPolicyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AutoLaunchScanner {
	private static AutoLaunchScanner instance = null;

	private final Context context;
	private PackageManager packageManager;
	private ClientPolicyManager policyManager = null;
	private HashSet ignoredPackages = null;
	/**
	 * Matching the first entry of AutoLaunchConfig.TRIGGER_ACTIONS sets bit 1 on a receiver; any
	 * other trigger or wake action sets bit 2.
	 */
	private HashSet triggerActions = null;
	private HashSet wakeActions = null;

	private AutoLaunchScanner(Context paramContext) {
		// Holding the application context rather than the one passed in keeps a shorter-lived
		// caller, such as an activity, from being retained by the static instance.
		this.context = paramContext.getApplicationContext();
		this.packageManager = this.context.getPackageManager();
		this.policyManager = new ClientPolicyManager();
		this.ignoredPackages = new HashSet();
		// A null or empty config array leaves the set empty; if both action sets end up empty,
		// scanApp never matches and getAutoLaunchApps returns null.
		if ((AutoLaunchConfig.IGNORED_PACKAGES != null) && (AutoLaunchConfig.IGNORED_PACKAGES.length > 0)) {
			String[] arrayOfString = AutoLaunchConfig.IGNORED_PACKAGES;
			int i = arrayOfString.length;

			for (int j = 0; j < i; j++) {
				String str2 = arrayOfString[j];
				this.ignoredPackages.add(str2);
			}
		}

		this.triggerActions = new HashSet();
		if ((AutoLaunchConfig.TRIGGER_ACTIONS != null) && (AutoLaunchConfig.TRIGGER_ACTIONS.length > 0)) {
			String[] arrayOfString = AutoLaunchConfig.TRIGGER_ACTIONS;
			int i = arrayOfString.length;

			for (int j = 0; j < i; j++) {
				String str2 = arrayOfString[j];
				this.triggerActions.add(str2);
			}
		}

		this.wakeActions = new HashSet();
		if ((AutoLaunchConfig.WAKE_ACTIONS != null) && (AutoLaunchConfig.WAKE_ACTIONS.length > 0)) {
			String[] arrayOfString = AutoLaunchConfig.WAKE_ACTIONS;
			int i = arrayOfString.length;

			for (int j = 0; j < i; j++) {
				String str2 = arrayOfString[j];
				this.wakeActions.add(str2);
			}
		}
	}

	/**
	 * Reads a receiver's ComponentName through the hidden PackageParser API, first by calling
	 * getComponentName reflectively and then, if that fails or gives null, by reading the private
	 * component field. Every exception is swallowed, so the result is null when both routes fail,
	 * and scanApp then uses that null as its map key.
	 */
	private static ComponentName resolveComponentName(PackageParser.Activity paramActivity) {
		ComponentName localComponentName = null;
		try {
			Method localMethod = PackageParser.Component.class.getMethod(
					"getComponentName", new Class[0]);
			localComponentName = (ComponentName) localMethod.invoke(
					paramActivity, new Object[0]);
		} catch (RuntimeException localRuntimeException) {
		} catch (Exception localException1) {
		}
		if (localComponentName == null)
			try {
				Field localField = PackageParser.Component.class
						.getDeclaredField("component");
				localField.setAccessible(true);
				localComponentName = (ComponentName) localField.get(paramActivity);
			} catch (RuntimeException localRuntimeException) {
			} catch (Exception localException2) {
			}
		return localComponentName;
	}

	/**
	 * Returns null when either argument is null, the APK cannot be parsed or no receiver declares
	 * a trigger or wake action. Otherwise the result has a nonzero actionMask and one components
	 * entry per matching receiver. paramList is the stored settings list used to reconcile the
	 * enabled state.
	 */
	private AutoLaunchAppInfo scanApp(ApplicationInfo paramApplicationInfo,
			List paramList) {
		AutoLaunchAppInfo localAutoLaunchAppInfo = null;
		if (paramApplicationInfo != null && paramList != null) {
			String str = paramApplicationInfo.sourceDir;
			PackageParser localPackageParser = new PackageParser();
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localDisplayMetrics.setToDefaults();
			PackageParser.Package localPackage = null;
			try {
				// A parse failure is swallowed and leaves localPackage null, so the app counts as
				// not auto-launching.
				localPackage = localPackageParser.parsePackage(new File(str), 0);
			} catch (PackageParser.PackageParserException e) {
			}
			if ((localPackage != null) && (localPackage.receivers != null)
					&& (localPackage.receivers.size() > 0)) {
				boolean bool = false;
				Iterator localIterator1 = localPackage.receivers.iterator();
				while (localIterator1.hasNext()) {
					PackageParser.Activity localActivity = (PackageParser.Activity) localIterator1
							.next();
					if (localActivity.intents == null)
						continue;
					Iterator localIterator2 = localActivity.intents.iterator();
					while (localIterator2.hasNext()) {
						PackageParser.ActivityIntentInfo localIntentInfo = (PackageParser.ActivityIntentInfo) localIterator2
								.next();
						Iterator localIterator3 = localIntentInfo.actionsIterator();
						while (localIterator3.hasNext()) {
							String str2 = (String) localIterator3.next();

							if ((!this.triggerActions.contains(str2))
									&& (!this.wakeActions.contains(str2)))
								continue;

							// Created lazily on the first matching action, so an app with no match
							// keeps a null result.
							if (localAutoLaunchAppInfo == null) {
								localAutoLaunchAppInfo = new AutoLaunchAppInfo();
								localAutoLaunchAppInfo.actionMask = 0;
								localAutoLaunchAppInfo.packageName = localPackage.packageName;
							}
							ComponentName localComponentName = resolveComponentName(localActivity);
							ComponentState localComponentState = null;
							if (localAutoLaunchAppInfo.components == null) {
								localAutoLaunchAppInfo.components = new HashMap();
							} else {
								// A receiver matched through several actions or filters reuses its
								// entry, so each receiver appears once in the map.
								localComponentState = (ComponentState) localAutoLaunchAppInfo.components.get(localComponentName);
							}
							// A new entry starts disabled, as ComponentState's constructor sets
							// it. It becomes enabled unless the package manager reports the
							// component as explicitly disabled, so a default setting counts as
							// enabled.
							if (localComponentState == null) {
								localComponentState = new ComponentState();
								localComponentState.component = localComponentName;
								// 2 is PackageManager.COMPONENT_ENABLED_STATE_DISABLED
								if (this.packageManager.getComponentEnabledSetting(localComponentName) != 2)
									localComponentState.enabled = true;
								localAutoLaunchAppInfo.components.put(localComponentName, localComponentState);
							}

							// the first trigger action sets bit 1, every other matched action bit 2
							if (str2.equals(AutoLaunchConfig.TRIGGER_ACTIONS[0])) {
								localComponentState.actionFlags |= 1;
							} else {
								localComponentState.actionFlags |= 2;
							}
							LinkedList localObject3 = localComponentState.actions;
							if (localObject3 == null) {
								localComponentState.actions = new LinkedList();
								localObject3 = localComponentState.actions;
							}

							// Each action name is kept once. Example: a receiver matching the
							// first trigger action and one wake action ends with actionFlags 1 | 2
							// = 3 and two names.
							if (!localObject3.contains(str2))
								localObject3.add(str2);
							bool = true;
						}
					}
				}
				// Folds the receivers into the app: actionMask is the OR of their flags, and
				// enabled stays true only while every receiver is enabled. Example: flags 1 and 2
				// with states true and false give actionMask 3 and enabled false.
				if (bool && (localAutoLaunchAppInfo.components.size() > 0)) {
					localAutoLaunchAppInfo.enabled = true;
					Iterator localIterator4 = localAutoLaunchAppInfo.components.values()
							.iterator();
					while (localIterator4.hasNext()) {
						ComponentState localComponentState = (ComponentState) localIterator4.next();
						localAutoLaunchAppInfo.actionMask |= localComponentState.actionFlags;
						boolean bool2 = localAutoLaunchAppInfo.enabled;
						localAutoLaunchAppInfo.enabled = localComponentState.enabled & bool2;
					}
				}
			}
			// The first stored setting with the same uid and package wins. If its value differs
			// from the observed state, that value is applied to the receivers without being saved
			// again.
			if ((localAutoLaunchAppInfo != null)
					&& (localAutoLaunchAppInfo.actionMask != 0)) {
				localAutoLaunchAppInfo.appInfo = paramApplicationInfo;
				boolean bool = false;
				Iterator localIterator5 = paramList.iterator();
				while (localIterator5.hasNext()) {
					AutoLaunchSetting localAutoLaunchSetting = (AutoLaunchSetting) localIterator5
							.next();
					if ((localAutoLaunchSetting.getUid() != localAutoLaunchAppInfo.appInfo.uid)
							|| (!localAutoLaunchSetting.getPackageName().equals(
									localAutoLaunchAppInfo.packageName)))
						continue;
					boolean bool1 = localAutoLaunchSetting.isEnabled();
					if (bool1 != localAutoLaunchAppInfo.enabled) {
						localAutoLaunchAppInfo.enabled = bool1;
						applyAppState(localAutoLaunchAppInfo, bool1, false);
					}
					bool = true;
					break;
				}
				// A disabled app with no stored setting gets the disabled state applied to its
				// receivers and saved, so later scans find a matching setting.
				if ((!localAutoLaunchAppInfo.enabled) && (bool == false))
					applyAppState(localAutoLaunchAppInfo, false, true);
			}
		}
		return localAutoLaunchAppInfo;
	}

	/**
	 * The context is used only on the first call; later calls return the existing scanner whatever
	 * is passed.
	 */
	public static AutoLaunchScanner getInstance(Context paramContext) {
		if (instance == null)
			instance = new AutoLaunchScanner(paramContext);
		return instance;
	}

	/**
	 * Returns without action when the app has no components. Otherwise it sets the package flag,
	 * then visits only the receivers whose state differs from paramBoolean1: enabling sends state
	 * 1, disabling sends state 2 only to receivers with bit 1, and every visited entry records the
	 * new state. With paramBoolean2 the choice is also saved: enabling calls setAutoLaunchApp, and
	 * disabling saves an AutoLaunchSetting with enabled false.
	 */
	private void applyAppState(AutoLaunchAppInfo paramAutoLaunchAppInfo,
			boolean paramBoolean1, boolean paramBoolean2) {
		if ((paramAutoLaunchAppInfo.components != null)
				&& (paramAutoLaunchAppInfo.components.size() > 0)) {
			AutoLaunchManager localAutoLaunchManager = AutoLaunchManager
					.getInstance();
			localAutoLaunchManager
					.setPackageState(paramAutoLaunchAppInfo.packageName, paramBoolean1);
			Iterator localIterator = paramAutoLaunchAppInfo.components.keySet()
					.iterator();
			while (localIterator.hasNext()) {
				ComponentName localComponentName = (ComponentName) localIterator
						.next();
				ComponentState localComponentState = (ComponentState) paramAutoLaunchAppInfo.components
						.get(localComponentName);
				if (localComponentState.enabled != paramBoolean1) {
					if (paramBoolean1 == true) {
						localAutoLaunchManager.setComponentState(localComponentName, 1);
					} else {
						// Receivers matched only through bit 2 get no disable request, though
						// their local state still changes.
						if ((localComponentState.actionFlags & 0x1) > 0) {
							localAutoLaunchManager.setComponentState(localComponentName, 2);
						}
					}
					localComponentState.enabled = paramBoolean1;
				}
			}
			paramAutoLaunchAppInfo.enabled = paramBoolean1;
			if (paramBoolean2 == true)
				if (paramBoolean1 == true)
					this.policyManager.setAutoLaunchApp(
							paramAutoLaunchAppInfo.packageName,
							paramAutoLaunchAppInfo.appInfo.uid);
				else {
					AutoLaunchSetting localAutoLaunchSetting = new AutoLaunchSetting(
							paramAutoLaunchAppInfo.packageName,
							paramAutoLaunchAppInfo.appInfo.uid, paramBoolean1);
					this.policyManager.saveAutoLaunchSetting(localAutoLaunchSetting);
				}
		}
	}

	/**
	 * Applies a user's choice and, when the app has components, saves it through
	 * ClientPolicyManager.
	 */
	public final void setAppEnabled(AutoLaunchAppInfo paramAutoLaunchAppInfo,
			boolean paramBoolean) {
		applyAppState(paramAutoLaunchAppInfo, paramBoolean, true);
	}

	/**
	 * Stored settings are fetched once and shared by every scanApp call. Returns null rather than
	 * an empty array when no app qualifies.
	 */
	public final AutoLaunchAppInfo[] getAutoLaunchApps(int paramInt) {
		AutoLaunchAppInfo[] arrayOfAutoLaunchAppInfo = null;
		List localList = this.policyManager.getAutoLaunchSettings();
		String str1 = this.context.getPackageName();
		LinkedList localLinkedList = new LinkedList();
		Iterator localIterator = this.packageManager.getInstalledApplications(0)
				.iterator();
		while (localIterator.hasNext()) {
			ApplicationInfo localApplicationInfo = (ApplicationInfo) localIterator
					.next();
			// Skips system apps (0x1 is ApplicationInfo.FLAG_SYSTEM), this app itself, persistent
			// apps (0x8 is FLAG_PERSISTENT) and configured ignored packages.
			if (((localApplicationInfo.flags & 0x1) != 0)
					|| (localApplicationInfo.packageName.equals(str1))
					|| ((localApplicationInfo.flags & 0x8) != 0)
					|| (this.ignoredPackages
							.contains(localApplicationInfo.packageName)))
				continue;
			AutoLaunchAppInfo localAutoLaunchAppInfo2 = scanApp(localApplicationInfo,
					localList);
			if ((localAutoLaunchAppInfo2 == null) || (localAutoLaunchAppInfo2.actionMask == 0))
				continue;

			localAutoLaunchAppInfo2.appInfo = localApplicationInfo;

			localLinkedList.add(localAutoLaunchAppInfo2);
		}
		int i = localLinkedList.size();
		if (i <= 0)
			return arrayOfAutoLaunchAppInfo;

		arrayOfAutoLaunchAppInfo = new AutoLaunchAppInfo[i];

		int j = 0;
		Iterator localIterator2 = localLinkedList.iterator();
		while (localIterator2.hasNext()) {
			AutoLaunchAppInfo localAutoLaunchAppInfo1 = (AutoLaunchAppInfo) localIterator2
					.next();

			arrayOfAutoLaunchAppInfo[j] = localAutoLaunchAppInfo1;

			j++;
		}
		return arrayOfAutoLaunchAppInfo;

	}

}
