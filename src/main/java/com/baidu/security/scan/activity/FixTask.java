package com.baidu.security.scan.activity;

/**
 * Fixes the system security hole on a worker thread: the privacy engine gets its default rules,
 * which guard the activity manager calls behind the leak. fixHandler is then told, and it records
 * the fix and closes the screen.
 */
final class FixTask implements Runnable {
    final SecurityHoleDetailActivity activity;

    FixTask(SecurityHoleDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.privacyController.initDefaultRules();
        activity.fixHandler.sendEmptyMessage(0);
    }
}
