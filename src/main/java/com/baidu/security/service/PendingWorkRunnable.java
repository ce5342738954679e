/*
 * Adapts the service's runPendingWork call to a Runnable for posting or threading.
 */
package com.baidu.security.service;

final class PendingWorkRunnable implements Runnable {
	final BaiduService service;

	PendingWorkRunnable(BaiduService baiduService) {
		service = baiduService;
	}

	public final void run() {
		service.runPendingWork();
	}
}
