/*
 * Shows the owning backup task's status notification unless that backup is already done. When
 * either flag is set, it removes notification 10001 again after three seconds.
 */
package com.baidu.security.background.backup;

import com.baidu.security.common.NotificationHelper;

final class NotifyThread extends Thread
{
    final boolean delayResult;
    final boolean forceDelay;
    final ContactBackupTask owner;
    
    NotifyThread(final ContactBackupTask owner, final boolean delayResult, final boolean forceDelay) {
        this.owner = owner;
        this.delayResult = delayResult;
        this.forceDelay = forceDelay;
    }
    
    @Override
	public final synchronized void run() {
        if (!this.owner.backupDone) {
            // Sets the owner's notifyFlag to true before posting the notification; nothing in this
            // class resets it.
            this.owner.notifyFlag = true;
            NotificationHelper.showBackupStatus(this.owner.context, this.owner.notifyTitle, this.owner.notifyMessage);
            // Either flag alone triggers the delayed cancel. An interrupted sleep only prints the
            // trace and still cancels.
            if (this.delayResult || this.forceDelay) {
                try {
                    Thread.sleep(3000L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                NotificationHelper.cancelNotification(this.owner.context, 10001);
            }
        }
    }
}
