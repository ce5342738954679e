/*
 * Single consumer loop for ScanManager.taskQueue: it blocks for the next task, publishes its
 * sequence in currentScanId so startScan can end it early, then runs it.
 */
package com.baidu.security.scan;

import com.baidu.security.common.Logger;

final class ScanWorkerThread extends Thread {
    final ScanManager owner;

    ScanWorkerThread(final ScanManager scanManager) {
        super();
        this.owner = scanManager;
    }

    public final void run() {
        while (this.owner.alive) {
            try {
                final ScanTask scanTask = (ScanTask) this.owner.taskQueue.take();
                this.owner.currentScanId = scanTask.sequence;
                Logger.debugWithTag("SCAN", "run " + scanTask.sequence + " " + System.currentTimeMillis());
                // retryCount is used as a delay in milliseconds; 0 runs the task at once.
                Thread.sleep(scanTask.retryCount);
                scanTask.execute();
                this.owner.currentScanId = -1;
                // Tasks reporting isDone() after execute are moved to pendingTasks; the others are
                // only logged.
                if (scanTask.isDone()) {
                    Logger.debugWithTag("SCAN", "pend " + scanTask.sequence + " " + System.currentTimeMillis());
                    this.owner.pendingTasks.add(scanTask);
                }
                else {
                    Logger.debugWithTag("SCAN", "finish " + scanTask.sequence + " " + System.currentTimeMillis());
                }
            }
            catch (InterruptedException ex) {
                // An interrupt is printed and the loop continues while alive stays true.
                ex.printStackTrace();
            }
        }
    }
}
