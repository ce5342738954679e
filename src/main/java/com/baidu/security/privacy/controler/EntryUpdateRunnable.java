/*
 * Wraps one policy update as a Runnable, so the engine's policy manager stores the given Policy on
 * whatever thread runs it.
 */
package com.baidu.security.privacy.controler;

import com.baidu.security.privacy.policy.Policy;

/**
 * EntryUpdateRunnable updates entry.
 * 
 */

final class EntryUpdateRunnable implements Runnable {

    final PrivacyController engine;
    final Policy p;

    EntryUpdateRunnable(PrivacyController engine, Policy p) {
        this.engine = engine;
        this.p = p;
    }

    public final void run() {
        engine.policyManager.updatePolicy(p);
    }
}
