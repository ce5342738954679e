/*
 * Records when ad blocking was first applied and schedules the upgrade alarm, only once.
 */
package com.baidu.security.background.addetector;

import com.baidu.security.common.AlarmScheduler;

final class StartTimeTask implements Runnable {
	final AdBlockManager manager;

	StartTimeTask(AdBlockManager manager2) {
		this.manager = manager2;
	}

	@Override
	public final void run() {
		synchronized (AdBlockManager.dataLock) {
			// Rechecked under dataLock because applyAdState may start several of these threads
			// before the flag flips; only the first one writes.
			if (!manager.startTimeRecorded) {
				manager.startTimeRecorded = true; // update the flag
				long startTime = System.currentTimeMillis();
				manager.configPrefs.edit()
				        .putLong("start_use_ad_block_time", startTime)
				        .commit();

				AlarmScheduler.scheduleAdBlockUpgrade(manager.context, false);
			}
		}
	}
}
