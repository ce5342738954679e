/*
 * Thread that waits three seconds, then removes notification 10001 for the owning backup task's
 * context. An interrupted sleep only prints the trace and still cancels.
 */
package com.baidu.security.background.backup;

import com.baidu.security.common.NotificationHelper;

final class DelayedNotifyThread extends Thread
{
    final ContactBackupTask owner;
    
    DelayedNotifyThread(final ContactBackupTask owner) {
        this.owner = owner;
    }
    
    @Override
	public final void run() {
        try {
            Thread.sleep(3000L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        NotificationHelper.cancelNotification(this.owner.context, 10001);
        super.run();
    }
}
