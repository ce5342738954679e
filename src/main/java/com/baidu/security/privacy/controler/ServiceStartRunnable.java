/*
 * Defers a call to the engine's startService so it runs on whatever thread or handler executes
 * this Runnable.
 */
package com.baidu.security.privacy.controler;

/**
 * ServiceStartRunnable calls the engine's startService.
 * 
 */

final class ServiceStartRunnable implements Runnable {
    final PrivacyController engine;

    ServiceStartRunnable(PrivacyController engine) {
        this.engine = engine;
    }

    public final void run() {
        engine.startService();
    }
}
