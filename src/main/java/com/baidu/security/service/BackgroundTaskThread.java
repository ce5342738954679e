/*
 * Runs the common background initialization for the given service on a separate thread, so the
 * caller's thread is not blocked by it.
 */
package com.baidu.security.service;

import com.baidu.security.common.CommonMethods;

final class BackgroundTaskThread extends Thread {
	final BaiduService service;

	BackgroundTaskThread(BaiduService service) {
		this.service = service;
	}

	public final void run() {
		super.run();
		CommonMethods.runBackgroundInit(service);
	}
}
