/*
 * Unloads the native scan library as a priority-6 task, the reverse of InitLibTask. When
 * maxThreads is not 2, it releases any AcsNative instance, nulls it and resets maxThreads to 2.
 */
package com.baidu.security.scan;

import com.baidu.security.common.Logger;

final class ReleaseLibTask extends ScanTask {

    final ScanManager scanner;

    public ReleaseLibTask(ScanManager manager) {
        super(manager);
        this.scanner = manager;
        this.priority = 6;
        Logger.debugWithTag("SCAN", "start task finish " + this.sequence);
    }

    @Override
    public final void execute() {
        // A value of 2 already means unloaded, so the task does nothing.
        if (this.scanner.maxThreads != 2) {
            if (this.scanner.acsNative != null) {
                try {
                    this.scanner.acsNative.acsRelease();
                    Logger.debug("release local scan library success");
                } catch (Exception exception) {
                    Logger.debug("release local scan library fail");
                    exception.printStackTrace();
                }
                // The reference is cleared even when release throws, so the next InitLibTask
                // creates a new instance.
                this.scanner.acsNative = null;
            }
            this.scanner.maxThreads = 2;
        }
    }
}
