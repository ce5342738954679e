/*
 * Reloads the scan library when its preferences change, by queuing a ReleaseLibTask followed by an
 * InitLibTask on the manager's worker queue.
 */
package com.baidu.security.scan;

import android.content.SharedPreferences;

final class ScanPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final ScanManager owner;

	ScanPrefsListener(final ScanManager owner) {
		this.owner = owner;
	}

	public final void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {
		if (key.equals("init_scan_lib")
				|| key.equals("fakeware_db_prepared")) {
			// Both flags must be true, so a change to either key alone triggers nothing until the
			// other is set.
			if (this.owner.settings.isInitScanLib()
					&& this.owner.settings.isFakewareDbPrepared()) {
				this.owner.taskQueue.add(new ReleaseLibTask(owner));
				this.owner.taskQueue.add(new InitLibTask(owner));
			}
		} else if (key.equals("upgrade_local_library")
				&& this.owner.settings.isUpgradeLocalLibrary()) {
			this.owner.taskQueue.add(new ReleaseLibTask(owner));
			this.owner.taskQueue.add(new InitLibTask(owner));
		}
	}
}
