/*
 * Reads the policy manager's mode and passes it to a waiting caller through a shared ResultHolder.
 * Writing healthState and calling notify under the holder's monitor wakes that caller with the
 * value set, instead of the initial -1.
 */
package com.baidu.security.privacy.controler;

import android.util.Log;

/**
 * HealthStateRunnable gets the current engine's health state.
 * 
 */

final class HealthStateRunnable implements Runnable {

    final PrivacyController engine;
    final ResultHolder state;

    HealthStateRunnable(PrivacyController engine, ResultHolder state) {
        this.engine = engine;
        this.state = state;
    }

    public final void run() {
        final int healthState = engine.policyManager.getMode();
        synchronized (state) {
            state.healthState = healthState;

            Log.d(PrivacyController.TAG, "notify: " + "engine's health state is: " + state.healthState);
            // Wake it up
            state.notify();
        }
    }
}
