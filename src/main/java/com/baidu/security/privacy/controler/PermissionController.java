package com.baidu.security.privacy.controler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.SocketServer;
import com.baidu.security.privacy.policy.ClientPolicyManager;
import com.baidu.security.privacy.policy.Policy;
import com.baidu.security.privacy.policy.Rule;
import com.baidu.security.privacy.view.PermissionDialog;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * PermissionController is the permission controller in perm-module.
 * 
 */
public final class PermissionController {
    private static final String TAG = "PromptProcesser";

    /**
     * The application context.
     */
    Context context;

    /**
     * The data cache.
     */
    UidPermissionCache cache;

    /**
     * The privacy engine module.
     */
    private PrivacyController engine;

    /**
     * Application policy manager, handles reads/writes to policies.
     */
    final ClientPolicyManager store;

    /**
     * permission request queue.
     */
    final LinkedList pendingRequests = new LinkedList();

    /**
     * answered prompts that their callers have not yet taken.
     */
    final Set answeredPrompts = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap()));

    /**
     * thread to process queued requests.
     */
    final RequestQueueRunnable dispatcher = new RequestQueueRunnable(this);

    /**
     * Permission log database.
     */
    PermLogDatabase logDb;

    /**
     * If module is enabled.
     */
    private boolean enabled = false;

    /**
     * UI handle.
     */
    final Handler handler = new DecisionHandler(this);

    /**
     * Returns the first queued request with this key, or null. Java monitors are reentrant, so
     * calling this while already holding the pendingRequests lock is fine.
     */
    private PermissionRequest findRequest(long key) {
        PermissionRequest result = null;
        synchronized (pendingRequests) {
            Iterator it = pendingRequests.iterator();
            while (it.hasNext()) {
                PermissionRequest tmp = (PermissionRequest) it.next();
                if (tmp.key == key) {
                    result = tmp;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Gets decision(mDecision) for the permission request if it is available,
     * or returns true if decision need to be made by the user manually.
     * 
     * @param request the permission request
     * @return false if the decision is available, or true otherwise.
     */
    private boolean resolveDecision(PromptInfo request) {
        // Only a rule whose action type matches is used, and the first match returns at once. Rule
        // result 2 gives decision 0, result 1 gives decision 1, and any other result keeps the
        // prompt.
        boolean showPermPrompt = true;
        int defaultState = engine.getDefaultState(request.actionType,
                engine.getPackageName(request.uid, Integer.valueOf(request.pid)));
        // Default state 3 skips the stored policy entirely and always prompts.
        if (3 == defaultState) {
            // default state 3: the prompt is shown
            Log.d(TAG,
                    "uid:" + request.uid
                    + ", pid:" + request.pid
                    + ", process:" + request.processName
                    + ", mDecision=" + request.decision
                    + ", actionType: " + request.actionType
                    + ", default permission state: " + defaultState);
        } else {
            Policy policy = store.getPolicy(request.uid);
            if (policy != null) {
                LinkedList list = policy.getRulesCopy();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Rule dbRule = (Rule) it.next();
                        if (request.actionType == dbRule.getActionType()) {
                            if (3 != dbRule.getMatchedResult()) {
                                if (2 == dbRule.getMatchedResult()) {
                                    request.decision = 0;
                                    showPermPrompt = false;
                                } else if (1 == dbRule.getMatchedResult()) {
                                    request.decision = 1;
                                    showPermPrompt = false;
                                }
                            }
                            Log.d(TAG, "uid:" + request.uid
                                    + ", pid:" + request.pid
                                    + ", process:" + request.processName
                                    + ", mDecision=" + request.decision
                                    + ", actionType: " + request.actionType
                                    + ", permission state in database: "
                                    + dbRule.getMatchedResult());
                            return showPermPrompt;
                        }
                    }
                }
            }

            // With no matching rule, default state 1 allows and 2 denies, both with 0x1000 set:
            // 4097 = 0x1001 and 4096 = 0x1000. Any other state keeps the prompt.
            if (1 == defaultState) {
                request.decision = 4097;
                showPermPrompt = false;
                Log.d(TAG, "uid: " + request.uid
                        + " process: " + request.processName
                        + " default allowed");
            } else if (2 == defaultState) {
                request.decision = 4096;
                showPermPrompt = false;
                Log.d(TAG, "uid: " + request.uid
                        + " process: " + request.processName
                        + " default denied");
            }
            Log.d(TAG, "uid:" + request.uid
                    + ", pid:" + request.pid
                    + ", process:" + request.processName
                    + ", mDecision=" + request.decision
                    + ", actionType: " + request.actionType
                    + ", default permission state: " + defaultState);
        }

        return showPermPrompt;
    }

    /**
     * Called on the handler's thread. The dialog carries the request as its tag, so
     * DecisionClickListener can fill in the decision and wake the waiting dispatcher.
     */
    final void showPrompt(PermissionRequest request) {

        String packageName = engine.getPackageName(request.uid,
                Integer.valueOf(request.pid));
        if (null != request) {
            BehaviorDatabase.getInstance(context).reportEvent(
                    request.actionType, packageName);
        }
        final PermissionDialog requestDlg = new PermissionDialog(context.getApplicationContext());
        // Not cancelable, so the dialog ends only through its click listener, which is what
        // notifies the waiting request.
        requestDlg.setCancelable(false);
        requestDlg.setTag(request);
        DecisionClickListener permDecisionLsnr = new DecisionClickListener(this, packageName);
        requestDlg.setOnClickListener(permDecisionLsnr);
        // TYPE_SYSTEM_ALERT lets a dialog built on the application context appear over other apps;
        // Android requires the system alert window permission for it.
        requestDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        Drawable icon = engine.getIcon(request.uid);
        if (null != icon) {
            requestDlg.setIcon(icon);
        }

        // set prompt dialog text
        requestDlg.setDialogText(engine.getLabel(packageName),
                request.actionType);

        // Action types 0 and 1 carry a phone number in extraInfo1, and type 1 also carries message
        // text in extraInfo2.
        if (request.actionType == 0) {
            if (null != request.extraInfo1) {
                requestDlg.setPhoneNumber(request.extraInfo1);
            }
        } else if (request.actionType == 1) {
            if (null != request.extraInfo1) {
                requestDlg.setPhoneNumber(request.extraInfo1);
            }
            if (null != request.extraInfo2) {
                requestDlg.setSmsContent(request.extraInfo2);
            }
        }

        // Bring up the system prompt dialog
        requestDlg.show();
    }

    /**
     * Sets whether the module is enabled.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns whether the module is enabled.
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Constructs and initializes a new PermissionController instance.
     * 
     * @param context the context
     */
    public PermissionController(Context context) {
        // The dispatcher thread starts right away and waits on the empty queue until
        // checkPermission adds a request.
        this.context = context;
        this.cache = UidPermissionCache.getInstance();
        this.engine = PrivacyController.create(context);

        // initialize request processor thread
        new Thread(this.dispatcher).start();
        // start the socket server
        new SocketServer(PermissionController.this);
        // initialize cache management of permissions
        this.store = new ClientPolicyManager();
        this.logDb = new PermLogDatabase(context);
    }

    /**
     * Checks if the application have permission to perform the action.
     * 
     * @param request the promptInfo object.
     * @return true if check over, or false if the request is null
     */
    public final boolean checkPermission(PromptInfo request) {
        // Blocks the caller until a decision is made whenever a prompt is needed. Any non-null
        // request returns true; the outcome is left in request.decision.
        if (null == request) {
            return false;
        }

        boolean showPrompt = true;

        // if is myself, we just allow it
        if (context.getApplicationInfo().uid == request.uid) {
            // The app's own uid is trusted and allowed without a prompt: 4097 = 0x1000 | 1.
            ApplicationInfo ai = context.getApplicationInfo();
            this.engine.applyTrust(ai.uid, true);
            request.decision = 4097;
            Log.d(TAG, "my self, just trust it and let it go");

        } else {
            boolean trusted = true;
            // Uids below 10000, the Android system range, stay trusted; only app uids are checked
            // against the white list.
            if (request.uid >= 10000) {
                String packageName = engine.getPackageName(request.uid, Integer.valueOf(request.pid));
                Log.d(TAG, "pkgName: " + packageName + " uid: " + request.uid + " pid: " + request.pid);
                trusted = engine.isWhiteListed(packageName);
            }
            // if is in default trusted app list
            // we just return true and let it go ahead
            if (trusted) {
                Log.d(TAG, "uid:" + request.uid
                        + ", pid:" + request.pid
                        + ", process:" + request.processName
                        + ", mDecision=" + request.decision
                        + " is app in white list, request.isNotExistDb: " + request.notExistDb);
                // if is not exist in db(first time run)
                if (request.notExistDb) {
                    // First run of a white-listed app: allow it and save a trusting policy, so
                    // later requests go through resolveDecision instead.
                    request.decision = 1;
                    Log.d(TAG, request.processName + " is in default trusted app list");
                    Policy policy = new Policy(request.uid, true);
                    this.store.updatePolicy(policy);
                    Log.d(TAG, "uid:" + request.uid
                            + ", pid:" + request.pid
                            + ", process:" + request.processName
                            + ", mDecision=" + request.decision
                            + " is the app which be trusted default");
                    showPrompt = false;
                } else {
                    showPrompt = resolveDecision(request);
                }
            } else { // we get result from database
                showPrompt = resolveDecision(request);
            }

            // no decision yet: use the cached one
            // or show prompt for have decision
            if (showPrompt) {
                // match cached decision
                int lastDecision = cache.lookupDecision(request);
                // if matched, just return the decision
                if (lastDecision != -1) {
                    Log.d(TAG, "matched last decision:" + lastDecision);

                    // directly return the last decision without the 0x1000 flag
                    request.decision = lastDecision;
                    // Strips the 0x1000 flag, so a cached 4097 is returned as 1.
                    request.decision &= ~0x1000;
                } else {
                    // generate the unique key for this permission request
                    long key = ((long) request.actionType << 32) | request.pid;

                    // key puts the action type in the high 32 bits and the pid in the low ones:
                    // type 5 with pid 1234 gives 0x5000004D2.
                    synchronized (pendingRequests) {
                        // action types 0 and 1 are always queued as new requests
                        if (request.actionType == 0
                                || request.actionType == 1) {
                            // Types 0 and 1 always get their own queue entry and dialog, since
                            // each carries its own phone number or text.
                            PermissionRequest permRequest = null;
                            // Insert new request to the queue.
                            permRequest = new PermissionRequest(request, key);
                            pendingRequests.addLast(permRequest);
                            // Rise the request as quickly as possible
                            if (pendingRequests.size() <= 1) {
                                // Only wakes the dispatcher when the queue was empty before this
                                // add; otherwise it is still working through earlier entries and
                                // will reach this one.
                                synchronized (dispatcher) {
                                    dispatcher.notify();
                                }
                            }
                        } else {
                            // Find this request in the queue.
                            PermissionRequest permRequest = findRequest(key);
                            // With this key already queued, the prompt joins that request so one
                            // dialog answers both.
                            if (null == permRequest) {
                                permRequest = new PermissionRequest(request, key);
                                // Insert new request to the queue.
                                pendingRequests.addLast(permRequest);
                                // Rise the request as quickly as possible
                                if (pendingRequests.size() <= 1) {
                                    synchronized (dispatcher) {
                                        dispatcher.notify();
                                    }
                                }
                            } else {
                                // Insert to pending prompts of the request
                                // instead.
                                permRequest.pendingPrompts.add(request);
                            }
                        }
                    }

                    // The dispatcher sets decision on this PromptInfo, marks it answered and calls
                    // notify on it once the dialog closes.
                    try {
                        // Wait until a decision gets made.
                        synchronized (request) {
                            while (!answeredPrompts.remove(request)) {
                                request.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Finally, return to the caller with the decision.
        return true;
    }

}
