/*
 * Decides, stores and reports per-application privacy decisions for action types 0 to 7. A
 * decision of 1 allows, 2 denies and 3 prompts, matching the log messages in getDefaultDecision. A
 * decision is resolved in layers: a trusted policy allows everything; otherwise the first stored
 * rule for the action type wins; otherwise the package lists and the per-type fallback apply.
 * Writes go through ClientPolicyManager, either directly or on short-lived background threads, and
 * each trust or rule change made here is pushed to the registered PermissionCallback listeners.
 * Engine health comes from a blocking query capped at 300 ms, and that result also feeds the root
 * and startup flags kept in the security_guarder shared preferences.
 */
package com.baidu.security.privacy.controler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.security.privacy.TransactionMap;
import com.baidu.security.privacy.policy.ClientPolicyManager;
import com.baidu.security.privacy.policy.Policy;
import com.baidu.security.privacy.policy.Rule;
import com.baidu.security.privacy.permission.PrivacyPackageLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PrivacyController {
    /**
     * Lazily created singleton, guarded by lock in getInstance; it keeps the Context from the
     * first call for its whole lifetime.
     */
    private static PrivacyController instance;
    // group of listener
    private List listeners;
    // the PackageManager
    private PackageManager packageManager;
    // the Context 
    private Context context;
    // the TransactionMap
    private TransactionMap transactionMap;
    static String TAG = "LogicManager";
    // ensure there is only one PrivacyController object 
    private static Object lock = new Object();
    // Manage all policies and rules
    ClientPolicyManager policyManager;

    /**
     * 根据规则提供默认决策
     */
    private int decisionFromPolicy(Policy policy, int actionType) {
        // When policy is null, uid stays -1, so getPackageName returns null and getDefaultDecision
        // skips all package lists and falls through to defaultDecision.
        int uid = -1;
        if (policy != null) {
            uid = policy.getUid();
            // Trust overrides every per-action rule: a trusted policy allows any action type
            // without consulting its rules.
            if (policy.isTrusted()) {
                return 1;
            }
            List rules = policy.getRulesCopy();
            if (rules != null && rules.size() >= 0) {
                // Scans a copy of the rules, so concurrent rule updates cannot disturb the loop.
                // The first rule with a matching action type decides; later rules for the same
                // type are ignored here.
                for (Iterator iterator = rules.iterator(); iterator.hasNext();) {
                    Rule rule = (Rule)iterator.next();
                    if (actionType == rule.getActionType()) {
                        return rule.getMatchedResult();
                    }
                }

            }
        }
        // No rule matched, or there is no policy, so fall back to package-list defaults for the
        // app that owns the policy's uid.
        String packageName = getPackageName(uid, null);
        return getDefaultDecision(actionType, packageName);
    }

    /**
     * Private so the only way in is getInstance. Each collaborator is created once here and shared
     * by every caller of the singleton.
     */
    private PrivacyController(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
        transactionMap = new TransactionMap();
        policyManager = new ClientPolicyManager();
        listeners = new CopyOnWriteArrayList();
    }

    public static PrivacyController getInstance(Context context) {
        // The null check and construction are both inside the lock, so two threads racing on first
        // use still get one instance. A Context passed on any later call is ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = new PrivacyController(context);
            }
        }
        return instance;
    }

    /**
     * 通知所有监听者决策的改变
     */
    private void notifyListeners(int uid, String packageName, int actionType, int result) {
        // Callbacks receive only the package name, action type and result; the uid argument is not
        // forwarded. Iteration stops at the first hasNext failure, and an exception from one
        // callback ends the loop for the rest.
        Iterator iterator = listeners.iterator();
        do {
            if (!iterator.hasNext())
                break;
            PermissionCallback callback = (PermissionCallback)iterator.next();
            callback.onRequestResult(packageName, actionType, result);
        } while (true);
    }

    /**
     * 检测 uid 对应的应用是否可信: 系统应用或白名单应用, 已有策略时以策略为准
     */
    private boolean isTrusted(int uid, Integer pid) {
        boolean trusted = false;
        // A negative uid never reaches the package manager and is reported as untrusted.
        if (uid < 0) {
            return false;
        }
        String packageName = getPackageName(uid, null);
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // An uninstalled or unresolvable package counts as untrusted and is not recorded.
        if (applicationInfo == null) {
            return false;
        }
        trusted = isWhitelisted(applicationInfo.packageName);
        // A stored policy wins over the whitelist check. With no policy, the whitelist answer is
        // persisted through setTrusted, so the first query for an app has the side effect of
        // writing a policy and notifying listeners; later queries read the stored value.
        Policy policy = policyManager.getPolicy(applicationInfo.uid);
        if (null != policy) {
            trusted = policy.isTrusted();
        } else {
            setTrusted(applicationInfo.uid, trusted);
        }
        return trusted;
    }

    /**
     * 操作类型的默认决策
     */

    private static int defaultDecision(int actionType) {
        // Action types 0 and 1 default to prompting (3). Every other value, including ones outside
        // 0 to 7, defaults to allowing (1).
        int state = 1;
        switch (actionType) {
            case 0: {
                state = 3;
                break;
            }
            case 1: {
                state = 3;
                break;
            }
        }
        Log.d(TAG, "actionType= " + actionType
                        + " default permission state: " + state);
        return state;

    }

    /**
     * 获取引擎的状态. 阻塞操作, 最多等待300ms
     * @return 引擎的健康状态, 若超时则为结果持有者中的当前值
     */
    private int queryEngineState() {
        // The helper thread is started while this thread holds the holder's monitor. If the
        // runnable publishes its result by synchronizing on the same holder, it can only do so
        // once wait has released the monitor, so an early result cannot slip past the wait.
        ResultHolder resultHolder = new ResultHolder(this, (byte) 0);
        HealthStateRunnable hsRunnable = new HealthStateRunnable(this,
                        resultHolder);
        synchronized (resultHolder) {
            try {
                new Thread(hsRunnable).start();
                Log.d(TAG, "waiting the result of engine state...");
                // Waits at most 300 ms. Whether woken early, timed out or interrupted, the method
                // returns whatever healthState holds at that moment, and isEngineWorking treats
                // only 0 as healthy.
                resultHolder.wait(300L);
                Log.d(TAG, "the engine's  state is: "
                                + resultHolder.healthState);

            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            return resultHolder.healthState;
        }
    }

    public final int getDecision(int uid, int actionType) {
	final ClientPolicyManager policyManager;
	Policy policy;
        // A negative uid has no policy or package to look up, so only the per-type fallback of
        // defaultDecision applies.
        if (uid < 0){
            return this.defaultDecision(actionType);
        }
        policyManager = this.policyManager;
        policy = policyManager.getPolicy(uid);
        return decisionFromPolicy(policy, actionType);
    }

    public final int getDefaultDecision(int actionType, String packageName) {
        int pos;
        int actionOffset;
        // Maps action type n (0 to 7) to the bit 1 << n, used to test the value masks in the
        // package lists. Any other type gets 0, which matches no list entry, so it falls through
        // to defaultDecision.
        switch (actionType) {
            case 0: {
                actionOffset = 1;
                break;
            }
            case 1: {
                actionOffset = 2;
                break;
            }
            case 2: {
                actionOffset = 4;
                break;
            }
            case 3: {
                actionOffset = 8;
                break;
            }
            case 4: {
                actionOffset = 16;
                break;
            }
            case 5: {
                actionOffset = 32;
                break;
            }
            case 6: {
                actionOffset = 64;
                break;
            }
            case 7: {
                actionOffset = 128;
                break;
            }
            default: {
                actionOffset = 0;
                break;
            }
        }
        // Checks in priority order: whitelist, then ruleSetOne (allow), ruleSetTwo (deny) and
        // ruleSetThree (prompt). The first hit wins. An entry applies only when its mask has this
        // action's bit set and its text equals the package name exactly. Example: actionType 3
        // gives mask 8, so an entry with value 12 (8 | 4) matches action types 2 and 3 only.
        if (packageName != null) {
            if (isWhitelisted(packageName)) {
                return 1;
            }
            for (pos = 0; pos < PrivacyPackageLists.ruleSetOne.length; ++pos) {
                if ((PrivacyPackageLists.ruleSetOne[pos].value & actionOffset) != 0
                        && packageName.equals(PrivacyPackageLists.ruleSetOne[pos].text)) {
                    Log.d(TAG, "package: " + packageName + " actionType: " + actionType + " allow default");
                    return 1;
                }
            }
            for (pos = 0; pos < PrivacyPackageLists.ruleSetTwo.length; ++pos) {
                if ((PrivacyPackageLists.ruleSetTwo[pos].value & actionOffset) != 0
                        && packageName.equals(PrivacyPackageLists.ruleSetTwo[pos].text)) {
                    Log.d(TAG, "package: " + packageName + " actionType: " + actionType + " denied default");
                    return 2;
                }
            }
            for (pos = 0; pos < PrivacyPackageLists.ruleSetThree.length; ++pos) {
                if ((PrivacyPackageLists.ruleSetThree[pos].value & actionOffset) != 0
                        && packageName.equals(PrivacyPackageLists.ruleSetThree[pos].text)) {
                    Log.d(TAG, "package: " + packageName + " actionType: " + actionType + " prompt default");
                    return 3;
                }
            }
        }
        // A null package name or no list hit gives the per-type fallback.
        return this.defaultDecision(actionType);
    }

    /**
     * Returns -1 for a null or uninstalled package name. The failed lookup's stack trace is
     * printed rather than thrown.
     */
    public final int getUid(String packageName) {
        int uid = -1;
        if (packageName != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(
                                packageName, 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null) {
                uid = applicationInfo.uid;
            }
        }
        return uid;
    }

    /**
     * get the action counts
     */
    public final HashMap getActionCounts() {
        boolean callPhone;
        boolean sendSms;
        boolean readSMS;
        boolean writeSMS;
        boolean readContacts;
        boolean writeContacts;
        boolean readLocation;
        boolean writeLocation;
        HashMap counts = null;
        int i;
        // Flag 0 asks for the basic ApplicationInfo of every installed package. A null list is
        // passed on to the caller as a null map, not an empty one.
        List<ApplicationInfo> list = packageManager.getInstalledApplications(0);
        if (list == null) {
            return null;
        }
        counts = new HashMap();
        int phoneCounts = 0;
        int smsCounts = 0;
        int readSMScounts = 0;
        int writeSMScounts = 0;
        int readContactsCounts = 0;
        int writeContactsCounts = 0;
        int readLocationCounts = 0;
        int writeLocationCounts = 0;

        for (i = 0; i < list.size(); i++) {
            ApplicationInfo applicationInfo = list.get(i);
            if (applicationInfo == null || applicationInfo.packageName == null) {
                continue;
            }

            // Skips system packages named android or under com.android., and always skips
            // com.baidu.security. Other system apps are still counted.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                if (applicationInfo.packageName.startsWith("com.android.")
                                || applicationInfo.packageName.equals("android")) {
                    continue;
                }
            }
            if (applicationInfo.packageName.equals("com.baidu.security")) {
                continue;
            }

            // Each call checks one permission group through hasPermission with an explicit action
            // type, so no fall-through to other groups happens. Types 2 and 4 both test the
            // contacts permissions, so their counts are always equal; types 6 and 7 both test
            // READ_PHONE_STATE and are equal too.
            callPhone = hasPermission(applicationInfo.packageName, 0);
            sendSms = hasPermission(applicationInfo.packageName, 1);
            writeContacts = hasPermission(applicationInfo.packageName, 2);
            readContacts = hasPermission(applicationInfo.packageName, 4);
            writeSMS = hasPermission(applicationInfo.packageName, 3);
            readSMS = hasPermission(applicationInfo.packageName, 5);
            writeLocation = hasPermission(applicationInfo.packageName, 6);
            readLocation = hasPermission(applicationInfo.packageName, 7);

            if (callPhone)
                phoneCounts++;
            if (sendSms)
                smsCounts++;
            if (readSMS)
                readSMScounts++;
            if (writeSMS)
                writeSMScounts++;
            if (writeContacts)
                writeContactsCounts++;
            if (readContacts)
                readContactsCounts++;
            if (readLocation)
                readLocationCounts++;
            if (writeLocation)
                writeLocationCounts++;
        }
        // Keys are the action types 0 to 7, passed as autoboxed Integer keys, and each value is
        // the number of counted packages that pass that type's check in hasPermission.
        counts.put(0, phoneCounts);
        counts.put(1, smsCounts);
        counts.put(2, writeContactsCounts);
        counts.put(3, writeSMScounts);
        counts.put(4, readContactsCounts);
        counts.put(5, readSMScounts);
        counts.put(6, writeLocationCounts);
        counts.put(7, readLocationCounts);

        return counts;
    }

    /**
     * Returns null for a negative uid, a uid with no resolvable package, or a package whose icon
     * lookup throws.
     */
    public final Drawable getAppIcon(int uid) {
        Drawable result = null;
        if (uid >= 0) {
            String packageName = getPackageName(uid, null);
            if (packageName != null) {
                try {
                    result = packageManager.getApplicationIcon(packageName);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public final String getPackageName(int uid, Integer pid) {
        String result = null;
        if (uid >= 0) {
            // Several packages can share one uid. One package is returned directly; for several,
            // the caller's pid is used to pick the one whose process is running. A null or empty
            // array leaves the result null.
            String packages[] = packageManager.getPackagesForUid(uid);
            if (packages != null && packages.length == 1) {
                result = packages[0];
                Log.d(TAG, "packages.length==1 uid: " + uid
                                + " package name: " + result);
            } else if (packages != null && packages.length > 1) {
                ActivityManager am = (ActivityManager) context
                                .getSystemService(Context.ACTIVITY_SERVICE);
                // Without a pid, or without the activity service, there is no way to tell
                // shared-uid packages apart, so the first listed package is returned.
                if (pid == null || am == null) {
                    Log.d(TAG, "return package name: " + result + " uid: "
                                    + uid);
                    return packages[0];
                }

                List<ActivityManager.RunningAppProcessInfo> processes = am
                                .getRunningAppProcesses();
                if (processes == null) {
                    return packages[0];
                }
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    try {
                        // The process name is taken as the package name only if the package
                        // manager knows it. Example: a process name such as a package with a
                        // ":remote" suffix fails the lookup and falls back to packages[0]. If no
                        // running process has this pid, the loop ends with result still null. A
                        // null process name also breaks out with null.
                        if (info.pid == pid) {
                            result = info.processName;
                            Log.d(TAG, "packages.length>1 uid: " + uid
                                            + " pid: " + pid
                                            + " process name: " + result);

                            if (result != null) {
                                try {
                                    packageManager
                                                    .getApplicationInfo(result,
                                                                    0);
                                } catch (NameNotFoundException ex) {
                                    Log.e(TAG, "can not find package information from process name="
                                                    + result);
                                    ex.printStackTrace();
                                    result = packages[0];
                                }
                            }
                            break;
                        }
                    } catch (Exception exception) {
                        result = packages[0];
                    }
                }
            }
            Log.d(TAG, "return package name: " + result + " uid: " + uid
                            + " pid: " + pid);
        }
        return result;
    }

    /**
     * 更新指定的规则
     */
    public final void updateDecision(int uid, int actionType, int decision) {
        // Only action types 0 to 7 are accepted; any other value returns silently with nothing
        // stored or notified.
        if (actionType != 0
                        && 1 != actionType
                        && 4 != actionType
                        && 2 != actionType
                        && 5 != actionType
                        && 6 != actionType
                        && 3 != actionType
                        && 7 != actionType) {
            return;
        }
        // Any decision other than 1 (allow) or 2 (deny) is stored as 3 (prompt). Example: 0 or 5
        // becomes 3.
        int newDecision = 3;

        if (decision == 1
                        || decision == 2) {
            newDecision = decision;
        }

        Policy policy = policyManager.getPolicy(uid);
        // Ensures an untrusted policy exists for the uid before its rule is written.
        if (policy == null) {
            policy = new Policy(uid, false);
            policyManager.updatePolicy(policy);
        }
        // The same uid is passed as both uid arguments of the rule. Listeners are told the
        // normalized decision, not the raw argument.
        Rule rule = new Rule(0, uid, uid, "holder",
                        0, newDecision, actionType);
        policyManager.updateRule(rule);
        String packageName = getPackageName(uid, null);
        notifyListeners(uid, packageName, actionType, newDecision);
    }

    /**
     * 设置应用是否为可信应用
     */
    public final void setTrusted(int uid, boolean trusted) {
        // Writes a fresh Policy built only from uid and trust flag, then tells every listener
        // through onTrustChanged. This also runs on the first isTrusted query of an app without a
        // policy, and three times in initDefaultRules.
        Policy policy = new Policy(uid, trusted);
        policyManager.updatePolicy(policy);
        String packageName = getPackageName(uid, null);
        final Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PermissionCallback callback = (PermissionCallback) iterator.next();
            callback.onTrustChanged(packageName, trusted);
        }
    }

    /**
     * 添加权限改变监听者
     */
    public final void addListener(PermissionCallback listener) {
        // Duplicates are detected with equals, so the same callback registered twice is notified
        // once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void recordEvent(PermissionChangeEvent event) {
        int decision;
        int actionType = event.getActionType();
        int uid = event.getUid();
        String packageName = event.getPackageName();
        decision = event.getDecision();
        // Creates an untrusted policy for the event's uid if none exists. This happens even when
        // the rule below is not written.
        Policy policy = policyManager.getPolicy(uid);
        if (policy == null) {
            policy = new Policy(uid, false);
            policyManager.updatePolicy(policy);
        }

        // The rule's third argument is the uid of the event's package. If that package is not
        // installed, getUid gives -1 and neither the rule nor the notification happens.
        int hostId = getUid(packageName);
        if (hostId >= 0) {
            Rule rule = new Rule(0, uid, hostId, "holder",
                            0, decision, actionType);
            policyManager.updateRule(rule);
            notifyListeners(hostId, packageName, actionType, decision);
        }
    }


    /**
     * Builds the policy on the caller's thread and hands it to EntryUpdateRunnable on a new
     * thread, so the call returns before anything is stored.
     */
    public final void updateEntry(boolean trusted) {
        Policy policy = new Policy(-1000, trusted);
        new Thread(new EntryUpdateRunnable(this, policy)).start();
    }

    /**
     * 判断某个已安装的app是否在推荐列表中
     * @param actionType 操作类型
     * @param suggestType 1 为允许列表, 其他为拒绝列表
     * @param packageName 应用包名
     * @return 包名是否以推荐列表中的某项开头
     */
    public final boolean isInSuggestList(int actionType, int suggestType,
                    String packageName) {
        boolean result = false;
        // Only installed packages can match; an unknown name is logged and gives false. actionType
        // indexes the group arrays directly, so it has to be inside their bounds.
        PackageManager pm = context.getPackageManager();
        if (packageName != null) {
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                Log.d(TAG, "can not find the package name: " + packageName);
            }

            String array[] = null;
            // suggestType 1 selects the permission groups; 2 and every other value select the
            // feature groups.
            switch (suggestType) {
                case 1:
                    array = PrivacyPackageLists.permissionPackageGroups[actionType];
                    break;
                case 2:
                    array = PrivacyPackageLists.featurePackageGroups[actionType];
                    break;
                default:
                    array = PrivacyPackageLists.featurePackageGroups[actionType];
                    break;
            }

            if (info != null) {
                for (int i = 0; i < array.length; i++) {
                    // Matches by prefix, so an entry covers the package itself and any package
                    // whose name extends it. Example: an entry com.example also matches
                    // com.example.lite.
                    if (packageName.startsWith(array[i])) {
                        Log.d(TAG, "App is in suggest list:" + packageName);
                        result = true;
                        break;
                    }
                }
            }

        }
        return result;
    }

    /**
     * 系统内置应用及卫士本身默认设为可信, 尚无策略时异步添加可信策略
     * @return 是否为此类应用
     */
    public final boolean trustSystemApp(ApplicationInfo deviceInfo, boolean set) {
        boolean trusted = false;
        if (deviceInfo != null) {
            // Qualifies if the app is a system app named android or under com.android., or if its
            // package is com.baidu.security whatever its flags.
            if (((deviceInfo.flags & ApplicationInfo.FLAG_SYSTEM)
                            == ApplicationInfo.FLAG_SYSTEM && (deviceInfo.packageName
                            .startsWith("com.android.") || deviceInfo.packageName
                            .equals("android"))) || deviceInfo.packageName.equals("com.baidu.security")) {
                // 系统应用初始化时,设为可信
                Policy policy = policyManager.getPolicy(deviceInfo.uid);
                // A trust policy is written asynchronously only when none exists, so a stored
                // untrusted policy is left as is. The method still returns true in that case.
                if (policy == null) {
                    startBooleanAction(deviceInfo.uid, true);
                }
                trusted = true;
            }
        }
        return trusted;
    }

    /**
     * 应用是否具有操作类型所需的权限; actionType 为 null 时具有任一权限即可
     */
    public final boolean hasPermission(String packageName, Integer actionType) {
        boolean hasPermission = false;
        if (packageName != null) {
            // With a null actionType the switch enters at case -10 and falls through each
            // permission group until one is granted. With a specific type, the !anyPermission
            // break stops after that type's own group. Example: actionType 3 checks only WRITE_SMS
            // or READ_SMS; null with only location granted falls through the phone, SMS-send,
            // contacts and SMS groups before returning true at the location check.
            boolean anyPermission = actionType == null;
            int myActionType = -10;
            if (actionType != null) {
                myActionType = actionType;
            }

            switch (myActionType) {
                case -10:
                case 0: {
                    hasPermission = packageManager.checkPermission(
                                    "android.permission.CALL_PHONE",
                                    packageName) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission || !anyPermission) {
                        break;
                    }
                }
                case 1: {
                    hasPermission = packageManager.checkPermission(
                                    "android.permission.SEND_SMS", packageName) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission || !anyPermission) {
                        break;
                    }
                }
                case 2:
                case 4: {
                    hasPermission = packageManager.checkPermission(
                                    "android.permission.WRITE_CONTACTS",
                                    packageName) == PackageManager.PERMISSION_GRANTED
                            || packageManager.checkPermission(
                                    "android.permission.READ_CONTACTS",
                                    packageName) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission || !anyPermission) {
                        break;
                    }
                }
                case 3: {
                    hasPermission = packageManager.checkPermission(
                                    "android.permission.WRITE_SMS",
                                    packageName) == PackageManager.PERMISSION_GRANTED
                            || packageManager.checkPermission(
                                    "android.permission.READ_SMS",
                                    packageName) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission || !anyPermission) {
                        break;
                    }
                }
                case 5: {
                    hasPermission = packageManager.checkPermission(
                                    "android.permission.ACCESS_COARSE_LOCATION",
                                    packageName) == PackageManager.PERMISSION_GRANTED
                            || packageManager.checkPermission(
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    packageName) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission || !anyPermission) {
                        break;
                    }
                }
                // Last group reached by the fall-through, so a null actionType with nothing
                // granted ends here, returning the READ_PHONE_STATE result.
                case 6:
                case 7: {
                    hasPermission = packageManager.checkPermission(
                                    "android.permission.READ_PHONE_STATE",
                                    packageName) == PackageManager.PERMISSION_GRANTED;
                    break;
                }
                // Action types outside the listed cases, for example 8 or -1, report no
                // permission.
                default: {
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * 将引擎的状态与当前数据库记录整合
     * @param appList 当前在展示的已安装应用列表
     * @param actionType 操作类型, null 时只处理是否可信
     * @return 引擎是否可用
     */
    public final boolean mergeEngineState(List appList, Integer actionType) {
        // 引擎是否可用
        boolean engineWorks = isEngineAvailable();
        // Engine availability is checked first and blocks for up to 300 ms. When the engine is
        // down, policies stay null and every app is simply marked as default-allowed, with nothing
        // queued.
        if (appList != null) {
            List policies;
            if (engineWorks) {
                policies = policyManager.getPolicies();
            } else {
                policies = null;
            }
            Log.d(TAG, "merge to Db the engine's state: " + engineWorks );
            Iterator iterator = appList.iterator();
            while (iterator.hasNext()) {
                PermissionAppInfo info = (PermissionAppInfo) iterator.next();
                if (!engineWorks) {
                    // 引擎不可用
                    info.setDefaultDecision(1);
                    continue;
                }
                // 引擎可用, 白名单应用默认可信
                if (isWhitelisted(info.getAppInfo().packageName)) {
                    info.setDefaultTrusted(true);
                    info.setDefaultDecision(1);
                }
                boolean found = false;
                if (null != policies) {
                    for (Iterator policyIterator = policies.iterator(); policyIterator.hasNext();) {
                        Policy policy = (Policy) policyIterator.next();
                        // Matches policy to app by uid. The first matching policy sets the default
                        // trust. It sets the default decision only when an action type is given,
                        // using the same layered lookup as getDecision.
                        if (policy == null
                                || info.getAppInfo().uid != policy.getUid()) {
                            continue;
                        }
                        info.setDefaultTrusted(policy.isTrusted());

                        if (actionType != null) {
                            info.setDefaultDecision(decisionFromPolicy(policy, actionType));
                        }
                        found = true;
                        break;
                    }
                }
                // 根据SuggestList给出决策, 系统应用除外
                if (actionType != null) {
                    if (isInSuggestList(actionType,
                                            1,
                                            info.getAppInfo().packageName)
                                    && (info.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        info.setDecision(1);
                    } else if (isInSuggestList(actionType,
                                            2,
                                            info.getAppInfo().packageName)
                                    && (info.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        info.setDecision(2);
                    } else {
                        info.setDecision(3);
                    }
                }
                // 对数据库中没有的规则记录,开始进行排队
                if (!found && engineWorks) {
                    if (actionType == null) {
                        startBooleanAction(info.getAppInfo().uid, info.isDefaultTrusted());
                    } else {
                        startTripleAction(info.getAppInfo().uid,actionType, info.getDefaultDecision());
                    }
                }
            }
        }
        return engineWorks;
    }

    /**
     * 获取指定包名的应用名称
     * @param str_packageName
     * @return 应用名称, 找不到时为包名, 包名为 null 时为空串
     */
    public final String getAppLabel(String str_packageName) {
        // Starts from the package name so it is returned when the lookup fails or the label text
        // is null. Only a null argument yields the empty string.
        CharSequence packageName = str_packageName;
        if (str_packageName != null) {
            try {
                ApplicationInfo aInfo = packageManager.getApplicationInfo(
                                str_packageName, 0);
                // Resolves the label resource through getText using the app's own ApplicationInfo,
                // so the label is read from that package's resources.
                CharSequence text = packageManager.getText(aInfo.packageName,
                                aInfo.labelRes, aInfo);
                if (text != null) {
                    packageName = text;
                }
            } catch (NameNotFoundException e) {
                Log.e(TAG, "can not find package information of package name="
                                + str_packageName);
                e.printStackTrace();
            }
        }
        if (packageName == null) {
            return "";
        } else {
            return packageName.toString();
        }
    }

    /**
     * 异步添加某一应用权限管理规则
     */
    public final void startTripleAction(int uid, int actionType, int decision) {
        // Starts one new thread per call with no pooling. Callers such as mergeEngineState may
        // start one per app in a list.
        TripleArgRunnable runable = new TripleArgRunnable(this, uid, actionType, decision);
        new Thread(runable).start();
    }

    /**
     * 异步添加某一应用可信性规则
     */
    public final void startBooleanAction(int uid, boolean isTrusted) {
        // Runs the trust write on its own thread; trustSystemApp and mergeEngineState use it to
        // avoid blocking their callers.
        BooleanActionRunnable runable = new BooleanActionRunnable(this, uid, isTrusted);
        new Thread(runable).start();
    }

    /**
     * 安全卫士是否安装在SD卡中
     */
    public final boolean isInstalledOnSdcard() {
        ApplicationInfo info = null;
        try {
            // Looks up com.baidu.security by its fixed package name; if it is not found, the
            // method reports false.
            info = context.getPackageManager().getApplicationInfo(
                            "com.baidu.security", 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean installOnSDCard = false;
        if (info != null
                        && (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            installOnSDCard = true;
        }

        return installOnSDCard;
    }

    /**
     * 检测 uid 对应的应用是否可信
     */
    public final boolean isTrusted(int uid) {
        // Pass-through with no pid; the pid argument of the private overload is not used in its
        // lookup anyway.
        return isTrusted(uid, null);
    }

    public final List buildChangeEvents(String packageName) {
        List changeEvents = new ArrayList();
        List actionTypes = new ArrayList();
        boolean callPhone;
        boolean sendSms;
        boolean readContacts;
        boolean writeSMS;
        boolean readLocation;
        boolean readPhoneState;
        Map decisions = new HashMap();
        // An unknown or uninstalled package yields an empty list rather than null.
        int uid = getUid(packageName);
        if(uid < 0){
            return changeEvents;
        }

        Policy policy = policyManager.getPolicy(uid);

        List copyOfRules = null;
        if(policy != null){
            copyOfRules = policy.getRulesCopy();
        }

        // Comparing with 0 is comparing with PackageManager.PERMISSION_GRANTED. Each flag covers a
        // whole group, for example the read or write permission of contacts.
        if(packageManager.checkPermission("android.permission.CALL_PHONE",packageName) == 0){
            callPhone = true;
        }else{
            callPhone = false;
        }
        if(packageManager.checkPermission("android.permission.SEND_SMS",packageName) == 0){
            sendSms = true;
        }else{
            sendSms = false;
        }
        if(packageManager.checkPermission("android.permission.WRITE_CONTACTS",packageName) == 0
            || packageManager.checkPermission("android.permission.READ_CONTACTS",packageName) == 0){
            readContacts = true;
        }else{
            readContacts = false;
        }
        if(packageManager.checkPermission("android.permission.WRITE_SMS",packageName) == 0
            || packageManager.checkPermission("android.permission.READ_SMS",packageName) == 0){
            writeSMS = true;
        }else{
            writeSMS = false;
        }
        if(packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION",packageName) == 0
            || packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION",packageName) == 0){
            readLocation = true;
        }else{
            readLocation = false;
        }
        if(packageManager.checkPermission("android.permission.READ_PHONE_STATE",packageName) == 0){
            readPhoneState = true;
        }else{
            readPhoneState = false;
        }
        // Events are produced in the order 0, 1, 2, 4, 3, 5, 6, 7 and only for granted groups. The
        // contacts flag feeds both 2 and 4, and READ_PHONE_STATE feeds both 6 and 7.
        if(callPhone){
            decisions.put(0,getDefaultDecision(0,packageName));
            actionTypes.add(0);
        }
        if(sendSms){
            decisions.put(1,getDefaultDecision(1,packageName));
            actionTypes.add(1);
        }
        if(readContacts){
            decisions.put(2,getDefaultDecision(2,packageName));
        actionTypes.add(2);
        }
        if(readContacts){
            decisions.put(4,getDefaultDecision(4,packageName));
        actionTypes.add(4);
        }
        if(writeSMS){
            decisions.put(3,getDefaultDecision(3,packageName));
            actionTypes.add(3);
        }
        if(readLocation){
            decisions.put(5,getDefaultDecision(5,packageName));
            actionTypes.add(5);
        }
        if(readPhoneState){
            decisions.put(6,getDefaultDecision(6,packageName));
            actionTypes.add(6);
        }
        if(readPhoneState){
            decisions.put(7,getDefaultDecision(7,packageName));
            actionTypes.add(7);
        }
        // Stored rules replace the defaults, but only for action types already present. A rule for
        // a permission the app no longer holds produces no event. If several rules share a type,
        // the last one in the copy wins, unlike decisionFromPolicy where the first wins.
        if(copyOfRules != null && copyOfRules.size() >= 0){
            for(Iterator iterator = copyOfRules.iterator();iterator.hasNext();){
                Rule rule = (Rule)iterator.next();
                if(decisions.containsKey(rule.getActionType())){
                    decisions.put(rule.getActionType(),rule.getMatchedResult());
                }
            }

        }

        // Each event pairs an action type with its final decision, after the stored-rule overrides
        // have been applied.
        for(int i = 0;i < actionTypes.size();i++){
            changeEvents.add(new PermissionChangeEvent((Integer)actionTypes.get(i),uid,packageName,(Integer)decisions.get(actionTypes.get(i))));
        }
        return changeEvents;

    }

    /**
     * 判断引擎是否正常能使用
     * @return ture 引擎正常，false 引擎不可用
     */
    public final boolean isEngineAvailable() {
        // An install on external storage is reported as unavailable without starting the 300 ms
        // engine query.
        if (isInstalledOnSdcard()) {
            // 在sdcard上安装，引擎不可用
            Log.d(TAG, "this app is installed in sdcard, the engine didn't work well");
            return false;
        }

        return isEngineWorking();
    }

    /**
     * 通过请求引擎的状态判断引擎是否正常，该方法会阻塞到返回结果
     * @return ture 引擎正常，false 引擎不可用
     */
    public final boolean isEngineWorking() {
        Log.d(TAG, "enter isEngineWorking() method");
        int result = queryEngineState(); // 查询引擎状态
        // Only health state 0 counts as working; any other value, including a state left unchanged
        // after a timeout, means not working.
        if (result == 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否为系统应用或在白名单内
     * @param packageName 应用包名
     */
    public final boolean isWhitelisted(String packageName) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (packageName != null) {
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                Log.d(TAG, "can not find the package name: " + packageName);
            }

            if (info != null) {
                // Any app with the system flag is whitelisted. Otherwise only an exact package
                // match against baiduPackages counts, never a prefix match.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    result = true;
                } else {
                    for (int i = 0; i < PrivacyPackageLists.baiduPackages.length; i++) {
                        if (PrivacyPackageLists.baiduPackages[i].equals(packageName)) {
                            Log.d(TAG, "App is in white list:" + packageName);
                            result = true;
                            break;
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * 标记root状态，若判断一次引擎已经可用，再认为root是成功的
     * @return root是否成功
     */
    public final boolean checkRootState() {
        boolean hasRoot = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("security_guarder", Context.MODE_PRIVATE); //$NON-NLS-1$
        hasRoot = sharedPreferences.getBoolean("root_state", false);
        // The root flag is sticky: once stored as true it is returned without probing the engine.
        // While it is false, the engine is probed on every call, and the flag is written only
        // after a successful probe.
        if (hasRoot || !isEngineAvailable()) {
            return hasRoot;
        }
        sharedPreferences.edit().putBoolean("root_state", true).commit(); //$NON-NLS-1$
        return true;
    }

    /**
     * 查看引擎状态
     * @return 以下返回值之一：</br>
     *         0 引擎可用</br>
     *         1 引擎正在启动</br>
     *         -2 已root且安装于SDCard中</br>
     *         -1 没有root或其他原因</br>
     */
    public final int getEngineState() {
        int result = 0;

        // Available gives 0 at once. Otherwise the stored flags are read in order: root plus
        // external storage gives -2; root without the startup-completed flag gives 1; everything
        // else gives -1. Example: root recorded, internal storage, startup flag false gives 1.
        if (isEngineAvailable()) {
            Log.d(TAG, "getEngineState::engine is healthy");
        } else {
            boolean installOnSDCard = isInstalledOnSdcard();

            SharedPreferences sharedPreferences = context.getSharedPreferences("security_guarder", Context.MODE_PRIVATE); //$NON-NLS-1$

            final boolean hasRoot = sharedPreferences.getBoolean("root_state", false); //$NON-NLS-1$

            final boolean percentToComplete = sharedPreferences.getBoolean("engine_startup_completed", false); //$NON-NLS-1$

            // This branch is checked first, so a rooted install on external storage reports -2
            // even when startup has not completed.
            if (hasRoot && installOnSDCard) {
                Log.d(TAG, "getEngineState:: engine has start completely, has root, in sdcard");
                result = -2;
            } else if (hasRoot && !percentToComplete) {
                // 引擎启动还没有结束
                Log.d(TAG, "getEngineState:: engine is starting...");
                result = 1;
            } else {
                Log.d(TAG, "getEngineState:: engine has start completely, has no root, or no reason");
                result = -1;
            }
        }

        return result;
    }

    /**
     * 异步启动服务
     */
    final void startService() {
        // Runs synchronously on the caller's thread; startServiceAsync is the variant that returns
        // at once.
        transactionMap.loadNativeLibrary(context);
    }

    public final void startServiceAsync() {
        // Returns at once; any failure inside the runnable is not reported to the caller.
        new Thread(new ServiceStartRunnable(this)).start();
    }

    /**
     * 设置默认开启的规则
     */
    public final void initDefaultRules() {
        // Each setTrusted call also notifies every registered listener, so this sends three
        // trust-change callbacks before any rule is written.
        setTrusted(-2000, true);
        setTrusted(-2001, true);
        setTrusted(-2002, true);

        // If either package is not installed, getUid returns -1 and the matching rule below is
        // still written with -1 as its uid.
        int mms_uid = getUid("com.android.mms");
        int uid = getUid("com.android.contacts");

        Rule rule = new Rule(0,
                        -2000, 1001,
                        "android.app.IActivityManager",
                        34, 1,
                        8);

        Rule rule2 = new Rule(0, -2000,
                        mms_uid, "android.app.IActivityManager",
                        34, 1,
                        8);

        Rule rule3 = new Rule(0, -2000, uid,
                        "android.app.IActivityManager", 34,
                        1, 8);
        // The three rules differ only in their third argument, and they are stored in the order
        // they were built.
        policyManager.updateRule(rule);
        policyManager.updateRule(rule2);
        policyManager.updateRule(rule3);

    }
}
