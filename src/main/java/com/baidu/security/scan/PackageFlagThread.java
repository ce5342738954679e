/*
 * Background thread that ORs 0x100 into a package's stored security level, the bit updateAppEntry
 * sets for data-restricted apps.
 */
package com.baidu.security.scan;

import com.baidu.security.database.AppInfoStore;

final class PackageFlagThread extends Thread {
	final ScanManager owner;
	final String packageName;

	PackageFlagThread(final ScanManager owner, final String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	public final void run() {
		final AppInfoStore appInfoStore = new AppInfoStore(this.owner.context);
		final int securityLevel = appInfoStore
				.getSecurityLevel(this.packageName);
		// A level of 0 or below is left as it is.
		if (securityLevel > 0) {
			appInfoStore.updateSecurityLevel(this.packageName,
					(securityLevel | 0x100));
		}
	}
}
