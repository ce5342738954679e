/*
 * Decides whether a calling app may perform a guarded action, asking the user through a system
 * dialog when no stored rule settles it. requestPermission first runs the own-uid and whitelist
 * shortcuts, then the default-state and policy-rule checks, then the decision cache. If none of
 * these settles it, the request is queued as a PendingPrompt and the calling thread blocks.
 * PromptWorker takes the queue head and has the Handler call showPrompt on the constructing
 * thread, then waits on that PendingPrompt until a dialog click notifies it. It then copies the
 * decision into every merged request, marks each as answered and wakes its caller.
 */
package com.baidu.security.privacy.controler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.SocketServer;
import com.baidu.security.privacy.policy.ClientPolicyManager;
import com.baidu.security.privacy.policy.Policy;
import com.baidu.security.privacy.policy.PromptRecord;
import com.baidu.security.privacy.policy.Rule;
import com.baidu.security.privacy.util.Logger;
import com.baidu.security.privacy.view.PermissionDialog;

import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 权限调用时向用户申请权限的处理类
 */
public class PromptProcessor {
    private Context context;

    /**
     * Only read and written through getRunning and setRunning; nothing else in this class consults
     * it.
     */
    private boolean running = false;

    //权限检查逻辑控制器
    private LogicManager permissionManager;

    /**
     * Shared singleton holding earlier prompt results; queried before queueing, and filled by the
     * worker after each answer.
     */
    private PermissionCache decisionCache;

    //保存待处理的权限
    private final LinkedList<PendingPrompt> pendingPrompts;

    //已得到结果、尚未被调用方取走的请求
    private final Set<PermQuery> answeredRequests = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<PermQuery, Boolean>()));

    /**
     * Holds per-uid policies whose rules can settle a request without a prompt; also receives a
     * PromptRecord for every answered prompt.
     */
    private final ClientPolicyManager permissionDatabase;

    /**
     * Also the monitor the worker waits on while the queue is empty and that requesters notify.
     */
    private final PromptWorker promptWorker;
    /**
     * Created in the constructor with no Looper argument, so it runs showPrompt on the
     * constructing thread's Looper; that thread must have one.
     */
    private final Handler handler;

    /**
     * Opened and closed around each single insert in recordDecision.
     */
    private PermLogDatabase recordStore;

    /**
     * 构造函数
     */
    public PromptProcessor(Context context) {
        pendingPrompts = new LinkedList<PendingPrompt>();
        handler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                case 1:
                    PendingPrompt pending = (PendingPrompt) message.obj;
                    showPrompt(pending);
                    break;
                }
            }
        };
        this.context = context;
        decisionCache = PermissionCache.getInstance();
        permissionManager = LogicManager.getInstance(this.context);

        promptWorker = new PromptWorker();
        // Started before permissionDatabase and recordStore are assigned below.
        new Thread(promptWorker).start();

        // Hands this instance to the socket server, which is expected to call requestPermission
        // from its own threads.
        new SocketServer(this);

        permissionDatabase = new ClientPolicyManager();

        recordStore = new PermLogDatabase(this.context);

    }

    /**
     * 判断某一进程是否在白名单中（系统进程视为白名单）
     */
    private boolean checkPermissionForProcess(int processUid, int processPid) {
        boolean isInWhiteList = false;
        // Uids below 10000 are treated as system processes and count as whitelisted without a
        // package lookup.
        if (processUid < 10000)
            isInWhiteList = true;
        else {
            String processName = permissionManager.getPackageName(processUid, processPid);
            Logger.log("PromptProcesser", "pkgName: " + processName + " uid: " + processUid + " pid: " + processPid);
            isInWhiteList = permissionManager.isInWhiteList(processName);
        }
        return isInWhiteList;
    }

    /**
     * 判断是否为可信应用，返回是否需要继续处理
     */
    private boolean handleTrustedApp(PermQuery request) {
        boolean result = false;

        // A request from this app's own uid is answered with 4097 and never prompted.
        if (context.getApplicationInfo().uid == request.uid) {
            //特殊处理，自己的进程
            ApplicationInfo app = context.getApplicationInfo();
            permissionManager.setUidState(app.uid, true);
            // 4097 = 0x1000 | 1，记住并允许
            request.decision = 4097;
            Logger.log("PromptProcesser", "my self, just trust it and let it go");
        } else {
            //白名单中且数据库中没有记录的直接放行
            if (checkPermissionForProcess(request.uid, request.pid)) {
                Logger.log("PromptProcesser", "uid:" + request.uid + ", pid:" + request.pid + ", process:"
                        + request.processName + ", mDecision=" + request.decision
                        + " is app in white list, request.isNotExistDb: " + request.isNotExistDb);
                // A whitelisted app is only auto-allowed when it has no database record yet. It
                // gets decision 1 and a trusted Policy is stored, so later requests go through
                // resolveDecision and its rules.
                if (request.isNotExistDb) {
                    request.decision = 1;
                    Logger.log("PromptProcesser", request.processName + " is in default trusted app list");

                    Policy policy = new Policy(request.uid, true);
                    permissionDatabase.updatePolicy(policy);
                    Logger.log("PromptProcesser", "uid:" + request.uid + ", pid:" + request.pid + ", process:"
                            + request.processName + ", mDecision=" + request.decision + " is the app which be trusted default");
                    // Returns false, meaning the decision is already set and requestPermission
                    // must not queue a prompt.
                    return result;
                }
            }
            //判断是否需要继续处理
            result = resolveDecision(request);
        }

        return result;
    }

    /**
     * 判断是否需要继续处理
     */
    private boolean resolveDecision(PermQuery request) {
        // Returns true when the user must still be asked. Returns false when request.decision has
        // been filled from a rule or from the default state.
        boolean result = false;

        String pkgName = permissionManager.getPackageName(request.uid, request.pid);
        //查询该应用对此操作的默认权限状态（1 允许，2 拒绝，3 不处理默认状态）
        int permissionState = permissionManager.getPermissionState(request.actionType, pkgName);
        // State 3 skips both policy rules and defaults and always asks.
        if (permissionState == 3) {
            Logger.log("PromptProcesser", "uid:" + request.uid + ", pid:" + request.pid + ", process:" + request.processName + ", mDecision=" + request.decision + ", actionType: " + request.actionType + ", default permission state: " + permissionState);
            result = true;
        } else {
            //在本地策略中查找该操作是否已有规则
            Policy policy = permissionDatabase.getPolicy(request.uid);
            // Only the first rule whose action type matches is consulted, and the method returns
            // right after it.
            if (policy != null) {
                LinkedList<Rule> rules = policy.getRulesCopy();
                if (rules != null) {
                    for (Rule rule : rules) {
                        if (request.actionType == rule.getActionType()) {
                            result = true;
                            // A matched result of 2 denies (decision 0) and 1 allows (decision 1),
                            // both settled. Result 3 or any other value leaves result true, so a
                            // prompt follows.
                            if (3 != rule.getMatchedResult()) {
                                if (2 == rule.getMatchedResult()) {
                                    request.decision = 0;
                                    result = false;
                                } else if (1 == rule.getMatchedResult()) {
                                    request.decision = 1;
                                    result = false;
                                }
                            }
                            Logger.log("PromptProcesser", "uid:" + request.uid + ", pid:" + request.pid + ", process:" + request.processName + ", mDecision=" + request.decision + ", actionType: " + request.actionType + ", permission state in database: " + rule.getMatchedResult());
                            return result;
                        }
                    }
                }
            }

            //没有对应规则时按默认权限状态处理，其它状态需要向用户询问
            if (1 == permissionState) {
                // Without a matching rule, default state 1 gives 4097 and state 2 gives 4096. Both
                // carry the 0x1000 bit and differ only in bit 0.
                request.decision = 4097;
                Logger.log("PromptProcesser", "uid: " + request.uid + " process: " + request.processName + " default allowed");
            } else if (2 == permissionState) {
                request.decision = 4096;
                Logger.log("PromptProcesser", "uid: " + request.uid + " process: " + request.processName + " default denied");
            } else {
                // Any other default state needs a prompt.
                result = true;
            }
            Logger.log("PromptProcesser", "uid:" + request.uid + ", pid:" + request.pid + ", process:" + request.processName + ", mDecision=" + request.decision + ", actionType: " + request.actionType + ", default permission state: " + permissionState);
        }

        return result;
    }

    /**
     * 向用户请求权限
     */
    public boolean isCurrentAppInSdCard() {
        return permissionManager.isInSdcard();
    }

    /**
     * Returns false only for a null request; otherwise returns true with the outcome in
     * request.decision. It may block the calling thread until the user answers the dialog.
     */
    public boolean requestPermission(PermQuery request) {
        boolean result = true;
        if (request == null) {
            result = false;
        } else {
            //判断是否需要继续处理
            if (handleTrustedApp(request)) {
                //检查缓存中是否有上一次的决策
                int decision = decisionCache.queryPermission(request);
                // A cache hit skips the prompt, and the 0x1000 bit is cleared. For example, a
                // cached 4097 (0x1001) reaches the caller as 1.
                if (decision != -1) {
                    Logger.log("PromptProcesser", "matched last decision:" + decision);
                    request.decision = decision;
                    request.decision &= ~0x1000;
                } else {
                    // Action type and pid together identify which queued prompt a request may
                    // join.
                    long key = PendingPrompt.computeKey(request);
                    synchronized (pendingPrompts) {
                        //拨号和短信类请求不合并，每个请求单独排队
                        if (request.actionType == 0 || request.actionType == 1) {
                            // Action types 0 and 1 always get their own PendingPrompt, even when
                            // an identical key is already queued.
                            PendingPrompt newPrompt;
                            newPrompt = new PendingPrompt(request, key);

                            pendingPrompts.addLast(newPrompt);
                            // A size of 1 after adding means the queue was empty and the worker
                            // may be waiting. When the queue is longer, the worker is busy and
                            // will reach the item without a wake-up.
                            if (pendingPrompts.size() <= 1) {
                                synchronized (promptWorker) {
                                    promptWorker.notify();
                                }
                            }
                        } else {
                            // For other action types, a request whose key matches a queued prompt
                            // joins it and receives that prompt's answer instead of a second
                            // dialog.
                            PendingPrompt pending = findPendingPrompt(key);
                            if (pending == null) {
                                PendingPrompt newPrompt;
                                newPrompt = new PendingPrompt(request, key);
                                pendingPrompts.addLast(newPrompt);
                                //只有队列中仅此一项时才唤醒处理线程
                                if (pendingPrompts.size() <= 1) {
                                    synchronized (promptWorker) {
                                        promptWorker.notify();
                                    }
                                }
                            } else {
                                pending.requests.add(request);
                            }
                        }
                    }
                    try {
                        //等待返回结果
                        synchronized (request) {
                            // answeredRequests is checked under the request's monitor. A notify
                            // sent before this thread starts waiting is therefore not lost, and
                            // spurious wake-ups loop back to wait again.
                            while (!answeredRequests.remove(request)) {
                                request.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 查询
     */
    private PendingPrompt findPendingPrompt(long key) {
        // Linear scan returning the first prompt with an equal key, or null.
        PendingPrompt pending = null;
        synchronized (pendingPrompts) {
            for (PendingPrompt p : pendingPrompts) {
                if (p.key == key) {
                    pending = p;
                    break;
                }
            }
        }
        return pending;
    }

    /**
     * record single permission query decision to database
     */
    private void recordDecision(int uid, String processName, int actionType, boolean permitted, Date queryTime) {
        long result;
        // Stores 1 for permitted and 0 for denied, together with the time in epoch milliseconds.
        recordStore.open();
        if (permitted) {
            result = recordStore.insertRecord(uid, processName, actionType, 1, queryTime.getTime());
        } else {
            result = recordStore.insertRecord(uid, processName, actionType, 0, queryTime.getTime());
        }
        Logger.log("PromptProcesser", "insert a record:" + result);
        recordStore.close();
    }

    /**
     * 弹出权限调用询问框
     * 决策逻辑
     */
    void showPrompt(PendingPrompt pending) {
        // Runs on the Handler's thread. The dialog carries the PendingPrompt as its tag, and its
        // click listener writes the decision and wakes the worker waiting on that object.
        String pkgName = permissionManager.getPackageName(pending.uid, pending.pid);
        if (pending != null) {
            BehaviorDatabase behaviorDb = BehaviorDatabase.getInstance(context);
            behaviorDb.reportEvent(pending.actionType, pkgName);
        }

        PermissionDialog dialog = new PermissionDialog(context.getApplicationContext());
        // Not cancelable, so the dialog can only be closed through the click listener, which is
        // what releases the worker.
        dialog.setCancelable(false);

        dialog.setTag(pending);

        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean shouldNotify = false;
                PermissionDialog dialog = (PermissionDialog) dialogInterface;
                PendingPrompt pending = (PendingPrompt) dialog.getTag();
                // A timed-out dialog counts as a denial whatever button index arrives.
                boolean timedOut = dialog.isTimedOut();
                if (dialog.isRemembered()) {
                    BehaviorDatabase.getInstance(context).sendRecordNumber("1003004");
                    // Remembering adds the 0x1000 bit on top of the answer, and a state-change
                    // broadcast is scheduled.
                    pending.decision |= 0x1000;
                    new PermissionStateBroadcaster(pending.actionType).start();
                }
                if (timedOut) {
                    // The 0x10000 bit marks a timeout; the logged record is a denial.
                    pending.decision |= 0x10000;
                    recordDecision(pending.uid, pkgName, pending.actionType, false, new Date());
                    shouldNotify = true;
                } else {
                    // Index 0 leaves bit 0 clear (deny) and index 1 sets it (allow). Only these
                    // two indices record a decision and release the worker.
                    switch (i) {
                    case 0:
                        pending.decision |= 0;
                        recordDecision(pending.uid, pkgName, pending.actionType, false, new Date());
                        shouldNotify = true;
                        break;
                    case 1:
                        pending.decision |= 1;
                        recordDecision(pending.uid, pkgName, pending.actionType, true, new Date());
                        shouldNotify = true;
                        break;
                    }
                    // Marks the process name as already prompted, only when the user actually
                    // clicked rather than timing out.
                    SharedPreferences sharedPref = context.getSharedPreferences("security_guarder_old_app", Context.MODE_PRIVATE);
                    sharedPref.edit().putBoolean(pending.processName, true).commit();
                    Logger.log("PromptProcesser", "add package name: " + pending.processName + " into showed app list: 'NEW_APP_PREFERENC_NAME'");
                }

                if (shouldNotify) {
                    synchronized (pending) {
                        pending.notify();
                    }
                }
            }
        });
        // A system alert window type, so the dialog can appear over other apps from an application
        // context.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        Drawable appIcon = permissionManager.getAppIcon(pending.uid);
        if (appIcon != null)
            dialog.setIcon(appIcon);
        dialog.setDialogText(permissionManager.getAppLabel(pkgName), pending.actionType);
        // For action type 0, appLabel fills the phone-number field. For type 1, appVersion also
        // fills the SMS content.
        if (pending.actionType == 0) {
            if (pending.appLabel != null) {
                dialog.setPhoneNumber(pending.appLabel);
            }
        } else if (pending.actionType == 1) {
            if (pending.appLabel != null) {
                dialog.setPhoneNumber(pending.appLabel);
            }

            if (pending.appVersion != null) {
                dialog.setSmsContent(pending.appVersion);
            }
        }

        dialog.show();
    }

    //权限状态改变后延迟发送广播
    private class PermissionStateBroadcaster extends Thread {
        /**
         * 权限类型
         */
        private int actionType;

        public PermissionStateBroadcaster(int actionType) {
            this.actionType = actionType;
        }

        @Override
        public void run() {
            try {
                // The broadcast goes out after a fixed 700 ms delay, and still goes out if the
                // sleep is interrupted.
                Thread.sleep(700L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.setAction("com.baidu.security.action.PERMISSION_STATE_CHANGED");
            intent.putExtra("action_perm_type", actionType);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Runs forever on its own thread and handles one queue head at a time, so only one dialog is
     * shown at once.
     */
    class PromptWorker implements Runnable {
        @Override
        public void run() {
            while (true) {
                PendingPrompt pending = null;
                synchronized (pendingPrompts) {
                    try {
                        // Peeks without removing, so requests arriving during the dialog can still
                        // find and join this prompt.
                        pending = pendingPrompts.getFirst();
                    } catch (NoSuchElementException e) {
                        pending = null;
                    }
                }
                if (pending == null) {
                    try {
                        synchronized (promptWorker) {
                            // The size is rechecked under the worker monitor. A requester that
                            // added an item must take this same monitor to notify, so the notify
                            // cannot slip in between this check and the wait.
                            if (pendingPrompts.size() <= 0) {
                                promptWorker.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Message code 1 is the only case the Handler handles; it calls showPrompt
                    // with this prompt.
                    Message msg = handler.obtainMessage(1, pending);
                    handler.sendMessage(msg);
                    try {
                        synchronized (pending) {
                            // Released by the dialog's click listener notifying this
                            // PendingPrompt.
                            pending.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (pendingPrompts) {
                        // Removed only after the answer, which keeps findPendingPrompt able to
                        // merge into it until then.
                        pendingPrompts.removeFirst();
                    }
                    // Each merged request gets the same decision and is added to answeredRequests
                    // before notify, which ends its caller's wait loop.
                    for (PermQuery request : pending.requests) {
                        synchronized (request) {
                            request.decision = pending.decision;
                            answeredRequests.add(request);
                            request.notify();
                        }
                    }
                    // The cache stores the full decision, including any 0x1000 bit;
                    // requestPermission strips that bit on a later hit.
                    decisionCache.recordPermission(pending);
                    PromptRecord record = new PromptRecord(pending.uid, pending.actionType, pending.decision,
                            System.currentTimeMillis());
                    permissionDatabase.recordPrompt(record);
                }
            }
        }
    }

    /**
     * One queued dialog, with its fields copied from the first request. Merged requests only
     * append to requests.
     */
    static class PendingPrompt {
        long key;
        public int uid;
        public int pid;
        public String processName;
        public int actionType;
        public int decision;
        public String appLabel;
        public String appVersion;

        /**
         * Every PermQuery waiting on this prompt's answer; the worker answers all of them
         * together.
         */
        final LinkedList<PermQuery> requests;

        PendingPrompt(PermQuery request, long key) {
            this.key = key;
            requests = new LinkedList<PermQuery>();
            addRequest(request);
        }

        // 高32位为操作类型，低32位为pid
        static long computeKey(PermQuery request) {
            // For example, actionType 2 and pid 1234 give 2 << 32 = 8589934592, then | 1234 =
            // 8589935826.
            long key = request.actionType;

            key <<= 32;
            key |= request.pid;

            return key;
        }

        private void addRequest(PermQuery request) {
            requests.add(request);
            uid = request.uid;
            pid = request.pid;
            processName = request.processName;
            actionType = request.actionType;
            // Starts at 0 so the dialog's OR operations build the answer from clear bits.
            decision = 0;
            appLabel = request.appLabel;
            appVersion = request.appVersion;
        }
    }

    /**
     * Plain accessor for running; nothing in this class changes behaviour based on it.
     */
    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
