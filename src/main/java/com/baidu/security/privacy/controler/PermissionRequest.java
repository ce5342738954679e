package com.baidu.security.privacy.controler;

import java.util.LinkedList;

/**
 * PermissionRequest stores information of a permission request.
 * 
 */
final class PermissionRequest {
    // uid of the application which triggers
    public int uid;

    // pid of the application
    public int pid;

    // Action type
    public int actionType;

    // decision made by permission controller
    public int decision;

    // process name or package name
    public String processName;

    // first extra string of the prompt
    public String extraInfo1;

    // second extra string of the prompt
    public String extraInfo2;

    // unique key for this request to identify it, composed of action type
    // and pid
    long key;

    // pending prompts queued up with the same settings
    final LinkedList pendingPrompts;

    /**
     * Constructs and initializes a new PermissionRequest instance.
     */
    PermissionRequest(PromptInfo p, long key) {
        // key must match the value checkPermission builds from action type and pid, or findRequest
        // will not merge later prompts into this request.
        this.key = key;

        pendingPrompts = new LinkedList();
        // The first prompt joins its own list, so the dispatcher notifies it the same way as any
        // merged prompt.
        pendingPrompts.add(p);

        // permission request
        this.uid = p.uid;
        this.pid = p.pid;
        this.processName = p.processName;
        // decision starts at 0 and the click listener ORs the choice and the flags into it.
        this.actionType = p.actionType;

        // permission decision
        this.decision = 0;

        this.extraInfo1 = p.extraInfo1;
        this.extraInfo2 = p.extraInfo2;
    }
}
