/*
 * Applies scan counts to the normal list by stage code: 11 writes cacheCount as the process count,
 * 12 writes apkCount as the start count, and 13 writes systemCount as the cache count. Each count
 * is written only when its scan task's isTaskCancelled returns true. After every message, the
 * activity checks whether scanning has finished.
 */
package com.baidu.security.speedup.activity;

import android.os.Handler;
import android.os.Message;

final class StageHandler extends Handler {
	final AccelerationGuideActivity activity;
	StageHandler(AccelerationGuideActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 11:
				if (activity.cacheScanTask.isTaskCancelled()) {
					activity.normalListFragment.setProcessCount(activity.cacheCount);
				}
				break;
	
			case 12:
				if (activity.systemScanTask.isTaskCancelled()) {
					activity.normalListFragment.setStartCount(activity.apkCount);
				}
				break;
	
			case 13:
				if (activity.apkScanTask.isTaskCancelled()) {
					activity.normalListFragment.setCacheCount(activity.systemCount);
				}
				break;
		default:
			break;
		}
		activity.checkScanFinished();
		super.handleMessage(msg);
	}

}
