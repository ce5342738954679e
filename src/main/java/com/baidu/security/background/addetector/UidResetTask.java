/*
 * Runs resetUidState off the caller's thread, so isPackageBlocked returns at once for an
 * unrecorded uid.
 */
package com.baidu.security.background.addetector;

final class UidResetTask implements Runnable {
	final AdBlockManager manager;
	final int uid;

	UidResetTask(AdBlockManager manager2, int uid) {
		this.manager = manager2;
		this.uid = uid;
	}

	@Override
	public final void run() {
		manager.resetUidState(uid);
	}

}
